/*
 * Native login form laid over the Cordova activity: a user name field, a password field with a
 * visibility toggle, a dynamic-password tip and a login button. initView inflates and attaches the
 * layout once, setDefaultInfo fills the fields and the button color from the call's arguments, and
 * the other public methods hide the form, clear the password or update the tip. Every user action
 * leaves through sendMsgToJs, which wraps a LoginConstants code and a LoginBean in a MsgBean,
 * serializes it with Gson and posts it to mCallBack.
 */
package com.zxy.studentapp.business.login;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zxy.gensee.utils.DisplayUtils;
import com.zxy.gensee.utils.InflaterUtils;
import com.zxy.gensee.utils.ResourceUtils;
import com.zxy.studentapp.R;
import com.zxy.studentapp.common.bean.MsgBean;
import com.zxy.studentapp.common.utils.StringUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;

public class LoginView implements View.OnClickListener, TextWatcher {


    private EditText user_input, pwd_input;
    private TextView login_btn, dpwd_view;
    private ImageView user_logo, pwd_logo, scan_pwd;
    private String userName, pwd, themeColor, dPwdUrl;
    private FrameLayout.LayoutParams loginLayoutP;
    private View loginView;
    private Activity mActivity;
    /**
     * True while the password is shown as plain text; each tap on scan_pwd flips it.
     */
    private boolean scanFlag = false;
    /**
     * Whether a tap on the tip may send a VAR_INFO request. It is cleared on each send and set
     * again only by the first inflate in initView or by displayDpwdTips, so repeated taps send one
     * request until the page answers.
     */
    private boolean dFlag = true;
    private CallbackContext mCallBack;

    public void initView( Activity activity) {

        this.mActivity = activity;
        //加载登录界面布局
        if (loginView == null) {
            // Inflated only while loginView is null, so repeated calls keep a single attached
            // layout and just make it visible again.
            loginView = InflaterUtils.inflater(activity, R.layout.login_view_layout);
            loginLayoutP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Places the form 215dp below the top of the content area, converted to pixels for the
            // screen density.
            loginLayoutP.topMargin = DisplayUtils.dip2px(activity, 215);
            activity.addContentView(loginView, loginLayoutP);
            user_logo = loginView.findViewById(R.id.user_logo);
            user_input = loginView.findViewById(R.id.user_input);
            pwd_logo = loginView.findViewById(R.id.pwd_logo);
            scan_pwd = loginView.findViewById(R.id.scan_pwd);
            pwd_input = loginView.findViewById(R.id.pwd_input);
            dpwd_view = loginView.findViewById(R.id.dpwd_view);
            login_btn = loginView.findViewById(R.id.login_btn);
            login_btn.setOnClickListener(this);
            scan_pwd.setOnClickListener(this);
            dpwd_view.setOnClickListener(this);
            dFlag = true;
            dpwd_view.setText(ResourceUtils.getString(mActivity,R.string.login_dpwd_hint));
            // Both fields report every edit through afterTextChanged, which sends
            // LOGIN_INFO_CHANGE.
            user_input.addTextChangedListener(this);
            pwd_input.addTextChangedListener(this);
            dpwd_view.setTextColor(ResourceUtils.getColor(mActivity, R.color.login_gray));
        }
        if(loginView.getVisibility() != View.VISIBLE){
            loginView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 初始化登录界面
     *
     * @param args
     */
    public void setDefaultInfo(CordovaArgs args) {
        //APP传递过来的用户名 密码 以及按钮色调

        userName = args.optString(0);
        // optString returns an empty string for a missing argument, so an absent value leaves its
        // field unchanged.
        pwd = args.optString(1);
        themeColor = args.optString(2);

        if (!StringUtils.isEmpty(userName)) {
            // setText fires afterTextChanged, so filling in the defaults also sends
            // LOGIN_INFO_CHANGE messages.
            user_input.setText(userName);
        }
        if (!StringUtils.isEmpty(pwd)) {
            pwd_input.setText(pwd);
        }

        //按钮色调
        try {
            if (!StringUtils.isEmpty(themeColor)) {
                GradientDrawable gradientDrawable = (GradientDrawable) login_btn.getBackground();
                // The leading # is stripped before colorNumTrans converts the value; any exception
                // thrown in this block, such as from parsing the color, goes to the catch branch,
                // which applies main_color.
                gradientDrawable.setColor(StringUtils.colorNumTrans(themeColor.replace("#", "")));
                login_btn.setBackground(gradientDrawable);
            } else {
                GradientDrawable gradientDrawable = (GradientDrawable) login_btn.getBackground();
                gradientDrawable.setColor(mActivity.getResources().getColor(R.color.main_color));
                login_btn.setBackground(gradientDrawable);
            }
        } catch (Exception e) {
            GradientDrawable gradientDrawable = (GradientDrawable) login_btn.getBackground();
            gradientDrawable.setColor(mActivity.getResources().getColor(R.color.main_color));
            login_btn.setBackground(gradientDrawable);
        }
    }

    /**
     * 隐藏view
     */
    public void hideView() {
        if(loginView != null){
            // GONE makes the form take no space; the view stays attached, and initView makes it
            // visible again.
            loginView.setVisibility(View.GONE);
        }
    }

    //清除密码
    public void clearPwd() {
        if(loginView != null){
            // Clearing the field also fires afterTextChanged, so JavaScript receives a
            // LOGIN_INFO_CHANGE with an empty password.
            pwd_input.setText("");
        }
    }
    public void setCallback(CallbackContext cc) {
        // Replaces the target of every later message; until a callback is set, sendMsgToJs drops
        // them.
        this.mCallBack = cc;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.scan_pwd://密码是否可见
                scanPwdChange();
                break;
            case R.id.login_btn://点击登录按钮
                transInfo(true);
                break;
            case R.id.dpwd_view:
                dpwdEmit();
                break;
        }
    }

    private void dpwdEmit() {
        if (!dFlag) {
            return;
        }
        dFlag = false;
        String userName = user_input.getText().toString();
        String pwd = pwd_input.getText().toString();
        LoginBean loginInfoBean = new LoginBean();
        loginInfoBean.setPwd(pwd);
        loginInfoBean.setUserName(userName);
        sendMsgToJs(LoginConstants.VAR_INFO, loginInfoBean);
    }

    private void scanPwdChange() {
        Bitmap bitmap = null;
        if (!scanFlag) {
            //没有点击（ 认为密码不可见）
            scanFlag = true;
            bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.login_scan);
            scan_pwd.setImageBitmap(bitmap);
            // The shown state uses plain TYPE_CLASS_TEXT, and the hidden state adds
            // TYPE_TEXT_VARIATION_PASSWORD so the characters are masked.
            pwd_input.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            scanFlag = false;
            bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.login_not_scan);
            scan_pwd.setImageBitmap(bitmap);
            pwd_input.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
    }


    public void displayDpwdTips(CordovaArgs args) {
        if (dpwd_view == null) {
            return;
        }
        // A missing argument gives false, which shows args[1] as the tip in the tip color and
        // blocks further taps until a later call passes true.
        dFlag = args.optBoolean(0);
        if (dFlag) {
            dpwd_view.setText(ResourceUtils.getString(mActivity,R.string.login_dpwd_hint));
            dpwd_view.setTextColor(ResourceUtils.getColor(mActivity, R.color.login_gray));
        } else {
            dpwd_view.setTextColor(ResourceUtils.getColor(mActivity, R.color.login_dpwd_tip));
            dpwd_view.setText(args.optString(1));
        }
    }

    /**
     * @param flag true 登录消息 false tips 消息
     */
    private void transInfo(boolean flag) {

        String userName = user_input.getText().toString();
        String pwd = pwd_input.getText().toString();
        LoginBean loginInfoBean = new LoginBean();
        loginInfoBean.setPwd(pwd);
        loginInfoBean.setUserName(userName);
        if (flag) {
            sendMsgToJs(LoginConstants.LOGIN_INFO, loginInfoBean);
        } else {
            sendMsgToJs(LoginConstants.LOGIN_INFO_CHANGE, loginInfoBean);
        }
    }

    /**
     * For example, a tap on the login button sends JSON with code 0 and data holding the typed
     * user name and password.
     */
    public void sendMsgToJs(int code, Object o) {
        Gson gson = new Gson();
        MsgBean<Object> msg = new MsgBean<Object>();
        msg.setData(o);
        msg.setCode(code);
        String result = gson.toJson(msg);
        PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, result);
        // Keeping the callback open lets the same JavaScript callback receive every later click
        // and text message.
        mPlugin.setKeepCallback(true);
        if (mCallBack != null) {
            mCallBack.sendPluginResult(mPlugin);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable edit) {
        // Runs after each edit of either field, including edits made by setText.
        transInfo(false);
    }
}
