package com.zxy.video.danmuku.danmaku.model;

/**
 * How long a danmaku stays on screen, in milliseconds.
 */
public class Duration {
    public long value;

    public Duration(long value) {
        this.value = value;
    }
}
