/*
 * Dispatches each Cordova action by name to a public method on the object a subclass returns from
 * getSubController, found through reflection. execute records the callback, then queues the lookup
 * and the call on a single background thread, so actions run one at a time in arrival order and
 * off the calling thread. A target taking only CordovaArgs is preferred over one taking
 * CordovaArgs and CallbackContext. With neither, the page gets INVALID_ACTION. Replies flow back
 * through the sendMessageToJS helpers.
 */
package com.veldetra.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;

public abstract class BasePlugin extends CordovaPlugin {
    private static final String TAG = "BasePlugin";
    /**
     * Holds the context of the most recent execute call. sendMessageToJS(String) answers on it,
     * which is how a one-argument target that never receives the context can still reply.
     */
    public CallbackContext currentCallbackContext;
    private ExecutorService threadPool = Executors.newFixedThreadPool(1);

    @Override
    public boolean execute(final String action, final CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
        currentCallbackContext = callbackContext;
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    invokeWhichMethod(action, args, callbackContext);
                } catch (Exception e) {
                    callbackContext.error(e.toString());
                }
            }
        });
        // Returns true at once for every action, including names with no target; the unknown case
        // is answered later with INVALID_ACTION instead.
        return true;

    }


    private void invokeWhichMethod(final String methodName, CordovaArgs arg, CallbackContext callbackContext) {

        int methodCode = 0;
        // getMethodCode returns 0 when the method exists and 1 when it does not.
        methodCode = getMethodCode(methodName, new Class[]{CordovaArgs.class});
        if (methodCode == 0) {
            invokeMethod(methodName, new Class[]{CordovaArgs.class}, new Object[]{arg});
        } else {
            methodCode = getMethodCode(methodName, new Class[]{CordovaArgs.class, CallbackContext.class});
            if (methodCode == 0)
                invokeMethod(methodName, new Class[]{CordovaArgs.class, CallbackContext.class}, new Object[]{arg, callbackContext});
            else
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
        }
    }


    private int getMethodCode(String methodName, Class[] paramsTypes) {
        try {
            // getMethod only sees public methods, inherited ones included, so targets on the
            // sub-controller must be public.
            Class cls = this.getSubController().getClass();
            cls.getMethod(methodName, paramsTypes);
            return 0;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return 1;
        }
    }

    private void invokeMethod(String methodName, Class[] paramsTypes, Object[] params) {
        try {
            Class cls = this.getSubController().getClass();
            Method method = cls.getMethod(methodName, paramsTypes);
            method.invoke(this.getSubController(), params);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            // The runnable in execute answers the page with this error.
            throw new RuntimeException(e.getCause());
        }
    }

    /**
     * Must return the dispatch target. It is called once for the lookup and again for the invoke,
     * so it should return the same object each time.
     */
    protected abstract Object getSubController();


    public void sendMessageToJS(String message) {
        if (currentCallbackContext != null) {
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, message);
            // Keeping the callback open lets one action send several OK messages.
            pluginResult.setKeepCallback(true);
            currentCallbackContext.sendPluginResult(pluginResult);
        }
    }

    public void sendMessageToJS(String message, CallbackContext context) {
        if (context != null) {
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, message);
            pluginResult.setKeepCallback(true);
            context.sendPluginResult(pluginResult);
        }
    }


}
