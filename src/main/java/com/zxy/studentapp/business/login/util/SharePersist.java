/*
 * Singleton reading longs from the private preferences file login_persist; it looks the file up on
 * each call and returns 0 when the key is absent.
 */
package com.zxy.studentapp.business.login.util;

import android.content.Context;

/**
 * 登录相关的本地存储（文件 "login_persist"）
 */
public class SharePersist {
    private static final String FILE_NAME = "login_persist";
    private static final SharePersist INSTANCE = new SharePersist();

    public static SharePersist getInstance() {
        return INSTANCE;
    }

    public long getLong(Context context, String key) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getLong(key, 0L);
    }
}
