package com.zxy.gensee.impl;

import android.annotation.SuppressLint;
import android.content.Context;

import com.gensee.room.RtSimpleImpl;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;
import com.zxy.gensee.inter.PlayerInter;
import com.zxy.gensee.utils.AlertUtil;

/**
 * Room callbacks for the live SDK. Every UI effect goes through the activity returned by
 * PlayerInter.getContext().
 */
public class RtImpl extends RtSimpleImpl {
	private String TAG = "RtImpl";
	private PlayerInter mPlayerInter = null;
	public RtImpl(PlayerInter player) {
		this.mPlayerInter = player;
	}
	@Override
	public Context onGetContext() {
		return mPlayerInter.getContext().getBaseContext();
	}
	protected void onVideoStart() {
		GenseeLog.d(TAG, "onVideoStart");
	}
	protected void onVideoEnd() {
		GenseeLog.d(TAG, "onVideoEnd");
	}
	@Override
	public void onJoin(boolean flag) {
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
	public void onRoomJoin(final int result, final UserInfo userInfo, boolean flag) {
		super.onRoomJoin(result, userInfo, flag);
		// setSelf runs before the result is checked, so it also receives userInfo when the join
		// fails.
		mPlayerInter.setSelf(userInfo);
		GenseeLog.d(TAG,
				"onRoomJoin");
		// The toast is posted through runOnUiThread so it shows no matter which thread the SDK
		// calls back on.
		mPlayerInter.getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String str = null;
				switch (result) {
					// A success shows its own toast and leaves str null, so the shared toast below
					// is skipped. Codes above 6 show the raw number.
					case 0:
						str = null;
						AlertUtil.toast(mPlayerInter.getContext(),"您已加入成功");
						break;
					case 1:
						str = "加入失败，重试或联系管理员";
						break;
					case 2:
						str = "直播间已被锁定";
						break;
					case 3:
						str = "老师已经加入，请以其他身份加入";
						break;
					case 4:
						str = "人数已满，联系管理员";
						break;
					case 5:
						str = "编码不匹配";
						break;
					case 6:
						str = "已经超过直播结束时间";
						break;
					default:
						str = "其他结果码：" + result + "联系管理员";
						break;
				}
				if (null != str) {
					AlertUtil.toast(mPlayerInter.getContext(), str);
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
