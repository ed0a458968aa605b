package com.zxy.video.danmuku.danmaku.model;

import android.graphics.RectF;

/**
 * One danmaku. A TYPE_SCROLL_RL item crosses the view from right to left on a line of its own; a
 * TYPE_SPECIAL item moves along its translation path and fades along its alpha data. Times are in
 * the milliseconds of the view's DanmakuTimer.
 */
public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_SPECIAL = 7;

    public final int type;
    public String text;
    public float textSize;
    public int textColor;
    public int textShadowColor;
    public int borderColor;
    public int padding;
    public int priority;
    public int index;
    public float rotationY;
    public float rotationZ;
    public Duration duration;
    public GlobalFlagValues flags;
    /**
     * Where the item was drawn last, for clicks; set by the view.
     */
    public final RectF bounds = new RectF();
    /**
     * Line of a scrolling item, -1 until the view gives it one.
     */
    public int line = -1;

    public float beginX, beginY, endX, endY;
    public long translationDuration, translationStartDelay;
    public int beginAlpha = 255, endAlpha = 255;
    public long alphaDuration;

    private long time;
    private DanmakuTimer timer;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setTimer(DanmakuTimer timer) {
        this.timer = timer;
    }

    public boolean isShownAt(long now) {
        return now >= time && (duration == null || now <= time + duration.value);
    }

    public boolean isOutdatedAt(long now) {
        return duration != null && now > time + duration.value;
    }

    /**
     * Share of total that elapsed is, 0 to 1.
     */
    public static float progress(long elapsed, long total) {
        if (total <= 0) return 1f;
        return Math.max(0f, Math.min(1f, (float) elapsed / total));
    }
}
