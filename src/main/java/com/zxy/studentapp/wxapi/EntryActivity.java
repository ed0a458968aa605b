/*
 * Activity that finishes itself as soon as it is created and shows nothing.
 */
package com.zxy.studentapp.wxapi;

import android.app.Activity;
import android.os.Bundle;

/**
 * 微信回调页的基类：项目中没有微信 SDK，启动后直接关闭
 */
public class EntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
