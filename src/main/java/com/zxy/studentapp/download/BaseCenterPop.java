/*
 * Popup centered over the activity's decor view. BasePopwindow inflates and shows it during
 * construction, so the activity's window must already exist.
 */
package com.zxy.studentapp.download;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.view.Gravity;

public class BaseCenterPop extends BasePopwindow {
    public BaseCenterPop(Activity context, @LayoutRes int layoutId) {
        super(context,layoutId, context.getWindow().getDecorView(), Gravity.CENTER);
    }
}
