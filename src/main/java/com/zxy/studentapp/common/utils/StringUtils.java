package com.zxy.studentapp.common.utils;

import android.graphics.Color;

/**
 * 字符串工具
 */
public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Hex colour without '#' to an int colour: "43d2ad" gives 0xff43d2ad, "8043d2ad" keeps its
     * alpha. A malformed value throws IllegalArgumentException.
     */
    public static int colorNumTrans(String colorNum) {
        return Color.parseColor("#" + colorNum.trim());
    }

    /**
     * The file name at the end of a URL or path, without query or fragment:
     * "http://h/a/b.pdf?x=1" gives "b.pdf".
     */
    public static String getUrlName(String url) {
        if (url == null) {
            return null;
        }
        int cut = url.indexOf('?');
        if (cut >= 0) {
            url = url.substring(0, cut);
        }
        cut = url.indexOf('#');
        if (cut >= 0) {
            url = url.substring(0, cut);
        }
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
