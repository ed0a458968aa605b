package com.zxy.studentapp.business.login;

public class LoginConstants {
    /**
     * 登录click回调
     */
    public static final int LOGIN_INFO = 0;

    /**
     * 动态验证码
     */
    public static final int VAR_INFO = 1;

    /**
     * password as username change notify ,用户名改变时，需要动态去获取动态密码显示tips 请求
     */
    public static final int LOGIN_INFO_CHANGE = 2;
}
