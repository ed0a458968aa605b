// Stand-in for the Gensee live-class SDK's video callback (not served on Maven Central).
package com.gensee.callback;

import com.gensee.routine.UserInfo;

public interface IVideoCallBack {
    void onVideoActived(UserInfo userInfo, boolean active);

    void onVideoCameraAvailiable(boolean available);

    void onVideoCameraClosed();

    void onVideoCameraOpened();

    void onVideoDataRender(long userId, int width, int height, int format, float ratio, byte[] data);

    void onVideoDisplay(UserInfo userInfo);

    void onVideoJoin(UserInfo userInfo);

    void onVideoJoinConfirm(boolean confirm);

    void onVideoLeave(long userId);

    void onVideoUndisplay(long userId);
}
