// Stand-in for the Gensee live-class SDK's video view. No video stream arrives here, so it is an
// ImageView that shows the picture handed to it (or nothing).
package com.gensee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class GSVideoView extends ImageView {

    public enum RenderMode {
        RM_FILL_XY
    }

    public GSVideoView(Context context) {
        super(context);
    }

    public void setRenderMode(RenderMode mode) {
        setScaleType(ScaleType.FIT_XY);
    }

    public void renderDefault() {
        setImageDrawable(null);
    }

    public void renderDrawble(Bitmap bitmap, boolean keep) {
        setImageBitmap(bitmap);
    }
}
