/*
 * Static window helpers: two of them add or clear the full-screen flag on the calling thread, and
 * one maps a page's soft-input setting to a mode applied on the UI thread.
 */
package com.zxy.studentapp.common.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 窗口设置：全屏与输入法模式
 */
public class WindowManagerUtils {
    public static void fullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void smallScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Sets the soft-input mode from the page's value: "pan"/"adjustPan", "nothing"/"adjustNothing",
     * "resize"/"adjustResize", or the numeric mode itself. Other values give adjustResize.
     */
    public static void inputResize(final Activity activity, String state) {
        // Null becomes "" and falls through to adjustResize; lower-casing lets "adjustPan" match
        // "pan".
        String s = state == null ? "" : state.trim().toLowerCase();
        int mode;
        // A digit string is used as the mode itself, e.g. "32" is SOFT_INPUT_ADJUST_PAN (0x20); a
        // digit string beyond int range throws NumberFormatException.
        if (s.matches("\\d+")) {
            mode = Integer.parseInt(s);
        } else if (s.contains("pan")) {
            mode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        } else if (s.contains("nothing")) {
            mode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
        } else {
            mode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        }
        // An effectively final copy is needed for the lambda.
        final int inputMode = mode;
        activity.runOnUiThread(() -> activity.getWindow().setSoftInputMode(inputMode));
    }
}
