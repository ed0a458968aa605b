/*
 * Fetches a one-tap login token through the AuthnHelper SDK and returns the result to page
 * JavaScript. initSDK stores the activity and the callback name, configures the SDK and calls
 * init, which builds mListener, clears the SDK cache and starts implicitLogin. When the token
 * arrives, the listener adds timing, replaces an encrypted msisdn in the body with its decrypted
 * form, calls the named JavaScript function with the JSON, then logs analytics events. The
 * constructor that was used decides the delivery path: the WebView if one was given, otherwise
 * MainActivity's app view.
 */
package com.zxy.studentapp.business.login;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.cmic.cmccssolibrary.auth.AuthnHelper;
import com.cmic.cmccssolibrary.auth.TokenListener;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;
import com.zxy.studentapp.MainActivity;
import com.zxy.studentapp.business.login.util.AES;
import com.zxy.studentapp.business.login.util.Constant;
import com.zxy.studentapp.business.login.util.SharePersist;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickLoginView {
    //授权SDK类
    private AuthnHelper mAuthnHelper;
    protected static final int RESULT_OF_SIM_INFO = 546;
    MainActivity mainActivity;
    WebView webView;
    String callBackName;

    public  static final int PERMISSIONS_REQUEST_READ_PHONE_STATE_IMPLICIT_LOGIN = 2000;
    public static final int PERMISSIONS_REQUEST_READ_PHONE_STATE_DISPLAY_LOGIN = 3000;
    public static final int PERMISSIONS_REQUEST_READ_PHONE_STATE_IMPLICITLOGIN = 2000;
    private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE_PRE = 1000;

    private static final int RESULT = 0x111;

    private Activity mActivity;

    public QuickLoginView(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public QuickLoginView(WebView webView) {
        this.webView = webView;
    }

    public void initSDK(Activity activity,  String  callBackName) {
        this.callBackName = callBackName;
        this.mActivity = activity;

        mAuthnHelper = AuthnHelper.getInstance(mActivity);
        //设置日志模式，正式环境禁止显示控制台日志
        mAuthnHelper.setDebugMode(true);
        mAuthnHelper.init(Constant.APP_ID, Constant.APP_KEY);
        //设置获取token的超时时间
        mAuthnHelper.setTimeOut(12000);
        // Must follow the SDK setup, because init calls clearChache and getTokenImp on
        // mAuthnHelper.
        init();
    }


    private void init() {
        mListener = new TokenListener() {
            @Override
            public void onGetTokenComplete(final JSONObject object) {

                if (object != null) {
                    try {
                        long startTime = SharePersist.getInstance().getLong(mActivity, "phonetimes");
                        long endTime = System.currentTimeMillis();
                        // usetimes is the time since the stored phonetimes value; for example, a
                        // stored 1000 and a current time of 1450 give "450ms".
                        object.put("usetimes", (endTime - startTime) + "ms");
                        if (object.has("body")) {
                            String body = object.optString("body");
                            // body is read as a string and parsed again; if parsing fails, control
                            // goes to the JSONException handler and nothing is sent to JavaScript.
                            JSONObject bodyObj = new JSONObject(body);
                            if (bodyObj.has("msisdn")) {
                                String phone = bodyObj.optString("msisdn");
                                //号码为密文（含"="）时需要解密
                                if (phone != null && phone.contains("=")) {
                                    try {
                                        String appForID = "";
                                        // The key is chosen by testing a fixed string, so the same
                                        // key is used on every call.
                                        if ("https://token.cmpassport.com:8300/uniapi/uniTokenValidate".contains("10085")) {
                                            appForID = Constant.APP_KEY_AES;
                                        } else {
                                            appForID = Constant.APP_KEY;
                                        }
                                        String decodePhone = AES.deCodeAES(
                                                phone, appForID);
                                        // If decryption returns null or throws, the encrypted
                                        // msisdn stays in place and the result is still sent.
                                        if (decodePhone != null) {
                                            bodyObj.put("msisdn", decodePhone);
                                            // The parsed object replaces the original body string,
                                            // so JavaScript receives body as a nested object.
                                            object.put("body", bodyObj);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }
                        mResultString = object.toString();

                        // webView is null only when the MainActivity constructor was used.
                        if (webView == null) {
                            mainActivity.getAppView().sendJavascript("javascript:"+callBackName+"("+mResultString+")");
                        }else{
                            // post runs loadUrl on the WebView's own thread.
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The result JSON becomes the call argument; for example,
                                    // callBackName cb produces javascript:cb({...}).
                                    webView.loadUrl("javascript:"+callBackName+"("+mResultString+")");
                                }
                            });

                        }

                        if (object.has("token")) {
                            // The map is sent empty, so the user_token event carries only its
                            // name.
                            HashMap<String, String> hashMap = new HashMap<String, String>(2);
                            MobclickAgent.onEvent(mActivity, "user_token", hashMap);

                        }
                        MobclickAgent.onEvent(mActivity, "getResult", object.optString("resultCode"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The cache is cleared before each token request.
        mAuthnHelper.clearChache();

        implicitLogin();
    }

    /**
     * On Android 6.0 and later, this first asks for READ_PHONE_STATE with request code 1000 when
     * it is not granted; otherwise it calls umcLoginPre with a 5000 timeout and mListener.
     */
    private void preGetPhone() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

                mActivity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                        PERMISSIONS_REQUEST_READ_PHONE_STATE_PRE);
            } else {
                mAuthnHelper.umcLoginPre(5000, mListener);
            }
        } else {
            mAuthnHelper.umcLoginPre(5000, mListener);
        }
    }
    //获取隐式登录token
    public void implicitLogin() {
        //启动授权接口
        mAuthnHelper.getTokenImp("3", mListener);

    }

    /**
     * Holds the latest result JSON, which the posted Runnable reads when it runs.
     */
    public String mResultString;
    //token监听器
    public TokenListener mListener;

}
