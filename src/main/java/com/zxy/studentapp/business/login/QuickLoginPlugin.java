/*
 * Exposes quick login and key-value storage to page JavaScript through JavascriptInterface methods
 * on a WebView. getSIMPhoneNumber passes the JavaScript callback name to a QuickLoginView, which
 * starts the token request; the other methods read and write shared preferences through
 * SharePreferenceUtils.
 */
package com.zxy.studentapp.business.login;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.zxy.studentapp.common.utils.SharePreferenceUtils;

public class QuickLoginPlugin{

    WebView webView;
    private String TAG = "QuickLoginPlugin";
    //免登控制界面
    private QuickLoginView loginView;
    private Activity mContext;

    public QuickLoginPlugin(WebView webView, Context context) {
        // mContext stays null when the context is not an Activity, and every method here passes it
        // on as given.
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }

        this.webView = webView;
        if (loginView == null) {
            loginView = new QuickLoginView(webView);
        }
    }

    @JavascriptInterface
    public void getSIMPhoneNumber(String  callBackName) {
        //初始化登录SDK
        loginView.initSDK(mContext,callBackName);
    }

    @JavascriptInterface
    public void saveAgree(String agree) {
        SharePreferenceUtils.put(mContext,"agree",agree);
    }

    @JavascriptInterface
    public String get(String key, String defValue) {
        return (String) SharePreferenceUtils.get(mContext,key,defValue);
    }

    @JavascriptInterface
    public void save(String key, String value) {
        SharePreferenceUtils.put(mContext,key,value);
    }
}
