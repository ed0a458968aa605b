/*
 * Draws its single line of text itself, moving it left by a fixed dp step on each frame and
 * restarting it at the right edge once it has fully left the view.
 */
package com.alritec.commonlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯：内容从右边缘进入，向左移出后再从右边重新开始，文字长短都会滚动。
 */
public class MarqueeView extends TextView {
    /**
     * Distance moved per frame, in dp.
     */
    private static final float STEP_DP = 1.5f;
    private String content = "";
    private float offsetX;

    public MarqueeView(Context context) {
        super(context);
        setSingleLine(true);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;
        setText(this.content);
        // Before layout getWidth is 0, so text set that early starts at the left edge.
        offsetX = getWidth();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        // Wraps only after the whole text has passed the left edge: 300 px of text wraps once
        // offsetX drops below -300.
        if (offsetX < -paint.measureText(content)) {
            offsetX = getWidth();
        }
        // Ascent is negative, so this centres the span between ascent and descent on half the
        // height.
        float baseline = (getHeight() - paint.ascent() - paint.descent()) / 2;
        canvas.drawText(content, offsetX, baseline, paint);
        offsetX -= STEP_DP * getResources().getDisplayMetrics().density;
        // Frames keep coming only while the view is visible and has text, so hidden views stop
        // animating.
        if (isShown() && content.length() > 0) {
            postInvalidateOnAnimation();
        }
    }
}
