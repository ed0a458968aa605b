/*
 * Manages a speed picker inflated from a layout and attached to the right 40% of a VideoView. init
 * builds it once, guarded by the null check. Each of three radio buttons sets two marker views,
 * hands its text to root.onSpeedSet through changeSpeed and hides the panel. release detaches the
 * panel and resets the speed, so the next init builds a fresh one.
 */
package com.zxy.video.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.alritec.commonlib.utils.PhoneUtils;
import com.zxy.videolib.R;

public class SpeedChoiceView {

    private VideoView root;
    private Context mContext;
    private View videoSpeedLayout ;
    private String[] speedDatas = {"1.0x", "1.2x", "1.5x"};
    /**
     * Last chosen speed label, starting at the first entry, "1.0x".
     */
    private String initSpeed = speedDatas[0];
    private float scale;

    public SpeedChoiceView(VideoView root, Context mContext) {
        this.root = root;
        this.mContext = mContext;
        scale = mContext.getResources().getDisplayMetrics().density;
    }

    public void release() {
        if (videoSpeedLayout != null) {
            root.removeView(videoSpeedLayout);
            videoSpeedLayout = null;
        }
        initSpeed = speedDatas[0];
    }

    public void init() {
        if (videoSpeedLayout != null) return;
        // 40% of the width, rounded, e.g. 1080 * 0.4 + 0.5 = 432.5 gives 432. The margin then
        // aligns the panel's right edge with the screen.
        int width = (int) (PhoneUtils.getScreenWidth(mContext) * 0.4f + 0.5f);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.leftMargin = PhoneUtils.getScreenWidth(mContext) - width;
        videoSpeedLayout = View.inflate(mContext, R.layout.video_layout_speed, null);
        root.addView(videoSpeedLayout, lp);
        View v1 = videoSpeedLayout.findViewById(R.id.v_1);
        View v2 = videoSpeedLayout.findViewById(R.id.v_2);

        // rb_1 shows v2, rb_2 hides both markers and rb_3 shows v1; each button hides the other
        // marker.
        videoSpeedLayout.findViewById(R.id.rb_1).setOnClickListener(v -> {
            v1.setVisibility(View.GONE);
            v2.setVisibility(View.VISIBLE);
            changeSpeed((RadioButton) v);
        });
        videoSpeedLayout.findViewById(R.id.rb_2).setOnClickListener(v -> {
            v1.setVisibility(View.GONE);
            v2.setVisibility(View.GONE);
            changeSpeed((RadioButton) v);
        });

        videoSpeedLayout.findViewById(R.id.rb_3).setOnClickListener(v -> {
            v1.setVisibility(View.VISIBLE);
            v2.setVisibility(View.GONE);
            changeSpeed((RadioButton) v);
        });

        videoSpeedLayout.setVisibility(View.GONE);
        // An empty listener makes the panel clickable, so taps on it are consumed instead of
        // reaching views beneath.
        videoSpeedLayout.setOnClickListener(v -> {});
    }

    private void changeSpeed(RadioButton v) {
        // onSpeedSet receives the button's displayed text, not an index.
        initSpeed = v.getText().toString();
        root.onSpeedSet(initSpeed);
        videoSpeedLayout.setVisibility(View.GONE);
    }

    public void resize() {
        if (videoSpeedLayout == null) return;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoSpeedLayout.getLayoutParams();
        layoutParams.width = (int) (PhoneUtils.getScreenWidth(mContext) * 0.4f + 0.5f);
        // Same width and margin formula as init, recomputed after the screen width changes.
        layoutParams.leftMargin = PhoneUtils.getScreenWidth(mContext) - layoutParams.width;
        videoSpeedLayout.setLayoutParams(layoutParams);
    }

    public void setVisibility(int visibility) {
        if (videoSpeedLayout != null) {
            videoSpeedLayout.setVisibility(visibility);
        }
    }

}
