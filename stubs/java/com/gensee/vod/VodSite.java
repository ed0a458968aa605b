// Stand-in for the Gensee live-class SDK's on-demand site: there is no VOD service to set up, so
// init only reports success.
package com.gensee.vod;

import android.content.Context;

import com.gensee.taskret.OnTaskRet;

public class VodSite {
    public static void init(Context context, OnTaskRet ret) {
        if (ret != null) {
            ret.onTaskRet(true, 0, "");
        }
    }
}
