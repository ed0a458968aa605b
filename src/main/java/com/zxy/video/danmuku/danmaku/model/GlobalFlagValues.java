package com.zxy.video.danmuku.danmaku.model;

/**
 * Flags shared by the danmaku of one context; an item whose flags are not its context's is not
 * drawn.
 */
public class GlobalFlagValues {
}
