/*
 * Passes a click to onSingleClick if it comes at least a second after the last accepted click, and
 * to onFastClick otherwise.
 */
package com.alritec.commonlib.view;

import android.os.SystemClock;
import android.view.View;

/**
 * 防重复点击：与上次有效点击相隔不到 MIN_CLICK_INTERVAL 的点击交给 onFastClick
 */
public abstract class CustomClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 1000;
    /**
     * Starting at minus the interval lets the very first click through.
     */
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_INTERVAL) {
            // Only accepted clicks reset the timer, so fast taps don't delay the next accepted
            // one.
            lastClickTime = now;
            onSingleClick(v);
        } else {
            onFastClick(v);
        }
    }

    protected abstract void onSingleClick(View v);

    protected abstract void onFastClick(View v);
}
