/*
 * Keeps a static reference to the application, then starts a background thread that loads the room
 * SDK libraries and initialises the on-demand video site with an empty completion callback.
 */
package com.zxy.gensee;

import android.app.Application;

import com.gensee.room.RtSdk;
import com.gensee.taskret.OnTaskRet;
import com.gensee.vod.VodSite;

public class GenseeApplication extends Application {
	public static GenseeApplication gContext;
	@Override
	public void onCreate() {
		super.onCreate();
		gContext = this;		//设置全局的Context
		new Thread(new Runnable() {
			@Override
			public void run() {
				RtSdk.loadLibrarys();
				VodSite.init(GenseeApplication.this.getApplicationContext(), new OnTaskRet() {
					@Override
					public void onTaskRet(boolean isSuc, int retCode, String desc) {
					}
				});
			}
		}).start();
	}

}
