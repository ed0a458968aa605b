/*
 * Creates danmaku and writes their motion and fade values. The two-argument createDanmaku also
 * gives the item its context's flags, so it passes the view's flag check.
 */
package com.zxy.video.danmuku.danmaku.model.android;

import com.zxy.video.danmuku.danmaku.model.BaseDanmaku;

/**
 * Builds danmaku and fills the path of special ones. Path coordinates are given on a reference
 * display and multiplied by the scale factors.
 */
public class DanmakuFactory {

    public BaseDanmaku createDanmaku(int type) {
        return new BaseDanmaku(type);
    }

    public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
        BaseDanmaku danmaku = createDanmaku(type);
        danmaku.flags = context.mGlobalFlagValues;
        return danmaku;
    }

    public void fillTranslationData(BaseDanmaku item, float beginX, float beginY, float endX, float endY,
                                    long translationDuration, long translationStartDelay, float scaleX, float scaleY) {
        // Only positions are scaled, while the duration and the delay are stored as given. For
        // example, beginX 100 with scaleX 2.5 becomes 250.
        item.beginX = beginX * scaleX;
        item.beginY = beginY * scaleY;
        item.endX = endX * scaleX;
        item.endY = endY * scaleY;
        item.translationDuration = translationDuration;
        item.translationStartDelay = translationStartDelay;
    }

    public void fillAlphaData(BaseDanmaku item, int beginAlpha, int endAlpha, long alphaDuration) {
        // Stored unchanged. The view fades linearly from beginAlpha to endAlpha over
        // alphaDuration, counted from the item's time with no start delay.
        item.beginAlpha = beginAlpha;
        item.endAlpha = endAlpha;
        item.alphaDuration = alphaDuration;
    }
}
