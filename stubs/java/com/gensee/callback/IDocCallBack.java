// Stand-in for the Gensee live-class SDK's document callback (not served on Maven Central).
package com.gensee.callback;

import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;

public interface IDocCallBack {
    void onDocClosed(int docId);

    void onDocGotoAnimation(int docId, int viewId, int toPageId);

    void onDocGotoPage(int docId, int viewId, int pageId);

    void onDocJoinConfirm(boolean confirm);

    void onDocOpened(PduDoc doc);

    void onDocPageReady(int docId, PduPage page, byte[] data);

    void onDocPageSize(int docId, int pageId);

    void onDocReceiveAnno(int docId, int pageId, AbsAnno anno);

    void onDocRemoveAnno(int docId, int pageId, long annoId);

    void onDocRename(int docId, String docName);

    void onDocSavedOnServer(int docId, boolean firstFlag, boolean secondFlag);

    void onDocUploadStatus(int docId, int txPercent);

    void onPageChanged(int docId, int viewId, int pageId, int step);
}
