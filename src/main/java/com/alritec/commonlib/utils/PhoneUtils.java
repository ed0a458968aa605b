package com.alritec.commonlib.utils;

import android.content.Context;
import android.graphics.Color;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 屏幕尺寸，以及水印配置中颜色、字号字符串的换算
 */
public class PhoneUtils {
    /**
     * Used when a colour string is missing or unreadable: a grey that reads on light and dark.
     */
    private static final int DEFAULT_COLOR = 0xff999999;
    private static final int DEFAULT_SIZE = 14;
    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * "#43d2ad", "43d2ad", "#8043d2ad", "rgb(67,210,173)" or "rgba(67,210,173,0.5)" to an int
     * colour.
     */
    public static int getColor(String color) {
        try {
            String c = color.trim();
            if (c.startsWith("rgb")) {
                String[] parts = c.substring(c.indexOf('(') + 1, c.indexOf(')')).split(",");
                int alpha = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
                return Color.argb(alpha, Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                        Integer.parseInt(parts[2].trim()));
            }
            return Color.parseColor(c.startsWith("#") ? c : "#" + c);
        } catch (Exception e) {
            return DEFAULT_COLOR;
        }
    }

    /**
     * The number a size string holds, "16", "16px" or "16.5" giving 16; callers use it as sp.
     */
    public static int getSize(String size) {
        Matcher matcher = NUMBER.matcher(size == null ? "" : size);
        return matcher.find() ? (int) Float.parseFloat(matcher.group()) : DEFAULT_SIZE;
    }
}
