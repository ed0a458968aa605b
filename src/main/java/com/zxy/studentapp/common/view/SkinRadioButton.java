/*
 * Builds a two-state top icon and matching text colours for a radio button from two drawable names
 * given in XML. The attribute-set constructor reads skinRadioSelected and skinRadioNormal. Only
 * when both are present does it tint the selected drawable with the default scanner colour and
 * pair it with the untinted normal drawable in a StateListDrawable. It then sets the checked and
 * unchecked text colours.
 */
package com.zxy.studentapp.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.zxy.gensee.utils.DisplayUtils;
import com.zxy.gensee.utils.ResourceUtils;
import com.zxy.studentapp.R;
import com.zxy.studentapp.common.constants.GlobalConstants;
import com.zxy.studentapp.common.utils.StringUtils;

public class SkinRadioButton extends RadioButton {
    public SkinRadioButton(Context context) {
        super(context);
    }

    public SkinRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        changeColor(context,attrs);
    }

    private void changeColor(Context context, AttributeSet attrs) {
        TypedArray a=context.obtainStyledAttributes(attrs,R.styleable.skinAttrs);
        String checkedName=a.getString(R.styleable.skinAttrs_skinRadioSelected);
        String uncheckedName=a.getString(R.styleable.skinAttrs_skinRadioNormal);
        // If either name is missing, nothing is changed, so the button keeps whatever button
        // drawable and colours the layout gave it.
        if (StringUtils.isEmpty(checkedName)||StringUtils.isEmpty(uncheckedName)){
            a.recycle();
            return;
        }
        int checkedResId=context.getResources().getIdentifier(checkedName,"drawable",context.getPackageName());
        int uncheckedResId=context.getResources().getIdentifier(uncheckedName,"drawable",context.getPackageName());


        Bitmap bitmap= DisplayUtils.transImgColor(context,checkedResId, GlobalConstants.DEFAULT_SCANNER_PRE_COLOR);
        StateListDrawable stateListDrawable=new StateListDrawable();
        // Order matters here: StateListDrawable picks the first entry whose state set matches, and
        // the empty set on the next line matches every state. The checked entry must therefore be
        // added first.
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, new BitmapDrawable(bitmap));
        stateListDrawable.addState(new int[]{},ResourceUtils.getDrawable(context,uncheckedResId));
        // setCompoundDrawables draws nothing without bounds, unlike the WithIntrinsicBounds
        // variant, so the bounds are set to the drawable's intrinsic size here.
        stateListDrawable.setBounds(0,0,stateListDrawable.getIntrinsicWidth(),stateListDrawable.getIntrinsicHeight());
        setCompoundDrawables(null,stateListDrawable,null,null);


        int[] colors=new int[]{GlobalConstants.DEFAULT_SCANNER_PRE_COLOR, Color.parseColor("#999999")};
        // The negative attribute matches when the button is not checked. Checked text uses the
        // same colour as the tinted icon; unchecked text uses grey #999999.
        int[][] stateSets=new int[][]{{android.R.attr.state_checked},{-android.R.attr.state_checked}};
        setTextColor(new ColorStateList(stateSets,colors));
        a.recycle();


    }
}
