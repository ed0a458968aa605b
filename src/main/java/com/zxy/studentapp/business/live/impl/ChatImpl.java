/*
 * Receives chat callbacks and hands them to the controller, the only state it holds. Public
 * messages are rebuilt as a sender UserInfo and stripped of span tags before getChatInfo, and chat
 * on/off changes become an int code for onChatEnable; the censor and join callbacks go no further
 * than logging.
 */
package com.zxy.studentapp.business.live.impl;

import android.util.Log;

import com.gensee.callback.IChatCallBack;
import com.gensee.entity.ChatMsg;
import com.gensee.routine.UserInfo;
import com.zxy.studentapp.business.live.controller.GenseeController;

public class ChatImpl implements IChatCallBack {
	
	private GenseeController mGenseeController;
	
	public ChatImpl(GenseeController controller){
		this.mGenseeController = controller;
	}
	
	@Override
	public void onChatCensor(long senderID, String msg) { }
	
	@Override
	public void onChatJoinConfirm(boolean confirm) {
		if(confirm){
			Log.d("GenseeController", "chat is loadding sucessddd");
		} else{
			Log.d("GenseeController", "chat is loadding failedccc");
		}
	}

	//公开聊天
	@Override
	public void onChatMessage(ChatMsg chatMsg) {
		Log.d("GenseeController", "chat is ChatMsg ChatMsg"+chatMsg.getContent());
		// The new UserInfo carries only the sender name and id, the two fields the message
		// supplies.
		UserInfo sender = new UserInfo();
		sender.setName(chatMsg.getSender());
		sender.setId(chatMsg.getSenderId());
		// Removes literal span tags, so "<span>hi</span>" reaches the controller as "hi"; the
		// content must be non-null or replace throws.
		mGenseeController.getChatInfo(sender, chatMsg.getContent().replace("<span>", "").replace("</span>", ""), chatMsg.getRichText()); 
	}
 
	public void onChatWithPublic(UserInfo info, String msg, String notice) {
		// Uses the same tag stripping as onChatMessage, but the caller supplies the UserInfo and
		// the notice passes through unchanged.
		mGenseeController.getChatInfo(info, msg.replace("<span>", "").replace("</span>", ""),notice);
	}

	@Override
	public void onChatEnable(boolean enble) {
		Log.d("GenseeController", "chat is loadding bbbbbb"+enble);
		
		// Enabled sends 0 and disabled sends 1.
		if(enble){
			mGenseeController.onChatEnable(0);
		}else{
			mGenseeController.onChatEnable(1);
		}
	}
}
