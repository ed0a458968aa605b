/*
 * Builds danmaku items for a danmaku view. parse() returns a time-sorted Danmakus collection.
 * addDanmaku makes a right-to-left scrolling item. addOneDanmu makes a special item that moves
 * horizontally from maxRoute to -300 at a random height, with constant alpha, over tranduration.
 * Both add methods read the view's current time, and neither adds the item itself. addOneDanmu
 * passes mDispScaleX and mDispScaleY, which stay 0 until setDisplayer has run.
 */
package com.zxy.video.danmuku.impl;

import android.content.Context;
import android.graphics.Color;

import com.alritec.commonlib.utils.PhoneUtils;
import com.zxy.video.danmuku.danmaku.model.BaseDanmaku;
import com.zxy.video.danmuku.danmaku.model.Duration;
import com.zxy.video.danmuku.danmaku.model.IDisplayer;
import com.zxy.video.danmuku.danmaku.model.android.Danmakus;
import com.zxy.video.danmuku.danmaku.parser.BaseDanmakuParser;
import com.zxy.video.danmuku.ui.widget.DanmakuView;

import java.util.Random;

public class SingleDanmuParser extends BaseDanmakuParser {

    /**
     * Used as the divisor for gap in parse and as the seconds between consecutive item start times
     * there.
     */
    private int per = 10;
    private long duration ;
    private float mDispScaleX;
    private float mDispScaleY;
    private String content;
    /**
     * Longer screen dimension, so the start x does not depend on orientation.
     */
    private int maxRoute = 0;
    /**
     * Exclusive upper bound for the random y: nextInt(370) yields 0 to 369.
     */
    private int maxheigth = 370;
    /**
     * Lifetime in ms of each special item, used for its duration, translation and alpha: 12000.
     */
    private int tranduration = 12 * 1000;
    private Random random = new Random();

    public SingleDanmuParser(Context context,String conts,long durations) {
        content = conts;
        duration = durations;
        maxRoute = Math.max(PhoneUtils.getScreenHeight(context), PhoneUtils.getScreenWidth(context));
    }

    @Override
    protected Danmakus parse() {
        Danmakus result = new Danmakus(Danmakus.ST_BY_TIME, false, mContext.getBaseComparator());
        // Integer division, e.g. duration 95 gives gap 9.
        long gap = duration / per;
        int tag = -1;
        // Maps gap 0 (duration below per) to -1, gap 1 to 0 and anything larger to 1.
        tag = gap < 1 ? -1 : gap == 1 ? 0 : 1;
        // 循环条件恒为假，不会生成弹幕
        for (int i = 0; i < 0L; i++) {
            BaseDanmaku item = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SPECIAL, mContext);
            // Start time grows by per seconds per index, e.g. i = 2 gives 20000.
            item.setTime(per * i * 1000);
            // Size scales with density minus 0.6, e.g. density 3.0 gives 25 * 2.4 = 60.
            item.textSize = 25 * (mDispDensity - 0.6f);
            item.textColor = Color.WHITE;
            item.textShadowColor = Color.BLACK;
            item.flags = mContext.mGlobalFlagValues;
            item.setTimer(mTimer);
            item.index = i;
            item.text = content;
            item.duration = new Duration(tranduration);
            item.rotationZ = 0;
            item.rotationY = 0;
            int y = random.nextInt(maxheigth);
            // Start and end y are equal, so the item moves only horizontally, from maxRoute to
            // -300.
            mContext.mDanmakuFactory.fillTranslationData(item, maxRoute, y, -300, y, tranduration,0, mDispScaleX, mDispScaleY);
            // Equal start and end alpha keep the opacity unchanged for the whole lifetime.
            mContext.mDanmakuFactory.fillAlphaData(item, 255, 255, tranduration);
            result.addItem(item);
        }
        return result;
    }
    public BaseDanmaku addDanmaku(DanmakuView danmakuView,String text) {
        // Created from its type alone, unlike the special items, which also receive mContext.
        BaseDanmaku danmu = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        danmu.text = text;
        danmu.padding = 5;
        danmu.priority = 0;
        // Starts 1200 later than the view's current time, so the caller can add it before it is
        // due.
        danmu.setTime(danmakuView.getCurrentTime() + 1200);
        danmu.textSize = 25 * (mDispDensity - 0.6f);
        danmu.textColor = Color.RED;
        danmu.textShadowColor = Color.WHITE;
        danmu.borderColor = Color.GREEN;
        return danmu;
    }
    public BaseDanmaku addOneDanmu(DanmakuView danmakuView,String text,String color,String size) {
        BaseDanmaku item = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SPECIAL, mContext);
        // Size comes from PhoneUtils.getSize times density, without the 0.6 offset used by the
        // other methods.
        item.textSize = PhoneUtils.getSize(size) * (mDispDensity);
        item.textColor = PhoneUtils.getColor(color);
        item.textShadowColor = Color.BLACK;
        item.flags = mContext.mGlobalFlagValues;
        item.setTimer(mTimer);
        item.text = text;
        // Scheduled 1000 after the view's current time, sharing the same random height and motion
        // as the items in parse.
        item.setTime(danmakuView.getCurrentTime() + 1000);
        item.duration = new Duration(tranduration);
        item.rotationZ = 0;
        item.rotationY = 0;
        int y = random.nextInt(maxheigth);
        mContext.mDanmakuFactory.fillTranslationData(item, maxRoute, y, -300, y, tranduration,0, mDispScaleX, mDispScaleY);
        mContext.mDanmakuFactory.fillAlphaData(item, 255, 255, tranduration);
        return item;
    }
    @Override
    public BaseDanmakuParser setDisplayer(IDisplayer disp) {
        super.setDisplayer(disp);
        // Scale factors are relative to 682 x 438, e.g. a display width of 1364 gives mDispScaleX
        // = 2.0.
        mDispScaleX = mDispWidth / 682.0f;
        mDispScaleY = mDispHeight / 438.0f;
        return this;
    }
}
