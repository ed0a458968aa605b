/*
 * Handles the ILodCallBack events for LiveodItem entries purely as logging hooks. Each callback
 * writes one debug line under the LodImpl tag naming the event. None reads its item or id or calls
 * the controller passed in.
 */
package com.zxy.studentapp.business.live.impl;

import android.util.Log;

import com.gensee.callback.ILodCallBack;
import com.gensee.routine.LiveodItem;
import com.zxy.studentapp.business.live.controller.GenseeController;

public class LodImpl implements ILodCallBack {
	
	private GenseeController mGenseeController;
	
	public LodImpl(GenseeController mGenseeController){
		this.mGenseeController = mGenseeController;
		// The constructor also logs, which marks when the handler is created.
		Log.d("LodImpl", "LodImpl");
	}
	
	@Override
	public void onLodAdd(LiveodItem liveItem) {
		Log.d("LodImpl", "onLodAdd");
	}
	
	@Override
	public void onLodFailed(String lodId) {
		Log.d("LodImpl", "onLodFailed");
	}
	
	@Override
	public void onLodPause(LiveodItem liveItem) {
		Log.d("LodImpl", "onLodPause");
	}
	
	@Override
	public void onLodPlaying(LiveodItem liveItem) {
		Log.d("LodImpl", "onLodPlaying");
	}
	
	@Override
	public void onLodRemove(String lodId) {
		Log.d("LodImpl", "onLodRemove");
	}
	
	@Override
	public void onLodSkip(LiveodItem liveItem) {
		Log.d("LodImpl", "onLodSkip");
	}
	
	@Override
	public void onLodStart(LiveodItem liveItem) {
		Log.d("LodImpl", "onLodStart");
	}
	
	@Override
	public void onLodStop(LiveodItem liveItem) {
		Log.d("LodImpl", "onLodStop");
	}
}
