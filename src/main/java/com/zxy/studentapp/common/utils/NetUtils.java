package com.zxy.studentapp.common.utils;

import android.content.Context;

/**
 * 网络状态
 */
public class NetUtils {
    /**
     * True when there is an active network and it is connected; the common library's NetUtils
     * does the work.
     */
    public static boolean isConnected(Context context) {
        return com.alritec.commonlib.utils.NetUtils.isConnected(context);
    }
}
