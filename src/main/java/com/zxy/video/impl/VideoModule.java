/*
 * Contract for a playback engine: path and surface setup, start, pause, stop, seek and reset,
 * volume, speed and zoom, with positions and durations as longs.
 */
package com.zxy.video.impl;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zxy.video.bean.VideoSize;

/**
 * The player engine ZXYVideoPlayer drives. Times are in milliseconds.
 */
public interface VideoModule {
    long getDuration();

    void seekTo(long position);

    boolean isPlaying();

    void setVolume(float left, float right);

    /**
     * Returns a VideoSize holder whose fields carry no checks, so callers get whatever values the
     * engine sets.
     */
    VideoSize getVideoSize();

    long getCurrentPosition();

    void load(SurfaceView view);

    void setCurrentPath(String path);

    void start();

    void release();

    void pause();

    void stop();

    void reset();

    void setDisplay(SurfaceHolder surfaceHolder);

    boolean playerIdinited();

    void setVideoSpeed(String speed);

    void zoomScreen(boolean isFull);

    void setVideoSpeedPlay(String speed);

    float getVolume();

    void setReferer(String referer);
}
