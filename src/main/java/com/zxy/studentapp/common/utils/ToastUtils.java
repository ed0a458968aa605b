package com.zxy.studentapp.common.utils;

import android.content.Context;

/**
 * 短提示
 */
public class ToastUtils {
    /**
     * Shows a short toast, on the main thread; the common library's ToastUtils does the work.
     */
    public static void show(final Context context, final String msg) {
        com.alritec.commonlib.utils.ToastUtils.show(context, msg);
    }
}
