// Stand-in for the Gensee live-class SDK's screen-share callback (not served on Maven Central).
package com.gensee.callback;

public interface IAsCallBack {
    void onAsBegin(long ownerId);

    void onAsData(byte[] data, int width, int height);

    void onAsEnd();

    void onAsJoinConfirm(boolean confirm);
}
