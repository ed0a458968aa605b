/*
 * Wraps a GSDocViewGx in a FrameLayout that it fills in both directions, and exposes the inner
 * view through getmGsDocView for callers that need it directly.
 */
package com.zxy.studentapp.business.live.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.gensee.view.GSDocViewGx;

/**
 * The live document, placed in the player's small area.
 */
public class LiveDocView extends FrameLayout {
    private GSDocViewGx mGsDocView;

    public LiveDocView(Context context) {
        super(context);
        mGsDocView = new GSDocViewGx(context);
        addView(mGsDocView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public GSDocViewGx getmGsDocView() {
        return mGsDocView;
    }
}
