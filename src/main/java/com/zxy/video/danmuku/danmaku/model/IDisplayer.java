package com.zxy.video.danmuku.danmaku.model;

/**
 * The surface danmaku are drawn on.
 */
public interface IDisplayer {
    int getWidth();

    int getHeight();

    float getDensity();
}
