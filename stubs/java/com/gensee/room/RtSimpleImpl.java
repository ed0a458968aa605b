// Stand-in for the Gensee live-class SDK's room base class: holds the room (RtSdk) and the views
// and receives the room, video, screen-share and live-on-demand events with no default action.
package com.gensee.room;

import android.content.Context;

import com.gensee.callback.IAsCallBack;
import com.gensee.callback.ILodCallBack;
import com.gensee.callback.IVideoCallBack;
import com.gensee.routine.LiveodItem;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;

public abstract class RtSimpleImpl implements IVideoCallBack, IAsCallBack, ILodCallBack {
    private final RtSdk rtSdk = new RtSdk(this);
    private GSVideoView videoView;
    private GSDocViewGx docView;

    public abstract Context onGetContext();

    protected abstract void onVideoStart();

    protected abstract void onVideoEnd();

    protected abstract void onRelease(int reason);

    public RtSdk getRtSdk() {
        return rtSdk;
    }

    public void setVideoView(GSVideoView videoView) {
        this.videoView = videoView;
    }

    public void setGSDocViewGx(GSDocViewGx docView) {
        this.docView = docView;
    }

    /** Joins the room described by the parameters RtComp produced. */
    public void joinWithParam(String k, String rtParams) {
        rtSdk.join(rtParams);
    }

    public void leave(boolean isClose) {
        rtSdk.leave();
    }

    public void onRoomJoin(int result, UserInfo self, boolean isMobile) { }

    public void onRoomLeave(int reason) { }

    public void onRoomPublish(State state) { }

    public void onJoin(boolean joined) { }

    public void onChatMode(int mode) { }

    @Override
    public void onVideoActived(UserInfo userInfo, boolean active) { }

    @Override
    public void onVideoCameraAvailiable(boolean available) { }

    @Override
    public void onVideoCameraClosed() { }

    @Override
    public void onVideoCameraOpened() { }

    @Override
    public void onVideoDataRender(long userId, int width, int height, int format, float ratio, byte[] data) { }

    @Override
    public void onVideoDisplay(UserInfo userInfo) { }

    @Override
    public void onVideoJoin(UserInfo userInfo) { }

    @Override
    public void onVideoJoinConfirm(boolean confirm) { }

    @Override
    public void onVideoLeave(long userId) { }

    @Override
    public void onVideoUndisplay(long userId) { }

    @Override
    public void onAsBegin(long ownerId) { }

    @Override
    public void onAsData(byte[] data, int width, int height) { }

    @Override
    public void onAsEnd() { }

    @Override
    public void onAsJoinConfirm(boolean confirm) { }

    @Override
    public void onLodAdd(LiveodItem item) { }

    @Override
    public void onLodFailed(String lodId) { }

    @Override
    public void onLodPause(LiveodItem item) { }

    @Override
    public void onLodPlaying(LiveodItem item) { }

    @Override
    public void onLodRemove(String lodId) { }

    @Override
    public void onLodSkip(LiveodItem item) { }

    @Override
    public void onLodStart(LiveodItem item) { }

    @Override
    public void onLodStop(LiveodItem item) { }
}
