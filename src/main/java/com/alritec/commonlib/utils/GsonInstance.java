/*
 * Holds one Gson, built when the class loads, that every caller shares.
 */
package com.alritec.commonlib.utils;

import com.google.gson.Gson;

/**
 * 共用的 Gson 实例
 */
public class GsonInstance {
    private static final Gson GSON = new Gson();

    public static Gson getIntance() {
        return GSON;
    }
}
