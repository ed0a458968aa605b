/*
 * Forces the app's default text colour on text views inflated from layout XML. The context-only
 * constructor keeps TextView's own colour. SkinMarqueenTextView inherits this behaviour.
 */
package com.zxy.studentapp.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zxy.studentapp.common.constants.GlobalConstants;

public class SkinTextView extends TextView {
    public SkinTextView(Context context) {
        super(context);
    }

    public SkinTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        changeColor();
    }

    private void changeColor() {

        // This runs after super, so it overrides any textColor set in XML.
        setTextColor(GlobalConstants.DEFAULT_TEXT_COLOR);
    }
}
