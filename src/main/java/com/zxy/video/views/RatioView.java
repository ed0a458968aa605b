/*
 * Builds a source-choice overlay on the right half of a VideoView. init reads the source list from
 * the view's init bean and prefixes relative paths with the CDN host, or the plain host when none
 * is set. createView then builds a translucent panel with one centred label per source. Tapping a
 * label highlights it, hides the panel, calls onRatioSet only when the choice changed, and updates
 * the root's ratio text. Label ids equal list indices, and lastIndex links the click handlers
 * across rebuilds. setVisibility and resize do nothing until init has built the panel.
 */
package com.zxy.video.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alritec.commonlib.utils.PhoneUtils;
import com.zxy.video.bean.VideoRatioData;
import com.zxy.videolib.R;

import java.util.List;

public class RatioView {

    private VideoView root;
    private Context mContext;
    private List<VideoRatioData> ratioDatas;
    private RelativeLayout ratioView;
    /**
     * Index of the selected source, also used as the view id to find its label; reset to 0 on
     * every rebuild.
     */
    private int lastIndex = 0;
    /**
     * Converts dp to px, e.g. 80 * 2.0 = 160 px at density 2.0.
     */
    private float scale;

    public RatioView(VideoView root, Context mContext) {
        this.root = root;
        this.mContext = mContext;
        scale = mContext.getResources().getDisplayMetrics().density;
    }

    public void init() {
        ratioDatas = root.getVideoInitBean().getSourceList();
        if (ratioDatas != null) {
            for (VideoRatioData d : ratioDatas) {
                // Paths without "http" are treated as relative and prefixed in place, mutating the
                // bean's list items.
                if (!d.getPath().contains("http")) {
                    if (!TextUtils.isEmpty(root.getVideoInitBean().getCdnHostUrl())) {
                        d.setPath(root.getVideoInitBean().getCdnHostUrl() + d.getPath());
                    } else {
                        d.setPath(root.getVideoInitBean().getHostUrl() + d.getPath());
                    }
                }
            }
            createView();
        } else{
            // A null list removes any earlier panel from the root, but the field keeps its
            // reference.
            if(ratioView!=null){
                root.removeView(ratioView);
            }
        }
    }

    private void createView() {
        // Removing the old panel first keeps repeated init calls from stacking overlays.
        if (ratioView != null) {
            root.removeView(ratioView);
        }
        ratioDatas = root.getVideoInitBean().getSourceList();
        lastIndex = 0;
        ratioView = new RelativeLayout(mContext);
        // Half the screen width plus an equal left margin puts the panel on the right half, e.g.
        // 1920 gives width 960 and margin 960.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(PhoneUtils.getScreenWidth(mContext) / 2, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.leftMargin = (PhoneUtils.getScreenWidth(mContext) / 2);
        root.addView(ratioView, lp);
        // ARGB black with alpha 0x99, so the video stays partly visible behind the panel.
        ratioView.setBackgroundColor(0x99000000);
        LinearLayout layout = new LinearLayout(mContext);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.setLayoutParams(lp1);
        layout.setId(R.id.ratio_id);
        layout.setOrientation(LinearLayout.VERTICAL);
        ratioView.addView(layout);
        // The first source is shown as current on the root; an empty list leaves the root's text
        // unchanged.
        if (ratioDatas.size() > 0) {
            VideoRatioData data = ratioDatas.get(0);
            root.setRatioText(data.getName());
        }
        for (int i = 0; i < ratioDatas.size(); i++) {
            TextView textView = new TextView(mContext);
            textView.setText(ratioDatas.get(i).getName());
            // The id equals the list index, so the click handler maps the view back to its
            // VideoRatioData.
            textView.setId(i);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearParams.width = (int) (80 * scale);
            linearParams.height = (int) (40 * scale);
            linearParams.bottomMargin = (int) (10 * scale);
            textView.setLayoutParams(linearParams);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.WHITE);
            layout.addView(textView);
            textView.setOnClickListener(view -> {
                // The previously selected label is found through lastIndex and restored to white
                // with no background.
                TextView lastChoice = ratioView.findViewById(lastIndex);
                lastChoice.setTextColor(Color.WHITE);
                lastChoice.setBackground(null);
                TextView choice = ratioView.findViewById(view.getId());
                choice.setTextColor(mContext.getResources().getColor(R.color.video_main_color));
                choice.setBackground(mContext.getResources().getDrawable(R.drawable.ratio_bg_shape));
                ratioView.setVisibility(View.GONE);
                // Tapping the current entry only closes the panel and does not call onRatioSet
                // again.
                if (view.getId() != lastIndex) {
                    root.onRatioSet(ratioDatas.get(view.getId()));
                }
                lastIndex = view.getId();
                root.setRatioText(ratioDatas.get(view.getId()).getName());
            });
        }
        // Taps on the dim area around the list close the panel, which starts hidden.
        ratioView.setOnClickListener(v -> ratioView.setVisibility(View.GONE));
        ratioView.setVisibility(View.GONE);
    }

    public void setVisibility(int visibility) {
        if (ratioView != null) ratioView.setVisibility(visibility);
    }

    public void resize() {
        if (ratioView == null) return;
        // The cast relies on the FrameLayout.LayoutParams given in createView.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ratioView.getLayoutParams();
        lp.width = PhoneUtils.getScreenWidth(mContext) / 2;
        lp.leftMargin = PhoneUtils.getScreenWidth(mContext) / 2;
        ratioView.setLayoutParams(lp);
    }

}
