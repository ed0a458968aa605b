/*
 * Passes deep-link parameters to the page. When the app is started or reopened with a data URI
 * whose scheme equals SCHEMA_TAG, the id and type query parameters are stored in static fields.
 * The getIntent action registers a kept-open callback and replies with the stored values at once.
 * onNewIntent pushes later links to that same callback, and clearMsg empties the stored values.
 */
package com.veldetra.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtils extends CordovaPlugin {

    private static final String ACTION_GET_INTENT = "getIntent";
    private static final String RES_TAG = "id";
    private static final String TYPE_TAG = "type";
    private static final String SCHEMA_TAG = "openstudentapp";
    private static final String ACTION_CLEAR = "clearMsg";
    /**
     * Static, so the values outlive any one plugin instance; "0" and empty text are what getIntent
     * reports before any link arrives.
     */
    private static String resourseID = "0";
    private static String type = "";
    private static Map<String, CallbackContext> contextMap = new HashMap<>();

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        try {
            Activity activity = cordova.getActivity();
            Intent intent = activity.getIntent();
            Uri uri = intent.getData();
            if (uri != null && SCHEMA_TAG.equals(uri.getScheme())) {
                // getQueryParameter returns null for an absent parameter, so a link without an id
                // also replaces the "0" default with null.
                resourseID = uri.getQueryParameter(RES_TAG);
                type = uri.getQueryParameter(TYPE_TAG);
            }

        } catch (Exception ex) {
        }
    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        if (ACTION_GET_INTENT.equals(action)) {
            // Only the latest getIntent callback is kept, and onNewIntent sends to it.
            contextMap.put(ACTION_GET_INTENT, callbackContext);
            buildShareMessage(resourseID, type, contextMap.get(ACTION_GET_INTENT));
            return true;
        } else if (ACTION_CLEAR.equals(action)) {
            // With both fields null, JSONObject.put drops the keys, so later getIntent calls reply
            // with {}.
            resourseID = null;
            type = null;
            callbackContext.success();
            return true;
        }
        return super.execute(action, args, callbackContext);
    }

    @Override
    public void onNewIntent(Intent intent) {
        try {
            Uri uri = intent.getData();
            if (uri != null && SCHEMA_TAG.equals(uri.getScheme())) {
                resourseID = uri.getQueryParameter(RES_TAG);
                type = uri.getQueryParameter(TYPE_TAG);
                // If getIntent has not been called yet, the callback is null and nothing is sent;
                // the stored values wait for the next getIntent.
                buildShareMessage(resourseID, type, contextMap.get(ACTION_GET_INTENT));
            }
        } catch (Exception ex) {
        }
    }


    public void buildShareMessage(String id, String type, CallbackContext callbackContext) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A query of id=42&type=course gives {"id":"42","type":"course"}.
            jsonObject.put(RES_TAG, id);
            jsonObject.put(TYPE_TAG, type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (callbackContext != null) {
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject.toString());
            pluginResult.setKeepCallback(true);
            callbackContext.sendPluginResult(pluginResult);
        }
    }
}
