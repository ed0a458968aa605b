/*
 * Bridges Cordova plugin calls to one LoginView drawn over the host activity, and runs the
 * phone-state permission flow for the same plugin. Each action stores its CallbackContext in
 * callbackContext, then posts its view work to the UI thread with runOnUiThread, because the view
 * methods touch Android widgets. Only init creates loginView, so init must run before hide,
 * displayDpwdTips or clearPwd. checkPermissions either succeeds at once or asks the system for
 * READ_PHONE_STATE; onRequestPermissionResult later answers the saved callbackContext with success
 * or a JSON error.
 */
package com.zxy.studentapp.business.login;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.veldetra.utils.LoginPlugin;
import com.google.gson.Gson;
import com.zxy.studentapp.common.bean.MsgBean;
import com.zxy.studentapp.common.utils.PermissionUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.json.JSONException;

public class LoginController {
    /**
     * Created on the first init and reused after that, so a later init shows and refills the same
     * view rather than building a second one.
     */
    private LoginView loginView;//界面层
    private Gson mGson = new Gson();
    /**
     * Sent with the permission request and matched in onRequestPermissionResult to pick out this
     * controller's answer.
     */
    public static final int PHONE_STATE_REQUEST_CODE = 1000;
    private  LoginPlugin loginPlugin;//插件类
    /**
     * Set by every action, so onRequestPermissionResult replies to whichever call came last,
     * normally checkPermissions.
     */
    private CallbackContext callbackContext;//回调事件
    public LoginController(LoginPlugin loginPlugin) {
        this.loginPlugin = loginPlugin;
    }

    public void init(CordovaInterface ci, CordovaArgs args, CallbackContext cc){
        this.callbackContext = cc;
        ci.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (loginView == null){
                    loginView = new LoginView();
                }
                // The callback is set before initView and setDefaultInfo, so the text-change
                // messages fired while the defaults are filled in already reach this call's
                // JavaScript callback.
                loginView.setCallback(cc);
                loginView.initView(ci.getActivity());
                loginView.setDefaultInfo(args);

            }
        });
    }
    /**
     * Expects init to have run first, because loginView is only created there.
     */
    public void hide(CordovaInterface ci,CordovaArgs args,  CallbackContext cc){
        this.callbackContext = cc;
        ci.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                loginView.setCallback(cc);
                loginView.hideView();
            }
        });
    }
    public void displayDpwdTips(CordovaInterface ci,CordovaArgs args,  CallbackContext cc){
        this.callbackContext = cc;
        ci.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                loginView.displayDpwdTips(args);
            }
        });
    }
    public void clearPwd(CordovaInterface ci,CordovaArgs args,  CallbackContext cc){
        this.callbackContext = cc;
        ci.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                loginView.clearPwd();
            }
        });
    }
    public void setCallBack( CordovaInterface ci, CordovaArgs args, final CallbackContext callBack) {
        this.callbackContext = callBack;
        ci.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (loginView != null) {
                    loginView.setCallback(callBack);
                }
            }
        });
    }

    /**
     * 检查是否登录权限
     * @param ci
     * @param args
     * @param cc
     */
    public void checkPermissions(CordovaInterface ci,CordovaArgs args,  CallbackContext cc){
        this.callbackContext = cc;
        if (ContextCompat.checkSelfPermission(ci.getActivity(), Manifest.permission.READ_PHONE_STATE)      != PackageManager.PERMISSION_GRANTED) {
            String [] permissionArray = {Manifest.permission.READ_PHONE_STATE};
            // No reply is sent here; cc stays in callbackContext so that onRequestPermissionResult
            // can answer once the user decides.
            ci.requestPermissions(loginPlugin,PHONE_STATE_REQUEST_CODE,permissionArray);
        }else{
            cc.success();
        }
    }

    /**
     * 打开设置中心
     * @param ci
     * @param args
     * @param cc
     */
    public void openSettingActivity(CordovaInterface ci,CordovaArgs args,  CallbackContext cc){
        PermissionUtils.gotoMiuiPermission(ci.getActivity());
    }


    public void onRequestPermissionResult( Activity context, int requestCode, String[] permissions, int[] grantResults)
            throws JSONException {
        if(requestCode == PHONE_STATE_REQUEST_CODE){
            // success starts true and is ANDed with each grant result, so it ends true only if
            // every listed permission was granted; an empty permissions array leaves it true.
            boolean success = true;
            for(int i = 0; i < permissions.length; i++){
                success = success&(grantResults[i]==PackageManager.PERMISSION_GRANTED);
            }
            if(callbackContext != null) {

                // An empty grantResults array sends no reply at all.
                if (grantResults.length > 0) {
                    if (success) {
                        callbackContext.success();
                    } else {
                        //Check if we can go on with somthing else
                        if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.READ_PHONE_STATE)) {
                            MsgBean<String> msg = new MsgBean<String>();
                            msg.setCode(13);
                            msg.setData("授权失败，此时没有勾选不再提示");
                            // Both error replies are a MsgBean serialized by Gson that carries the
                            // code and a message text.
                            String result = mGson.toJson(msg);
                            callbackContext.error(result);
                        } else {
                            MsgBean<String> msg = new MsgBean<String>();
                            msg.setCode(14);
                            msg.setData("授权失败，此时勾选不再提示");
                            String result = mGson.toJson(msg);
                            callbackContext.error(result);
                        }
                    }
                }
            }

        }
    }

}
