/*
 * Forwards live-session actions from the page to the main controller of the hosting MainActivity.
 * execute maps each action name to a private helper. Each helper checks that the activity is a
 * MainActivity before handing over the arguments and callback; when it is not, nothing is called
 * and the page gets no reply. Names outside the seven handled here fall through to CordovaPlugin's
 * execute. Configuration changes are passed on to a controller held by the main controller.
 */
package com.veldetra.utils;

import android.app.Activity;
import android.content.res.Configuration;

import com.zxy.studentapp.MainActivity;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;

public class LivePlugin extends CordovaPlugin {
    private Map<String,CallbackContext> contextMap = new HashMap<>();
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        // Several action names differ from the controller methods they reach: startLive calls
        // initPlayer, qaLive calls qaOptionLive and hideDoc calls optionDoc.
        if ("startLive".equals(action)){
            startLive(args,callbackContext);
            // Returning true tells Cordova the action was handled; any reply to the page comes
            // from the controller through the callback.
            return true;
        }else if("leaveLive".equals(action)){
            leaveLive(callbackContext);
            return true;
        }else if("chatLive".equals(action)){
            chatLive(args,callbackContext);
            return true;
        }else if("qaLive".equals(action)){
            qaOptionLive(args,callbackContext);
            return true;
        }else if("getCollect".equals(action)){
            getCollect(args,callbackContext);
            return true;
        }else if("hideDoc".equals(action)){
            optionDoc(args,callbackContext);
            return true;
        }else if("toast".equals(action)){
            toast(args,callbackContext);
            return true;
        }

        // CordovaPlugin's default implementation returns false, so names not listed above are
        // marked as unhandled.
        return super.execute(action, args, callbackContext);
    }

    private void toast(CordovaArgs args, CallbackContext callbackContext) {
        Activity activity = cordova.getActivity();
        if (activity instanceof MainActivity)
            ((MainActivity) activity).getMainController().toast(args,callbackContext);
    }

    private void optionDoc(CordovaArgs arg, CallbackContext callbackContext) {
        Activity activity = cordova.getActivity();
        if (activity instanceof MainActivity)
            ((MainActivity) activity).getMainController().optionDoc(arg,callbackContext);
    }

    private void leaveLive(CallbackContext callbackContext) {
        Activity activity = cordova.getActivity();
        if (activity instanceof MainActivity)
            ((MainActivity) activity).getMainController().leaveLive(callbackContext);
    }

    private void startLive(CordovaArgs args, CallbackContext callbackContext) {
        Activity activity = cordova.getActivity();
        if (activity instanceof MainActivity)
            ((MainActivity) activity).getMainController().initPlayer(args,callbackContext);
    }

    private void chatLive(CordovaArgs args, CallbackContext callbackContext) {
        Activity activity = cordova.getActivity();
        if (activity instanceof MainActivity)
            ((MainActivity) activity).getMainController().chatLive(args,callbackContext);
    }

    private void qaOptionLive(CordovaArgs args, CallbackContext callbackContext) {
        Activity activity = cordova.getActivity();
        if (activity instanceof MainActivity)
            ((MainActivity) activity).getMainController().qaOptionLive(args,callbackContext);
    }

    private void getCollect(CordovaArgs args, CallbackContext callbackContext) {
        Activity activity = cordova.getActivity();
        if (activity instanceof MainActivity) {
            // Only the first argument is read, as a boolean, and the callback is not passed on, so
            // this action never answers the page. A non-boolean argument is logged and dropped.
            try {
                ((MainActivity) activity).getMainController().getCollect(args.getBoolean(0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Casts without the instanceof check the action helpers use, so it assumes the host activity
     * is a MainActivity.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ((MainActivity)cordova.getActivity()).getMainController().mGenseeController.onConfigurationChanged(newConfig);
    }
}
