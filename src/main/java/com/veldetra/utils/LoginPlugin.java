/*
 * Runs login-related actions on a LoginController by reflection. Only the seven names in
 * methodList are accepted. Each one is looked up on LoginController as a method taking
 * CordovaInterface, CordovaArgs and CallbackContext, and runs on a single background thread, so
 * calls execute one at a time in arrival order. Permission results are forwarded to the same
 * controller.
 */
package com.veldetra.utils;

import com.zxy.studentapp.business.login.LoginController;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;

public class LoginPlugin extends CordovaPlugin {

    private static final List<String> methodList= Arrays.asList("init","hide","setCallBack",
            "displayDpwdTips","clearPwd","checkPermissions","openSettingActivity");
    private LoginController loginController = new LoginController(this);
    private ExecutorService threadPool = Executors.newFixedThreadPool(1);

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(final String action, final CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
        // Unlisted names return false without reaching the controller.
        if (!methodList.contains(action))
            return false;
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // getDeclaredMethod looks only at methods declared on LoginController itself,
                    // not inherited ones.
                    Method method=LoginController.class.getDeclaredMethod(action,CordovaInterface.class,CordovaArgs.class,CallbackContext.class);
                    method.invoke(loginController,cordova,args,callbackContext);
                } catch(Exception e){
                    e.printStackTrace();
                    // A failure thrown inside the controller arrives wrapped in
                    // InvocationTargetException, so the page receives that wrapper's text.
                    callbackContext.error(e.toString());
                }
            }
        });
        return true;
    }


    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // Gives the controller the activity so it can act on the grant result after Cordova's own
        // handling.
        loginController.onRequestPermissionResult(cordova.getActivity(), requestCode, permissions, grantResults);
    }
}
