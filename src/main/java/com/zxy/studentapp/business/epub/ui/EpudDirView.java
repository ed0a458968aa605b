/*
 * Table-of-contents overlay for the EPUB reader: a white list fills three quarters of the width
 * and an empty view the rest. Clicking an item finds its URL in the EpubManipulator spine, moves
 * the activity's page slider and, when needed, loads the exact URL through EpubNavigator, then
 * closes. setActivity, setEpubManipulator and setEpubNavigator must be called before the list is
 * shown or clicked.
 */
package com.zxy.studentapp.business.epub.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zxy.studentapp.business.epub.activity.EpubMainActivity;
import com.zxy.studentapp.business.epub.util.EpubManipulator;
import com.zxy.studentapp.business.epub.util.EpubMenuBean;
import com.zxy.studentapp.business.epub.util.EpubNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * EPUB目录：左侧列出目录项，点击跳到该项；点击右侧空白处关闭
 */
public class EpudDirView extends LinearLayout implements AdapterView.OnItemClickListener {
    private final ListView listView;
    private final ArrayAdapter<String> adapter;
    /**
     * Parallel to the adapter: list row i shows data.get(i).getName().
     */
    private List<EpubMenuBean> data = new ArrayList<EpubMenuBean>();
    private EpubMainActivity activity;
    private TextView btn;
    private EpubManipulator epubManipulator;
    private EpubNavigator epubNavigator;

    public EpudDirView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Width 0 with weights 3 and 1 splits the row 3:1, so the list takes 75% and the blank
        // view 25%.
        addView(listView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 3));
        addView(new View(context), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setActivity(EpubMainActivity activity) {
        this.activity = activity;
        // Taps that reach this layout, such as on the blank quarter, go to the activity, which
        // must implement View.OnClickListener.
        setOnClickListener(activity);
    }

    public void setBtn(TextView btn) {
        this.btn = btn;
    }

    public void updateData(List<EpubMenuBean> data) {
        this.data = data;
        adapter.clear();
        for (EpubMenuBean bean : data) adapter.add(bean.getName());
    }

    public void setEpubManipulator(EpubManipulator epubManipulator) {
        this.epubManipulator = epubManipulator;
    }

    public void setEpubNavigator(EpubNavigator epubNavigator) {
        this.epubNavigator = epubNavigator;
    }

    public void showDir() {
        setVisibility(VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(300);
        startAnimation(animation);
        activity.showBg();
        if (btn != null) btn.setSelected(true);
    }

    /**
     * Pass false to hide at once without the fade.
     */
    public void closeDir(boolean anim) {
        setVisibility(GONE);
        if (anim) {
            AlphaAnimation animation = new AlphaAnimation(1, 0);
            animation.setDuration(300);
            startAnimation(animation);
        }
        activity.hideBg();
        if (btn != null) btn.setSelected(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String url = data.get(position).getUrl();
        int index = epubManipulator.getSpineIndex(url);
        // 滑块移到该页(并加载它)；带锚点的项再加载到锚点
        if (index >= 0) activity.getPageSlider().setProgress(index);
        // Example: url ch1.html#s2 has index 3, so the slider goes to page 3, but spine entry 3 is
        // ch1.html without the anchor, so setBookPage loads the anchored URL; a URL not in the
        // spine (index -1) is loaded only here.
        if (index < 0 || !url.equals(epubManipulator.getSpineElementPath(index))) {
            epubNavigator.setBookPage(url, EpubMainActivity.bookSelector);
        }
        closeDir(true);
    }
}
