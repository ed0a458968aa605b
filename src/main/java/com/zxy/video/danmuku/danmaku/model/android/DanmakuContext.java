/*
 * Collects the settings a DanmakuView reads on every draw: text style and its value, duplicate
 * merging, speed and text scale, the margin between lines and the per-type line limits. Setters
 * return the same instance so that calls chain after create(). Nothing is checked, and each map
 * passed in replaces the default by reference.
 */
package com.zxy.video.danmuku.danmaku.model.android;

import com.zxy.video.danmuku.danmaku.model.BaseDanmaku;
import com.zxy.video.danmuku.danmaku.model.GlobalFlagValues;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Settings of a danmaku view. Styles: 1 shadow of the given radius, 2 outline of the given width.
 * Line limits and overlap prevention are per danmaku type and apply to scrolling items.
 */
public class DanmakuContext {
    public static final int STYLE_SHADOW = 1;
    public static final int STYLE_STROKEN = 2;

    /**
     * Each context owns one flags object, and items made through the factory with this context
     * point at it. The view draws an item only if its flags are null or are this object.
     */
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();
    public final GlobalFlagValues mGlobalFlagValues = new GlobalFlagValues();
    public int danmakuStyle;
    public float styleValue;
    public boolean duplicateMergingEnabled;
    /**
     * Multiplies the crossing time of a scrolling item, so an item lasting 4000 ms takes 6000 ms
     * with 1.5.
     */
    public float scrollSpeedFactor = 1f;
    public float scaleTextSize = 1f;
    public int margin;
    public Map<Integer, Integer> maximumLines = new HashMap<>();
    public Map<Integer, Boolean> overlappingPrevented = new HashMap<>();
    /**
     * Compares by time alone, so equal times count as equal, and Danmakus places a new item after
     * the ones it ties with.
     */
    private final Comparator<BaseDanmaku> baseComparator = (a, b) -> Long.compare(a.getTime(), b.getTime());

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDanmakuStyle(int style, float value) {
        danmakuStyle = style;
        styleValue = value;
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        duplicateMergingEnabled = enabled;
        return this;
    }

    /**
     * Above 1 scrolling items take longer to cross the view.
     */
    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        scaleTextSize = scale;
        return this;
    }

    public DanmakuContext setMaximumLines(Map<Integer, Integer> maxLines) {
        maximumLines = maxLines;
        return this;
    }

    public DanmakuContext preventOverlapping(Map<Integer, Boolean> prevented) {
        overlappingPrevented = prevented;
        return this;
    }

    public DanmakuContext setDanmakuMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public Comparator<BaseDanmaku> getBaseComparator() {
        return baseComparator;
    }
}
