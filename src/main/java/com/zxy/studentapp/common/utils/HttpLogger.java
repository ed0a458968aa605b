/*
 * OkHttp logging sink whose log method discards every message it receives.
 */
package com.zxy.studentapp.common.utils;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
    }}
