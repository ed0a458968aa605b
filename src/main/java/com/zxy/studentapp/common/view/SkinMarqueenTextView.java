/*
 * Inherits SkinTextView's default text colour. It always reports itself focused, and TextView
 * checks focus before running a marquee.
 */
package com.zxy.studentapp.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

public class SkinMarqueenTextView extends SkinTextView {
    public SkinMarqueenTextView(Context context) {
        super(context);
    }

    public SkinMarqueenTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
