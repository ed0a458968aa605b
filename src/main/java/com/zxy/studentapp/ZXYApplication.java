/*
 * Student app's Application. After the base class starts the video SDKs, it sets up LitePal and
 * the Umeng scenario type; attachBaseContext installs MultiDex before onCreate runs.
 */
package com.zxy.studentapp;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.facebook.stetho.Stetho;
import com.umeng.analytics.MobclickAgent;
import com.zxy.gensee.GenseeApplication;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.litepal.LitePal;

public class ZXYApplication extends GenseeApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        //数据管理器
        LitePal.initialize(this);
        //Chrome Developer Tools 调试APP的插件
        if("release".equals("debug")){
            Stetho.initializeWithDefaults(this);
        }
        //友盟
        MobclickAgent.setScenarioType(this,MobclickAgent.EScenarioType.E_UM_NORMAL);

        getApplicationContext().getPackageName();
        getProcessName(android.os.Process.myPid());
    }
    /**
     * Reads the first line of /proc/<pid>/cmdline, where the kernel ends arguments with NUL bytes.
     * trim() strips the trailing NUL, since it removes characters up to U+0020; for example,
     * "com.zxy.studentapp\0" becomes "com.zxy.studentapp". An empty file gives null from readLine,
     * and any Throwable also leads to null.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // 分包
        MultiDex.install(this);

    }
}
