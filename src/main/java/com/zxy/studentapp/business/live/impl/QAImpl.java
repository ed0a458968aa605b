/*
 * Forwards Q&A callbacks to the controller. Questions go to getQAInfo with their type, and
 * settings updates become an int for qaSettingUpdate.
 */
package com.zxy.studentapp.business.live.impl;

import android.util.Log;

import com.gensee.callback.IQACallback;
import com.gensee.qa.QaQuestion;
import com.zxy.studentapp.business.live.controller.GenseeController;

public class QAImpl implements IQACallback {
	
	private GenseeController mGenseeController;
	
	public QAImpl(GenseeController controller){
		this.mGenseeController = controller;
	}

	@Override
	public void onQaJoinConfirm(int result) {
		// Logs the same text whatever the result is.
		Log.d("GenseeController", "qa is loadding sucess");
	}
	
	@Override
	public void onQaQuestion(QaQuestion qaQuestion, int type) {
		mGenseeController.getQAInfo(qaQuestion, type);
	}

	@Override
	public void onQaSettingUpdate(boolean setting1,boolean setting2, boolean setting3) {
		Log.d("GenseeController", "xxx"+setting3);
		// Only setting3 is read: true sends 1 and false sends 0, the reverse of the chat enable
		// encoding.
		if(setting3){
			mGenseeController.qaSettingUpdate(1);
		}else{
			mGenseeController.qaSettingUpdate(0);
		}
	}
}
