/*
 * Shows a drawable named in layout XML, recoloured with the app's default image colour. Only the
 * attribute-set constructor does this: it reads the skinImg attribute, looks the drawable up by
 * name in this package, tints it through DisplayUtils.transImgColor and sets the resulting bitmap.
 * The context-only constructor leaves the image as it is.
 */
package com.zxy.studentapp.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.zxy.gensee.utils.DisplayUtils;
import com.zxy.studentapp.R;
import com.zxy.studentapp.common.constants.GlobalConstants;
import com.zxy.studentapp.common.utils.StringUtils;

public class SkinImageView extends AppCompatImageView {
    public SkinImageView(Context context) {
        super(context);
    }

    public SkinImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        changeColor(context,attrs);
    }
    /**
     * When skinImg is absent or empty, the method returns early, so any src given in the layout is
     * kept. The TypedArray is recycled on both return paths.
     */
    private void changeColor(Context context, AttributeSet attrs) {
        TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.skinAttrs);
        String normalName=a.getString(R.styleable.skinAttrs_skinImg);
        if (StringUtils.isEmpty(normalName)){
            a.recycle();
            return;
        }

        // getIdentifier returns 0 when the name matches no drawable in this package.
        int resId=context.getResources().getIdentifier(normalName,"drawable",context.getPackageName());

        Bitmap bitmap=DisplayUtils.transImgColor(context,resId, GlobalConstants.DEFAULT_IMG_COLOR);
        setImageBitmap(bitmap);
        a.recycle();
    }
}
