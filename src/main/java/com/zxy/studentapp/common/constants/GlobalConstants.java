/*
 * Holds app-wide constants: an intent extra key, default colors for the navigation bar and scanner
 * frame, fixed theme colors, and the locally saved token. Fields without final are shared mutable
 * state that any code can reassign at runtime.
 */
package com.zxy.studentapp.common.constants;

import android.graphics.Color;

public class GlobalConstants {
    //获取实体跳转值
    public static final String INTENT_SERIALIZE = "serializeEntity";
    public static  int DEFAULT_BG_COLOR = Color.WHITE;//导航栏背景颜色
    public static  int DEFAULT_IMG_COLOR = Color.BLACK;
    public static  int DEFAULT_TEXT_COLOR = Color.BLACK;
    public static  int DEFAULT_SCANNER_COLOR = 0xff43d2ad;//扫描框颜色
    public static  int DEFAULT_SCANNER_PRE_COLOR = 0xff43d2ad;//扫描框提示颜色
    public static final int DEFAULT_SCANNER_NOR_COLOR = 0xff999999;//扫描框提示颜色
    public static final int STATIC_MAIN_COLOR = 0xff43d2ad;
    public static final int STATIC_NAV_ICON_COLOR = 0xff000000;
    public static final int STATIC_NAV_BG_COLOR = 0xffffffff;
    public static  String token = "";//本地保存的token
}
