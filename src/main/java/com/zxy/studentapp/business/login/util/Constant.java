/*
 * Public static final strings, so every reference reads one set of application parameters that
 * cannot be reassigned.
 */
package com.zxy.studentapp.business.login.util;

/**
 * 一键登录 SDK 的应用参数：占位值，按 README 换成申请到的值
 */
public class Constant {
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_KEY_AES = "YOUR_APP_KEY_AES";
}
