/*
 * Forwards live-broadcast commands, received as Cordova arguments, to a GenseeController that must
 * first be supplied through setGenseeController. Every forwarding method does nothing while that
 * controller is null. Where arguments are read from CordovaArgs, a JSONException is only printed,
 * so the callback gets no result in that case. The constructor only styles the status bar.
 */
package com.zxy.studentapp.business.main.controller;

import android.app.Activity;

import com.zxy.studentapp.business.live.controller.GenseeController;
import com.zxy.studentapp.common.utils.PhoneUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.json.JSONException;

public class MainController {

    public GenseeController mGenseeController;

    public MainController(Activity activity) {
        // Sets dark status bar content over a white status bar colour.
        PhoneUtils.setMiuiStatusBarDarkMode(activity,true,"#ffffff");

    }

    /**
     * May be called at any time; commands that arrive before it are dropped by the null checks.
     */
    public void setGenseeController(GenseeController genseeController) {
        mGenseeController = genseeController;

    }

    public void initPlayer(CordovaArgs args, CallbackContext callbackContext) {
        if (mGenseeController == null) return;
        // Arguments are passed in the order 0, 1, 3, 4, 5, 2, 7, 8, so index 2 becomes the sixth
        // parameter and index 6 is not read. A missing or non-string entry throws before
        // startRequest runs.
        try {
            //加入直播
            mGenseeController.startRequest(args.getString(0),
                    args.getString(1),
                    args.getString(3),
                    args.getString(4),
                    args.getString(5),
                    args.getString(2),
                    args.getString(7),
                    args.getString(8),
                    callbackContext);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public void leaveLive(CallbackContext callbackContext) {
        if (mGenseeController != null) {
            mGenseeController.leaveCast(callbackContext);

        }
    }

    public void chatLive(CordovaArgs args, CallbackContext callbackContext) {
        if (mGenseeController != null) {
            try {
                // The message at index 0 is required; index 1 uses optString, so a missing entry
                // becomes an empty string instead of failing.
                mGenseeController.chatLive(args.getString(0), args.optString(1), callbackContext);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void qaOptionLive(CordovaArgs args, CallbackContext callbackContext) {
        if (mGenseeController != null) {
            try {
                mGenseeController.qaAddLive(args.getString(0), callbackContext);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void getCollect(boolean laudFlag) {
        if (mGenseeController != null) {
            mGenseeController.getCollect(laudFlag);
        }
    }

    public void optionDoc(CordovaArgs args, CallbackContext callbackContext) {
        if (mGenseeController != null) {
            try {
                mGenseeController.optionDoc(args.getBoolean(0), callbackContext);
            } catch (JSONException e) {
                // If index 0 is absent or not a boolean, the document option is still applied,
                // with true.
                mGenseeController.optionDoc(true, callbackContext);
                e.printStackTrace();
            }

        }
    }

    public void toast(CordovaArgs args, CallbackContext callbackContext) {
        if (mGenseeController != null) {
            try {
                mGenseeController.toast(args.getString(0), callbackContext);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
