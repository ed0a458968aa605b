/*
 * Reads the query parameters of a wsdx-scheme URI that opens or re-enters the activity, keeps them
 * in fields, and sends them as a JSON string to the JavaScript callback registered through the
 * getIntent action. initialize takes the launch link, while onResume and onNewIntent take later
 * links and push them at once. execute stores the callback and replays the current values. Results
 * keep the callback alive so one JavaScript listener receives every later link.
 */
package com.veldetra.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the parameters of a "wsdx" deep link and hands them to JavaScript.
 */
public class WSDXSharePlugin extends CordovaPlugin {

    private final static String SCHEMA_TAG = "wsdx";
    private final static String JUMP_FROM_TAG = "JUMPFROM";
    private final static String MAP_SESSION_DATA_TAG = "SMAP_SESSION_DATA";
    private final static String TICKET = "TICKET";
    private final static String TYPE = "TYPE";
    private final static String VALUE = "VALUE";
    /**
     * Values from the latest wsdx link; empty until one arrives, and null for any parameter the
     * link lacks, because getQueryParameter returns null then.
     */
    private String jumpFrom = "";
    private String mapSessionData = "";
    private String ticket = "";
    private String type = "";
    private String value = "";
    /**
     * Set only by the getIntent action; while it is null, links are stored in the fields but
     * nothing is sent.
     */
    private CallbackContext callbackContext = null;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        try {
            Intent intent = cordova.getActivity().getIntent();
            Uri uri = intent.getData();
            if (null != uri) {
                // A URI with any other scheme leaves the fields at their defaults and the intent
                // data in place.
                if (SCHEMA_TAG.equals(uri.getScheme())) {
                    jumpFrom = uri.getQueryParameter(JUMP_FROM_TAG);
                    mapSessionData = uri.getQueryParameter(MAP_SESSION_DATA_TAG);
                    ticket = uri.getQueryParameter(TICKET);
                    type = uri.getQueryParameter(TYPE);
                    value = uri.getQueryParameter(VALUE);
                    // The launch link is taken once: onResume must not read it again over a
                    // later link from onNewIntent, nor resend its session data.
                    intent.setData(null);
                }
                Log.i("VideoControllerImpl", "initialize2" + jumpFrom);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        // After initialize has cleared the launch link, uri is null here unless the activity's
        // intent has since been given wsdx data again.
        Intent intent = cordova.getActivity().getIntent();
        Uri uri = intent.getData();
        if (null != uri) {
            if (SCHEMA_TAG.equals(uri.getScheme())) {
                jumpFrom = uri.getQueryParameter(JUMP_FROM_TAG);
                mapSessionData = uri.getQueryParameter(MAP_SESSION_DATA_TAG);
                ticket = uri.getQueryParameter(TICKET);
                type = uri.getQueryParameter(TYPE);
                value = uri.getQueryParameter(VALUE);

                buildShareMessage(jumpFrom, mapSessionData, ticket, type, value, callbackContext);
            }
            Log.i("VideoControllerImpl", "onResume" + jumpFrom);
        }
    }


    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        // Storing the callback before replaying lets a page that registers after the link arrived
        // still receive it, and lets onResume and onNewIntent push to the same callback later.
        if (action.equals("getIntent")) {
            this.callbackContext = callbackContext;
            buildShareMessage(jumpFrom, mapSessionData, ticket, type, value, this.callbackContext);
            return true;
        }
        return super.execute(action, args, callbackContext);
    }

    @Override
    public void onNewIntent(final Intent intent) {
        try {
            Uri uri = intent.getData();
            // Each new wsdx link overwrites all five fields, so a parameter missing from it
            // becomes null rather than keeping its older value.
            if (null != uri && SCHEMA_TAG.equals(uri.getScheme())) {
                jumpFrom = uri.getQueryParameter(JUMP_FROM_TAG);
                mapSessionData = uri.getQueryParameter(MAP_SESSION_DATA_TAG);
                ticket = uri.getQueryParameter(TICKET);
                type = uri.getQueryParameter(TYPE);
                value = uri.getQueryParameter(VALUE);

                buildShareMessage(jumpFrom, mapSessionData, ticket, type, value, callbackContext);

                Log.i("VideoControllerImpl", "onNewIntent" + jumpFrom);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void buildShareMessage(String jumpFrom, String mapSessionData, String ticket, String type, String value, CallbackContext callbackContext) {
        // Nothing is sent unless the link carries session data or a ticket; for example, a link
        // with only TYPE and VALUE is stored but produces no message.
        if (!TextUtils.isEmpty(mapSessionData) || !TextUtils.isEmpty(ticket)) {
            JSONObject resultJO = new JSONObject();

            Log.i("VideoControllerImpl", "buildShareMessage" + jumpFrom + "========" + callbackContext);
            try {
                // JSONObject.put with a null value removes the key, so a parameter absent from the
                // link is left out of the JSON instead of being sent as null.
                resultJO.put(JUMP_FROM_TAG, jumpFrom);
                resultJO.put(MAP_SESSION_DATA_TAG, mapSessionData);
                resultJO.put(TICKET, ticket);
                resultJO.put(TYPE, type);
                resultJO.put(VALUE, value);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.i("VideoControllerImpl", "buildShareMessage=========" + e + "============" + callbackContext);
            }
            Log.i("VideoControllerImpl", "============" + callbackContext);
            if (null != callbackContext) {
                // The JSON is sent as a string, so the JavaScript side has to parse it; keeping
                // the callback lets the same listener receive later links.
                PluginResult res = new PluginResult(PluginResult.Status.OK, resultJO.toString());
                res.setKeepCallback(true);
                callbackContext.sendPluginResult(res);
                // session data is delivered only once
                this.mapSessionData = null;
            }
        }
    }
}
