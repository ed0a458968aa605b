/*
 * Reacts to document callbacks by showing or hiding the document area through the controller. Only
 * onDocOpened and onDocClosed act, calling showDoc and hideDoc. Their docId and PduDoc arguments
 * are ignored, so opening or closing any document toggles the same view. All page, annotation,
 * rename, upload and save callbacks are empty.
 */
package com.zxy.studentapp.business.live.impl;

import com.gensee.callback.IDocCallBack;
import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.zxy.studentapp.business.live.controller.GenseeController;

public class DocImpl implements IDocCallBack {

	private GenseeController mGenseeController;
	
	public DocImpl(GenseeController mGenseeController) {
		this.mGenseeController = mGenseeController;
	}

	@Override
	public void onDocClosed(int docId) {
		mGenseeController.hideDoc();
	}
	
	@Override
	public void onDocGotoAnimation(int docId, int viewId, int toPageId) {
		
	}
	
	@Override
	public void onDocGotoPage(int docId, int viewId, int pageId) {
		
	}
	
	/**
	 * The join result is ignored, so a failed document join hides nothing.
	 */
	@Override
	public void onDocJoinConfirm(boolean confirm) {
		
	}
	
	@Override
	public void onDocOpened(PduDoc doc) {
		mGenseeController.showDoc();
	}
 
	@Override
	public void onDocPageReady(int docId, PduPage page, byte[] data) {
		
	}
	
	@Override
	public void onDocPageSize(int docId, int pageId) {
		
	}
	
	@Override
	public void onDocReceiveAnno(int docId, int pageId, AbsAnno ab) {
		
	}
	
	@Override
	public void onDocRemoveAnno(int docId, int pageId, long annoId) {
		
	}
	
	@Override
	public void onDocRename(int docId, String docName) {
		
	}
	
	@Override
	public void onDocSavedOnServer(int docId, boolean firstFlag, boolean secondFlag) {
		
	}
	
	@Override
	public void onDocUploadStatus(int docId, int txPrecent) {
		
	}
	
	@Override
	public void onPageChanged(int docId, int viewId, int pageId, int step) {
		
	}
}
