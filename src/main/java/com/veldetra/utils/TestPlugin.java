/*
 * Shows one page call being answered from another. "one" keeps its callback open and replies with
 * "one". A later "two" first sends "first msg" on the stored "one" callback, then replies "two" on
 * its own.
 */
package com.veldetra.utils;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;

public class TestPlugin extends CordovaPlugin {
    private static final String GET_ONE = "one";
    private static final String GET_TWO = "two";
    /**
     * Holds the latest callback for each action name; a new call with the same name replaces it.
     */
    private Map<String, CallbackContext> map = new HashMap<>();

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        if (action.equals(GET_ONE)) {
            map.put(GET_ONE,callbackContext);
            buildMsg(action,map.get(GET_ONE));
            return true;
        } else if (action.equals(GET_TWO)) {
            map.put(GET_TWO,callbackContext);
            buildMsg("first msg",map.get(GET_ONE));
            buildMsg(action,map.get(GET_TWO));

            return true;
        }
        return super.execute(action, args, callbackContext);
    }

    public void buildMsg(String msg,CallbackContext callbackContext){
        // "two" before any "one" has no first callback to tell.
        if (callbackContext == null) {
            return;
        }
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, msg);
        // Keeping the callback open lets a "one" caller also receive the later "first msg".
        pluginResult.setKeepCallback(true);
        callbackContext.sendPluginResult(pluginResult);
    }
}
