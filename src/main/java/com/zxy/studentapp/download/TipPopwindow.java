/*
 * Shows a full-screen confirmation popup with the given message as soon as it is constructed. The
 * left button only dismisses it. The right button runs the callback and then dismisses. Outside
 * touches are not set to close it, so one of the two buttons must be used.
 */
package com.zxy.studentapp.download;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zxy.studentapp.R;

public class TipPopwindow {
    private Context context;

    private TextView scorerightbtn;
    private TextView scoreleftbtn;
    private View line;
    private TextView title;
    private TextView content;



    public TipPopwindow(Context context,  View anchor, String contentStr,TipCallback callback) {
        this.context=context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.tip_pop_layout, null);
        scorerightbtn = (TextView)contentView.findViewById(R.id.score_right_btn);
        scoreleftbtn = (TextView)contentView.findViewById(R.id.score_left_btn);
        line=contentView.findViewById(R.id.line);
        title=(TextView)contentView.findViewById(R.id.title);
        content=(TextView)contentView.findViewById(R.id.score_content_tv);
        content.setText(contentStr);

        final PopupWindow popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        // The anchor must already be attached to a window, or showAtLocation cannot display the
        // popup.
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);


        scoreleftbtn.setOnClickListener(v -> {
            popupWindow.dismiss();
        });

        scorerightbtn.setOnClickListener(v -> {
            // The callback runs first, so any work it starts begins while the popup is still
            // shown.
            callback.callback();
            popupWindow.dismiss();
        });
    }

    public interface TipCallback{
        void callback();
    }
}
