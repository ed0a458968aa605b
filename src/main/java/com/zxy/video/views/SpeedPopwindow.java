package com.zxy.video.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The tip shown the first time the speed button is pressed; it opens at once in the middle of
 * parent and closes on a tap.
 */
public class SpeedPopwindow extends PopupWindow {

    public SpeedPopwindow(Context context, View parent) {
        super(context);
        TextView textView = new TextView(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(0xdd000000);
        textView.setText("倍速播放：再次点击“倍速”选择播放速度\n长按画面右侧2.0倍速，长按左侧0.5倍速\n\n知道了");
        textView.setOnClickListener(v -> dismiss());
        setContentView(textView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
