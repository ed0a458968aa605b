/*
 * Relays video callbacks to the controller's cameraLive flag. onVideoActived passes its active
 * flag through, camera opened sets it true and camera closed sets it false. The remaining
 * callbacks, including frame rendering, display, join and leave, only write debug logs and leave
 * the controller untouched.
 */
package com.zxy.studentapp.business.live.impl;

import android.util.Log;

import com.gensee.callback.IVideoCallBack;
import com.gensee.routine.UserInfo;
import com.zxy.studentapp.business.live.controller.GenseeController;

public class VideoImpl implements IVideoCallBack {
	
	private GenseeController mGenseeController;
	
	public VideoImpl(GenseeController mGenseeController) {
		this.mGenseeController = mGenseeController;
	}

	@Override
	public void onVideoActived(UserInfo userInfo, boolean active) {
		Log.d("VideoImpl", "onVideoActived");
		mGenseeController.cameraLive(active);
	}
	
	@Override
	public void onVideoCameraAvailiable(boolean available) {
		// Camera availability is only logged, so besides onVideoActived only the open and close
		// events move the flag.
		Log.d("VideoImpl", "");
	}
	
	@Override
	public void onVideoCameraClosed() {
		mGenseeController.cameraLive(false);
		Log.d("VideoImpl", "onVideoCameraClosed");
	}
	
	@Override
	public void onVideoCameraOpened() {
		mGenseeController.cameraLive(true);
		Log.d("VideoImpl", "onVideoCameraOpened");
	}
	
	@Override
	public void onVideoDataRender(long userId, int width, int height, int format,float ratio, byte[] data) {
		// Frame data is neither rendered nor stored here.
		Log.d("", "");
	}
	
	@Override
	public void onVideoDisplay(UserInfo userInfo) {
		Log.d("", "");
	}
	
	@Override
	public void onVideoJoin(UserInfo userInfo) {
		Log.d("VideoImpl", "onVideoJoin");
	}
	
	@Override
	public void onVideoJoinConfirm(boolean confirm) {
		Log.d("", "");
	}
	
	@Override
	public void onVideoLeave(long userId) {
		Log.d("", "");
	}
	
	@Override
	public void onVideoUndisplay(long userId) {
		Log.d("", "");
	}
}
