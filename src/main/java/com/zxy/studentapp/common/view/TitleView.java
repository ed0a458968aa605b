/*
 * Title bar that inflates base_title_layout, sizes it to full width and 50dp height, and adds it
 * as its child. Both constructors run init, so the title text, back, more and close views are
 * looked up once. Getters expose them so callers can set text, icons and click listeners.
 */
package com.zxy.studentapp.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zxy.gensee.utils.DisplayUtils;
import com.zxy.gensee.utils.InflaterUtils;
import com.zxy.studentapp.R;

public class TitleView extends RelativeLayout {
    View baseView;
    TextView titleTv;
    ImageView backView;
    ImageView moreView;
    ImageView closeView;
    public TitleView(Context context) {
        super(context);
        init(context);
    }

    public TitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        baseView= InflaterUtils.inflater(context,R.layout.base_title_layout);
        LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context,50));
        baseView.setLayoutParams(params);
        backView=baseView.findViewById(R.id.title_back_img);
        titleTv=baseView.findViewById(R.id.title_tv);
        moreView=baseView.findViewById(R.id.title_more_img);
        closeView=baseView.findViewById(R.id.title_back_img2);
        // A TextView runs a marquee ellipsize only while it is selected or focused. Selecting it
        // here lets a long title scroll without focus.
        titleTv.setSelected(true);
        addView(baseView);
    }


    public ImageView getBackView() {
        return backView;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public ImageView getMoreView() {
        return moreView;
    }

    public ImageView getCloseView() {
        return closeView;
    }
}
