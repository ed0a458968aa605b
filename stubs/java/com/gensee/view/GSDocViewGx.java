// Stand-in for the Gensee live-class SDK's document view. No document is ever shared here, so it
// is an empty ImageView laid out as the SDK's page would be (page width, top aligned).
package com.gensee.view;

import android.content.Context;
import android.widget.ImageView;

public class GSDocViewGx extends ImageView {

    public GSDocViewGx(Context context) {
        super(context);
    }

    public void showAdaptViewWidthAlignTop() {
        setScaleType(ScaleType.FIT_START);
    }
}
