/*
 * Builds a full-size, mostly opaque black overlay inside the given VideoView that warns the video
 * will play over mobile data, and hands a tap on it back to root.onWifiTipSet(). init() must run
 * before wifiTipDisplay(), which does nothing while the overlay has not been built.
 */
package com.zxy.video.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Covers the player with the mobile-data tip; a tap on it plays on (VideoView.onWifiTipSet).
 */
public class WifiTipView {
    private final VideoView root;
    private final Context mContext;
    private TextView tipView;

    public WifiTipView(VideoView root, Context context) {
        this.root = root;
        this.mContext = context;
    }

    public void init() {
        tipView = new TextView(mContext);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextColor(Color.WHITE);
        // ARGB colour with alpha 0xcc over black, so the player stays faintly visible beneath the
        // tip.
        tipView.setBackgroundColor(0xcc000000);
        tipView.setOnClickListener(v -> root.onWifiTipSet());
        // Hidden until wifiTipDisplay(true, ...) shows it.
        tipView.setVisibility(View.GONE);
        root.addView(tipView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * @param videoSize size of the video in MB
     */
    public void wifiTipDisplay(boolean display, float videoSize) {
        if (tipView == null) return;
        if (display) {
            // %.1f rounds the size to one decimal, so 12.345 is shown as 12.3M.
            tipView.setText(String.format("当前为非WiFi网络，播放将消耗约%.1fM流量\n点击继续播放", videoSize));
            // Raises the overlay above views added to root after init(), so the tap reaches it.
            tipView.bringToFront();
        }
        tipView.setVisibility(display ? View.VISIBLE : View.GONE);
    }
}
