/*
 * Adapts ijkplayer callbacks to a VideoPlayerIJK. One object implements eight listener interfaces
 * so it can be registered for all of them. It forwards only three events to stateMachine as
 * numeric codes: prepared (4), completion (5) and video rendering start (6). The other callbacks
 * do nothing.
 */
package com.zxy.video.impl;

import com.zxy.video.VideoPlayerIJK;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

public class VideoPlayerListener implements IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnVideoSizeChangedListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnTimedTextListener{
    /**
     * Receiver of every forwarded event, fixed at construction.
     */
    private VideoPlayerIJK mVideoPlayerIJK;
    private String TAG = "VideoPlayerListener";

    public VideoPlayerListener(VideoPlayerIJK videoPlayerIJK) {
        mVideoPlayerIJK = videoPlayerIJK;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {

    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        mVideoPlayerIJK.stateMachine(4);
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {

    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        mVideoPlayerIJK.stateMachine(5);
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {

        //视频开始渲染
        if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START){
            // Only the rendering-start info code is forwarded; all other codes are ignored.
            mVideoPlayerIJK.stateMachine(6);
        }
        // Returns false for every info code, including rendering start, so the event is never
        // reported as consumed here.
        return false;
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {

    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        // Returns false without any handling, leaving the error reported as not handled by this
        // listener.
        return false;
    }

    @Override
    public void onTimedText(IMediaPlayer iMediaPlayer, IjkTimedText ijkTimedText) {

    }
}
