package com.zxy.video.danmuku.danmaku.model;

/**
 * The time of a danmaku view, in milliseconds since it started; it stands still while paused.
 */
public class DanmakuTimer {
    public long currMillisecond;
}
