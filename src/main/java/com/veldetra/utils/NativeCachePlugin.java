/*
 * Bridges page cache calls to NativeCacheController. Each action names a controller method that
 * takes (CordovaInterface, CordovaArgs, CallbackContext). The method is found by reflection and
 * run on a single background thread, and the controller reports back through the callback it
 * receives.
 */
package com.veldetra.utils;

import com.zxy.studentapp.business.db.NativeCacheController;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;

/**
 * 原生缓存插件：把 action 交给 NativeCacheController 的同名方法
 */
public class NativeCachePlugin extends BasePlugin {
    private NativeCacheController nativeCacheController;
    /**
     * With one thread, calls run one at a time in the order they were submitted, so cache
     * operations never overlap.
     */
    private ExecutorService threadPool = Executors.newFixedThreadPool(1);

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        nativeCacheController = new NativeCacheController(this, cordova);
    }

    @Override
    public boolean execute(final String action, final CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
        final Method method;
        try {
            // getDeclaredMethod finds only methods declared on NativeCacheController with exactly
            // these parameter types. For any other action, execute returns false, which tells
            // Cordova the action is not handled.
            method = NativeCacheController.class.getDeclaredMethod(action, CordovaInterface.class, CordovaArgs.class, CallbackContext.class);
        } catch (NoSuchMethodException e) {
            return false;
        }
        currentCallbackContext = callbackContext;
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Exceptions from the method arrive wrapped in InvocationTargetException and
                    // are only printed, so the page gets no reply unless the method answered
                    // before failing.
                    method.invoke(nativeCacheController, cordova, args, callbackContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return true;
    }

    @Override
    protected Object getSubController() {
        return nativeCacheController;
    }
}
