/*
 * Wraps a GSVideoView in a FrameLayout that it fills in both directions; getRtVedio gives callers
 * the inner view directly.
 */
package com.zxy.studentapp.business.live.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.gensee.view.GSVideoView;

/**
 * The live video, placed in the player's big area.
 */
public class LiveVideoView extends FrameLayout {
    private GSVideoView rtVedio;

    public LiveVideoView(Context context) {
        super(context);
        rtVedio = new GSVideoView(context);
        addView(rtVedio, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public GSVideoView getRtVedio() {
        return rtVedio;
    }
}
