/*
 * Adds one centred TextView to the given VideoView when constructed, and takes it away in
 * remove(); setText only changes what it shows. Each instance adds its own view, which stays until
 * that instance's remove() is called.
 */
package com.zxy.video.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alritec.commonlib.utils.DisplayUtils;

/**
 * A text in the middle of the player telling what a gesture does (seek target, speed, ...).
 */
public class StateChangeView {
    private final VideoView root;
    private final TextView textView;

    public StateChangeView(Context context, VideoView root) {
        this.root = root;
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(0x99000000);
        int padding = DisplayUtils.dip2px(context, 8);
        // Vertical padding is half the horizontal: 8 dp at the sides, 4 dp at top and bottom.
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        root.addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void remove() {
        root.removeView(textView);
    }
}
