/*
 * Callbacks reporting playback progress, lifecycle states and user actions such as full screen,
 * audio switch and back.
 */
package com.zxy.video.impl;

public interface ToJsProgressListener {
    void onProgressCallback(long durationSec, long progress);
    void onStart();
    void onPlay();
    void onPause();
    void onPrepare();
    void onComplete();
    void onPlaying();

    void fullScreen();
    void videoChangeAudio();
    void videoBack();

    //显示时间倒计时ui提醒
    void videoTipTimeout(int duration);
}
