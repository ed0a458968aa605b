/*
 * Inflates a layout into a full-screen PopupWindow and shows it at the anchor with the given
 * gravity as soon as it is constructed. Subclasses reach the inflated views through contentView
 * and strings through context, and dismiss closes the window.
 */
package com.zxy.studentapp.download;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class BasePopwindow {
    private final PopupWindow popupWindow;
    protected final View contentView;

    protected final Context context;

    public BasePopwindow(Context context, @LayoutRes int layoutId, View anchor, int gravity) {
        this.context=context;
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(layoutId, null);
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // Showing from the constructor requires the anchor to be attached to a window; otherwise
        // the window manager rejects the popup.
        popupWindow.showAtLocation(anchor, gravity, 0, 0);
    }

    public void dismiss(){
        popupWindow.dismiss();
    }
}
