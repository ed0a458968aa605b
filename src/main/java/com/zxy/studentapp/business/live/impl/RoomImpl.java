/*
 * Acts as the room-level callback for a live session. It extends RtSimpleImpl and also takes chat,
 * document, Q&A and component callbacks, so one object can serve all of them. Each event is
 * forwarded to the shared controller. Room join and release results are turned into user-facing
 * text on the UI thread through the PlayerInter's activity. Chat, document and Q&A events are
 * forwarded the same way as in ChatImpl, DocImpl and QAImpl, and onInited and onErr pass straight
 * through.
 */
package com.zxy.studentapp.business.live.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IDocCallBack;
import com.gensee.callback.IQACallback;
import com.gensee.entity.ChatMsg;
import com.gensee.net.RtComp;
import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.qa.QaQuestion;
import com.gensee.room.RtSimpleImpl;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.zxy.gensee.inter.PlayerInter;
import com.zxy.gensee.utils.AlertUtil;
import com.zxy.studentapp.business.live.controller.GenseeController;

public class RoomImpl extends RtSimpleImpl implements IChatCallBack, IDocCallBack, IQACallback, RtComp.Callback {

	private GenseeController mGenseeController;
	/**
	 * Supplies the Android context, the UI thread and the self user record. It must be non-null
	 * before any callback that uses it arrives, because each of those uses dereferences it.
	 */
	private PlayerInter mPlayerInter = null;
	
	public RoomImpl(PlayerInter mPlayerInter, GenseeController controller) {
		this.mGenseeController = controller;
		this.mPlayerInter = mPlayerInter;
	}
	
	@Override
	public Context onGetContext() {
		// Gives the SDK the base context wrapped by the player's activity rather than the activity
		// itself.
		return mPlayerInter.getContext().getBaseContext();
	}
	
	@Override
	public void onChatMode(int mode) {
		super.onChatMode(mode);
		// The raw mode int is passed on unchanged.
		mGenseeController.chatdeny(mode);
	}
	
	@Override
	public void onVideoActived(UserInfo userInfo, boolean hasVideo) {
		super.onVideoActived(userInfo, hasVideo);
		// Passes hasVideo straight through, as VideoImpl's onVideoActived does.
		mGenseeController.cameraLive(hasVideo);
	}
 
	@Override
	public void onRoomJoin(final int result, UserInfo self, boolean isMobile) {
		super.onRoomJoin(result, self, isMobile);
		// Self is stored on the player before the UI hop, so it is set even when the join code is
		// a failure.
		mPlayerInter.setSelf(self);
		// Toasts and tips touch views, so result handling is posted to the UI thread; result is
		// final so the Runnable can read it.
		mPlayerInter.getContext().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A null value here means success. Only case 0 leaves it null, so every other
				// code, including unknown ones through default, reaches the tip below.
				String msg = null;
				switch (result) {
				case 0://登录成功
					AlertUtil.toast(mPlayerInter.getContext(), "您已加入成功");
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
					// For example, result 9 produces the fallback text with 9 embedded in it.
					msg = "其他结果码：" + result + "联系管理员";
					break;
				}
				
				if(msg != null){
					mGenseeController.liveTip(msg);
					// A failed join also marks the camera as not live.
					mGenseeController.cameraLive(false);
				}
			}
		});
	}

	@Override
	public void onRoomLeave(int result) {
		super.onRoomLeave(result);
		// Leaving only refreshes the UI; the result code is not examined.
		mGenseeController.refreshUI();
	}

	@Override
	public void onRoomPublish(State state) {
		super.onRoomPublish(state);
	}
	
	@Override
	protected void onVideoEnd() { }
	
	@Override
	protected void onVideoStart() { }
	
	@Override
	protected void onRelease(final int result) {
		// Unlike onRoomJoin this does not call super; it only posts a tip to the UI thread.
		mPlayerInter.getContext().runOnUiThread(new Runnable() {
			@SuppressLint({ "NewApi", "NewApi" })
			@Override
			public void run() {
				// This default text is kept for codes outside 0 to 3, since the switch has no
				// default case; result 7, for instance, shows it unchanged.
				String msg = "已退出";
				switch (result){
				case 0:
					msg = "您已经成功退出";
					break;
				case 1:
					msg = "您已被踢出";
					break;
				case 2:
					msg = "时间已过";
					break;
				case 3:
					msg = "直播间已经被关闭";
					break;
				}
				
				// Runs for every result, unlike onRoomJoin, where success produces no tip.
				mGenseeController.liveTip(msg);
			}
		});
	}
	@Override
	public void onChatCensor(long senderID, String msg) { }
	
	@Override
	public void onChatJoinConfirm(boolean confirm) {}

	@Override
	public void onDocClosed(int docId) {
		mGenseeController.hideDoc();
	}
	
	@Override
	public void onDocGotoAnimation(int docId, int viewId, int toPageId) {}
	
	@Override
	public void onDocGotoPage(int docId, int viewId, int pageId) {}
	
	@Override
	public void onDocJoinConfirm(boolean confirm) {}
	
	@Override
	public void onDocOpened(PduDoc doc) {
		mGenseeController.showDoc();
	}
 
	@Override
	public void onDocPageReady(int docId, PduPage page, byte[] data) {}
	
	@Override
	public void onDocPageSize(int docId, int pageId) {}
	
	@Override
	public void onDocReceiveAnno(int docId, int pageId, AbsAnno ab) {}
	
	@Override
	public void onDocRemoveAnno(int docId, int pageId, long annoId) {}
	
	@Override
	public void onDocRename(int docId, String docName) {}
	
	@Override
	public void onDocSavedOnServer(int docId, boolean firstFlag, boolean secondFlag) {}
	
	@Override
	public void onDocUploadStatus(int docId, int txPrecent) {}
	
	@Override
	public void onJoin(boolean joined) { }
	
	@Override
	public void onPageChanged(int docId, int viewId, int pageId, int step) { }
	
	@Override
	public void onQaJoinConfirm(int result) {	}

	@Override
	public void onAsBegin(long ownerId) {
		super.onAsBegin(ownerId);
		// onAsBegin and onAsEnd set cameraLive to true and false after the base handling, as
		// IAsImp does.
		mGenseeController.cameraLive(true);
	}
	
	@Override
	public void onAsEnd() {
		super.onAsEnd();
		mGenseeController.cameraLive(false);
	}

	@Override
	public void onChatMessage(ChatMsg msg) {
		Log.d("GenseeController", "chat is ChatMsg ChatMsg" + msg.getContent());
		UserInfo sender = new UserInfo();
		sender.setName(msg.getSender());
		sender.setId(msg.getSenderId());
		mGenseeController.getChatInfo(sender, msg.getContent().replace("<span>", "").replace("</span>", ""), msg.getRichText());
	}

	@Override
	public void onChatEnable(boolean enble) {
		Log.d("GenseeController", "chat is loadding bbbbbb" + enble);
		// Uses the same encoding as ChatImpl: enabled sends 0 and disabled sends 1.
		if (enble) {
			mGenseeController.onChatEnable(0);
		} else {
			mGenseeController.onChatEnable(1);
		}
	}

	@Override
	public void onQaSettingUpdate(boolean setting1, boolean setting2,
			boolean setting3) {
		Log.d("GenseeController", "xxx" + setting3);
		// Only setting3 is read; true sends 1, which is the reverse of the chat encoding.
		if (setting3) {
			mGenseeController.qaSettingUpdate(1);
		} else {
			mGenseeController.qaSettingUpdate(0);
		}
	}

	@Override
	public void onQaQuestion(QaQuestion qaQuestion, int type) {
		mGenseeController.getQAInfo(qaQuestion, type);
	}

	@Override
	public void onInited(String initResult) {
		// The initialisation result string and the error codes pass through unchanged to the
		// controller.
		mGenseeController.onInited(initResult);
	}
	
	@Override
	public void onErr(int errCode) {
		mGenseeController.onErr(errCode);
	}
}
