/*
 * Keeps a time-ordered list of danmaku and draws each one while its time window covers the view's
 * clock, dropping expired ones during onDraw. prepare() wires in a parser, and once the view has a
 * width the parser's items are added and the Callback fires. The clock is uptime minus a start
 * offset and is updated only when read. While it runs, each frame asks for the next one as long as
 * items remain.
 */
package com.zxy.video.danmuku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zxy.video.danmuku.danmaku.model.BaseDanmaku;
import com.zxy.video.danmuku.danmaku.model.DanmakuTimer;
import com.zxy.video.danmuku.danmaku.model.IDisplayer;
import com.zxy.video.danmuku.danmaku.model.android.DanmakuContext;
import com.zxy.video.danmuku.danmaku.model.android.Danmakus;
import com.zxy.video.danmuku.danmaku.parser.BaseDanmakuParser;

import java.util.Iterator;
import java.util.List;

/**
 * Draws the danmaku added to it while they are due, moving them every frame. Its timer runs from
 * start() and stands still while paused; a hidden view drops its danmaku and takes no new ones.
 */
public class DanmakuView extends View implements IDisplayer {

    public interface Callback {
        //视图有了尺寸，第一批弹幕已加入
        void prepared();
    }

    public interface OnDanmakuClickListener {
        boolean onDanmakuClick(BaseDanmaku danmaku);
    }

    private final DanmakuTimer timer = new DanmakuTimer();
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Danmakus danmakus;
    private BaseDanmakuParser parser;
    private DanmakuContext config;
    private Callback callback;
    private OnDanmakuClickListener clickListener;
    private boolean prepared;
    /**
     * Starts true so that the first start() or resume() sets the offset from the current uptime.
     */
    private boolean paused = true;
    private long startUptime;
    /**
     * Counts line assignments over all scrolling items, so successive items cycle through the
     * lines.
     */
    private int nextLine;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        clickListener = listener;
    }

    public void enableDanmakuDrawingCache(boolean enable) {
        setLayerType(enable ? LAYER_TYPE_HARDWARE : LAYER_TYPE_NONE, null);
    }

    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        this.parser = parser;
        this.config = config;
        // A new list on each prepare drops items left from an earlier prepare; merging and
        // ordering come from this config.
        danmakus = new Danmakus(Danmakus.ST_BY_TIME, config.duplicateMergingEnabled, config.getBaseComparator());
        parser.setConfig(config).setTimer(timer).setDisplayer(this);
        // If layout has already given a width, the items load now; otherwise onSizeChanged loads
        // them.
        if (getWidth() > 0) onPrepared();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (parser == null) return;
        // Later size changes only refresh the size the parser sees, because prepared stays true
        // until release().
        parser.setDisplayer(this);
        if (!prepared) onPrepared();
    }

    private void onPrepared() {
        prepared = true;
        for (BaseDanmaku item : parser.getDanmakus().getItems()) {
            danmakus.addItem(item);
        }
        if (callback != null) callback.prepared();
    }

    @Override
    public float getDensity() {
        return getResources().getDisplayMetrics().density;
    }

    public void start() {
        // Resetting to 0 with paused set makes resume() run, so the offset becomes the current
        // uptime.
        timer.currMillisecond = 0;
        paused = true;
        resume();
    }

    public long getCurrentTime() {
        // While paused the stored value is returned unchanged, so the clock stands still.
        if (!paused) timer.currMillisecond = SystemClock.uptimeMillis() - startUptime;
        return timer.currMillisecond;
    }

    public void pause() {
        // Reads the clock once more so the value kept is the time of the pause, not of the last
        // read.
        getCurrentTime();
        paused = true;
    }

    public void resume() {
        if (!paused) return;
        // Example: resuming at uptime 10000 with the clock at 2000 gives startUptime 8000, so at
        // uptime 10500 the clock reads 2500.
        startUptime = SystemClock.uptimeMillis() - timer.currMillisecond;
        paused = false;
        invalidate();
    }

    public void show() {
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hide() {
        setVisibility(INVISIBLE);
        // Items are dropped, not just hidden, and addDanmaku refuses new ones while the view is
        // not VISIBLE, so show() starts empty.
        if (danmakus != null) danmakus.getItems().clear();
    }

    public void release() {
        pause();
        // With prepared cleared, the next size change loads the parser's items again.
        prepared = false;
        if (danmakus != null) danmakus.getItems().clear();
    }

    public void addDanmaku(BaseDanmaku item) {
        if (danmakus == null || item == null || getVisibility() != VISIBLE) return;
        danmakus.addItem(item);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (danmakus == null) return;
        long now = getCurrentTime();
        List<BaseDanmaku> items = danmakus.getItems();
        for (Iterator<BaseDanmaku> it = items.iterator(); it.hasNext(); ) {
            BaseDanmaku item = it.next();
            // Removal goes through the iterator so the list can shrink inside the loop. An item
            // without a duration never expires.
            if (item.isOutdatedAt(now)) {
                it.remove();
            } else if (item.isShownAt(now) && (item.flags == null || item.flags == config.mGlobalFlagValues)) {
                drawItem(canvas, item, now);
            }
        }
        // Once paused or empty, drawing stops until the invalidate() in resume(), show() or
        // addDanmaku().
        if (!paused && !items.isEmpty()) postInvalidateOnAnimation();
    }

    private void drawItem(Canvas canvas, BaseDanmaku item, long now) {
        paint.setTextSize(item.textSize * config.scaleTextSize);
        // The box is the measured text plus padding on both sides, so 80 px of text with padding 4
        // gives 88.
        float textWidth = paint.measureText(item.text == null ? "" : item.text) + 2 * item.padding;
        float lineHeight = paint.getFontSpacing() + 2 * item.padding;
        long elapsed = now - item.getTime();
        float x, y;
        int alpha = 255;
        if (item.type == BaseDanmaku.TYPE_SPECIAL) {
            // Motion starts after translationStartDelay and progress clamps it to 0..1, so the
            // item rests at its begin point during the delay.
            float p = BaseDanmaku.progress(elapsed - item.translationStartDelay, item.translationDuration);
            x = item.beginX + (item.endX - item.beginX) * p;
            y = item.beginY + (item.endY - item.beginY) * p;
            alpha = (int) (item.beginAlpha + (item.endAlpha - item.beginAlpha)
                    * BaseDanmaku.progress(elapsed, item.alphaDuration));
        } else {
            if (item.line < 0) {
                Integer max = config.maximumLines.get(item.type);
                int lines = Math.max(1, (int) (getHeight() / (lineHeight + config.margin)));
                item.line = nextLine++ % (max == null ? lines : Math.min(max, lines));
            }
            long total = (long) (item.duration.value * config.scrollSpeedFactor);
            // Moves from x = width (just off the right edge) to x = -textWidth (fully off the
            // left). With width 1000, text width 200 and half the time gone, x is 400.
            x = getWidth() - (getWidth() + textWidth) * BaseDanmaku.progress(elapsed, total);
            y = item.line * (lineHeight + config.margin);
        }
        item.bounds.set(x, y, x + textWidth, y + lineHeight);
        // ascent() is negative, so subtracting it puts the baseline one ascent below the top
        // padding.
        float baseline = y + item.padding - paint.ascent();
        // For the outline style the stroke is drawn first in the shadow colour, then the fill is
        // drawn over it.
        if (config.danmakuStyle == DanmakuContext.STYLE_STROKEN) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(config.styleValue);
            paint.setColor(item.textShadowColor);
            paint.setAlpha(alpha);
            canvas.drawText(item.text, x + item.padding, baseline, paint);
            paint.setStyle(Paint.Style.FILL);
        } else if (config.danmakuStyle == DanmakuContext.STYLE_SHADOW) {
            paint.setShadowLayer(config.styleValue, 0, 0, item.textShadowColor);
        }
        paint.setColor(item.textColor);
        paint.setAlpha(alpha);
        canvas.drawText(item.text, x + item.padding, baseline, paint);
        // Cleared so the shadow does not carry over to the border or to the next item.
        paint.clearShadowLayer();
        if (item.borderColor != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            paint.setColor(item.borderColor);
            canvas.drawRect(item.bounds, paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * A touch on a shown danmaku goes to the click listener; the touch is taken only when it says
     * so.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickListener == null || danmakus == null || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        long now = getCurrentTime();
        // Items are drawn in list order, so the first match is the earliest item, which lies under
        // any later one.
        for (BaseDanmaku item : danmakus.getItems()) {
            if (item.isShownAt(now) && item.bounds.contains(event.getX(), event.getY())) {
                return clickListener.onDanmakuClick(item);
            }
        }
        return false;
    }
}
