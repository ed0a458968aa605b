/*
 * Forwards AliPlayer callbacks into ZXYVideoPlayer: prepared becomes PREPARE_STATE, first rendered
 * frame START_STATE, and completion COMPLETE_STATE after the module is told. Info events go to the
 * module, loading begin and end toggle the view's buffering indicator, and an error saves the
 * position, pauses and marks the video finished.
 */
package com.zxy.video.alivideo;

import android.widget.Toast;

import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.InfoBean;
import com.zxy.video.ZXYVideoPlayer;
import com.zxy.video.views.VideoView;

/**
 * Turns the AliPlayer events into ZXYVideoPlayer states: prepared 4, first frame 6, end 5.
 */
public class AliyunPlayerListener implements IPlayer.OnPreparedListener, IPlayer.OnErrorListener,
        IPlayer.OnLoadingStatusListener, IPlayer.OnStateChangedListener, IPlayer.OnCompletionListener,
        IPlayer.OnInfoListener, IPlayer.OnRenderingStartListener, IPlayer.OnTrackChangedListener,
        IPlayer.OnSeekCompleteListener, IPlayer.OnSeiDataListener {

    private final ZXYVideoPlayer zxyVideoPlayer;
    private final AliVideoModule aliVideoModule;

    public AliyunPlayerListener(ZXYVideoPlayer zxyVideoPlayer, AliVideoModule aliVideoModule) {
        this.zxyVideoPlayer = zxyVideoPlayer;
        this.aliVideoModule = aliVideoModule;
    }

    @Override
    public void onPrepared() {
        zxyVideoPlayer.stateMachine(ZXYVideoPlayer.PREPARE_STATE);
    }

    @Override
    public void onRenderingStart() {
        zxyVideoPlayer.stateMachine(ZXYVideoPlayer.START_STATE);
    }

    @Override
    public void onCompletion() {
        // The module is told of the end before the state machine draws the completed state.
        aliVideoModule.onComplete(true);
        zxyVideoPlayer.stateMachine(ZXYVideoPlayer.COMPLETE_STATE);
    }

    @Override
    public void onInfo(InfoBean infoBean) {
        aliVideoModule.onInfo(infoBean);
    }

    /**
     * The video stops where it failed; like a finished video, the next play loads it again, from
     * that position.
     */
    @Override
    public void onError(int code, String msg) {
        VideoView videoView = zxyVideoPlayer.getVideoView();
        // Clears any buffering indicator left by a loading start.
        videoView.buffering(false);
        // The position is saved first; with the complete flag set, the next PLAY_STATE goes
        // through the network check and START seeks back to it.
        videoView.setLastPos(aliVideoModule.getCurrentPosition());
        zxyVideoPlayer.stateMachine(ZXYVideoPlayer.PAUSE_STATE);
        videoView.setComplete(true);
        Toast.makeText(videoView.getContext(), "视频播放失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadingBegin() {
        zxyVideoPlayer.getVideoView().buffering(true);
    }

    @Override
    public void onLoadingEnd() {
        zxyVideoPlayer.getVideoView().buffering(false);
    }
}
