/*
 * Room callback handler that passes room events to a PlayerInter. It gives the SDK the player's
 * base context, stores the joined user and turns join result codes into toasts on the UI thread.
 * The other callbacks only log, do nothing, or defer to the superclass.
 */
package com.zxy.gensee.impl;

import android.annotation.SuppressLint;
import android.content.Context;

import com.gensee.room.RtSimpleImpl;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;
import com.zxy.gensee.inter.PlayerInter;
import com.zxy.gensee.utils.AlertUtil;

public class RtImpl extends RtSimpleImpl {
	private String TAG = "RtImpl";
	/**
	 * Set only by the constructor. onGetContext, onRoomJoin and onRelease use it without a null
	 * check, so it must not be null.
	 */
	private PlayerInter mPlayerInter = null;
	public RtImpl(PlayerInter player) {
		this.mPlayerInter = player;
	}
	@Override
	public Context onGetContext() {
		// Gives the SDK the base context wrapped by the player's context, not the wrapper itself.
		return mPlayerInter.getContext().getBaseContext();
	}
	protected void onVideoStart() {
		GenseeLog.d(TAG, "onVideoStart");
	}
	protected void onVideoEnd() {
		GenseeLog.d(TAG, "onVideoEnd");
	}
	@Override
	public void onJoin(boolean joined) {
	}

	@Override
	public void onVideoCameraClosed() {
		super.onVideoCameraClosed();
	}
	@Override
	public void onVideoCameraOpened() {
		super.onVideoCameraOpened();
	}
	@Override
	public void onVideoActived(UserInfo userInfo, boolean active) {
		super.onVideoActived(userInfo, active);
	}
	@Override
	public void onRoomJoin(final int result, final UserInfo userInfo, boolean isMobile) {
		super.onRoomJoin(result, userInfo, isMobile);
		// The user is stored before the result is checked, so it is set even when result is a
		// failure code.
		mPlayerInter.setSelf(userInfo);
		GenseeLog.d(TAG,
				"onRoomJoin");
		// Toasts are shown through runOnUiThread, so this callback may run on any thread. result
		// is final so the runnable can read it.
		mPlayerInter.getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String msg = null;
				switch (result) {
					// A success shows its own toast and leaves msg null, so the shared toast below
					// is skipped. Codes above 6 show the raw number.
					case 0:
						msg = null;
						AlertUtil.toast(mPlayerInter.getContext(),"您已加入成功");
						break;
					case 1:
						msg = "加入失败，重试或联系管理员";
						break;
					case 2:
						msg = "直播间已被锁定";
						break;
					case 3:
						msg = "老师已经加入，请以其他身份加入";
						break;
					case 4:
						msg = "人数已满，联系管理员";
						break;
					case 5:
						msg = "编码不匹配";
						break;
					case 6:
						msg = "已经超过直播结束时间";
						break;
					default:
						// Negative codes also end up here; for example, -1 shows the message with
						// -1 in it.
						msg = "其他结果码：" + result + "联系管理员";
						break;
				}
				if (null != msg) {
					AlertUtil.toast(mPlayerInter.getContext(), msg);
				}
			}
		});
	}
	@Override
	public void onRoomPublish(State state) {
		super.onRoomPublish(state);
	}
	@Override
	protected void onRelease(final int reason) {
		mPlayerInter.getContext().runOnUiThread(new Runnable() {
			// Suppresses the API-level lint warning for isDestroyed(), which the platform added in
			// API level 17.
			@SuppressLint("NewApi")
			@Override
			public void run() {
				switch (reason) {
					default:
						if (mPlayerInter.getContext().isDestroyed()) {
							return;
						}
						break;
				}
				
			}
		});

	}
	@Override
	public void onRoomLeave(int reason) {
		super.onRoomLeave(reason);
	}
}
