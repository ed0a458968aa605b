/*
 * Maps IAsCallBack events onto the controller's cameraLive flag and logs each call under the
 * IAsImp tag.
 */
package com.zxy.studentapp.business.live.impl;

import android.util.Log;

import com.gensee.callback.IAsCallBack;
import com.zxy.studentapp.business.live.controller.GenseeController;

/**
 * Every callback except onAsEnd and a failed join confirmation marks the camera live.
 */
public class IAsImp implements IAsCallBack {
	
	private GenseeController mGenseeController;
	
	public IAsImp(GenseeController mGenseeController) {
		this.mGenseeController = mGenseeController;
		Log.d("IAsImp", "IAsImp");
	}

	@Override
	public void onAsBegin(long ownerId) {
		mGenseeController.cameraLive(true);
		Log.d("IAsImp", "onAsBeginccc");
	}

	@Override
	public void onAsData(byte[] data, int width, int height) {
		Log.d("IAsImp", "onAsData");
		// Each onAsData call repeats cameraLive(true); the frame bytes and size are not used.
		mGenseeController.cameraLive(true);
	}

	@Override
	public void onAsEnd() {
		mGenseeController.cameraLive(false);
		Log.d("IAsImp", "onAsEnd");
	}
	
	@Override
	public void onAsJoinConfirm(boolean confirm) {
		// A false confirm is only logged and leaves the camera state as it was.
		if (confirm) {
			mGenseeController.cameraLive(true);
		}
		Log.d("IAsImp", "onAsJoinConfirm");
	}
}
