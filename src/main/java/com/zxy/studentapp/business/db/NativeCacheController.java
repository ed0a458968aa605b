/*
 * Bridges Cordova plugin calls from the JavaScript side to native string storage. Each method
 * reads its arguments from CordovaArgs, then either writes them through GlobalDao, StorageDao or
 * SharePreferenceUtils, or reads a stored string and returns it through plugin.sendMessageToJS.
 * The save methods send nothing back on the CallbackContext.
 */
package com.zxy.studentapp.business.db;

import android.util.Log;

import com.veldetra.utils.BasePlugin;
import com.zxy.studentapp.business.db.dao.GlobalDao;
import com.zxy.studentapp.business.db.dao.StorageDao;
import com.zxy.studentapp.common.utils.SharePreferenceUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;

public class NativeCacheController {

    /**
     * Used only to deliver read results to the JavaScript callback.
     */
    private BasePlugin plugin;

    /**
     * The cordova argument is not kept; each method uses the CordovaInterface passed to that call.
     */
    public NativeCacheController(BasePlugin plugin, CordovaInterface cordova) {
        this.plugin = plugin;
    }

    public void getGlobal(CordovaInterface cordova, CordovaArgs args, CallbackContext context) {
        GlobalDao dao = new GlobalDao();
        // Whatever GlobalDao returns is passed on unchanged, so JavaScript receives the string
        // exactly as stored.
        String out = dao.get();
        Log.v("VideoControllerImpl", "getGlobal" + out);
        plugin.sendMessageToJS(out, context);
    }

    public void saveGlobal(CordovaInterface cordova, CordovaArgs args, CallbackContext context) {
        Log.v("VideoControllerImpl", "saveGlobal" + args.optString(0));
        GlobalDao dao = new GlobalDao();
        // CordovaArgs.optString yields an empty string when argument 0 is missing, so the stored
        // value is cleared rather than left as it was.
        dao.set(args.optString(0));
    }

    public void saveStorage(CordovaInterface cordova, CordovaArgs args, CallbackContext context) {
        Log.v("VideoControllerImpl", "saveStorage" + args.optString(0));
        StorageDao dao = new StorageDao();
        dao.set(args.optString(0));
    }

    public void getStorage(CordovaInterface cordova, CordovaArgs args, CallbackContext context) {
        StorageDao dao = new StorageDao();
        String out = dao.get();
        Log.v("VideoControllerImpl", "getStorage" + out);
        plugin.sendMessageToJS(out, context);
    }

    public void saveGuided(CordovaInterface cordova, CordovaArgs args, CallbackContext context) {
        SharePreferenceUtils.put(cordova.getActivity(), "guide", args.optString(0));
        Log.v("VideoControllerImpl", "saveGuided" + args.optString(0));
    }

    public void getGuided(CordovaInterface cordova, CordovaArgs args, CallbackContext context) {
        // Returns "false" until saveGuided has stored a value under "guide"; the cast holds
        // because saveGuided always stores a String.
        String out = (String) SharePreferenceUtils.get(cordova.getActivity(), "guide", "false");
        Log.v("VideoControllerImpl", "saveGuided" + out);
        plugin.sendMessageToJS(out, context);
    }

    public void saveAgree(CordovaInterface cordova, CordovaArgs args, CallbackContext context) {
        SharePreferenceUtils.put(cordova.getActivity(), "agree", args.optString(0));
    }

    public void getAgree(CordovaInterface cordova, CordovaArgs args, CallbackContext context) {
        // Shares the same "false" default and String cast as getGuided, keyed on "agree".
        String out = (String) SharePreferenceUtils.get(cordova.getActivity(), "agree", "false");
        plugin.sendMessageToJS(out, context);
    }

    /**
     * 保存缓存数据
     *
     * @param cordova
     * @param args
     * @param context
     */
    public void save(CordovaInterface cordova, CordovaArgs args, CallbackContext context) {
        // Argument 0 is the preference key and argument 1 the value, so any key name can be
        // written here.
        SharePreferenceUtils.put(cordova.getActivity(), args.optString(0), args.optString(1));
    }

    /**
     * 获取缓存数据
     *
     * @param cordova
     * @param args
     * @param context
     */
    public void get(CordovaInterface cordova, CordovaArgs args, CallbackContext context) {
        // Argument 1 is the fallback for a key not yet saved; for example, get("token","none")
        // returns "none" until save("token","abc") runs, then "abc".
        String out = (String) SharePreferenceUtils.get(cordova.getActivity(), args.optString(0), args.optString(1));
        plugin.sendMessageToJS(out, context);
    }
}
