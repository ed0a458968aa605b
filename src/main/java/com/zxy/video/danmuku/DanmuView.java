/*
 * Lays an overlay over a video container that shows a scrolling marquee line, a stream of danmaku
 * comments, both or neither. The constructor inflates the layout, adds it to the given ViewGroup
 * and configures the DanmakuView. display picks a mode, while displayMarOrNot and
 * displayDanmuOrNot switch each part separately and set its text, color and size. Danmaku come
 * from a self-reposting Runnable on the DanmakuView that adds one item every per milliseconds;
 * release cancels it before freeing the view and detaching the layout.
 */
package com.zxy.video.danmuku;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alritec.commonlib.utils.PhoneUtils;
import com.alritec.commonlib.view.MarqueeView;
import com.zxy.video.danmuku.danmaku.model.BaseDanmaku;
import com.zxy.video.danmuku.danmaku.model.android.DanmakuContext;
import com.zxy.video.danmuku.impl.DanmuCallBack;
import com.zxy.video.danmuku.impl.DanmuClickImpl;
import com.zxy.video.danmuku.impl.SingleDanmuParser;
import com.zxy.video.danmuku.ui.widget.DanmakuView;
import com.zxy.videolib.R;

import java.util.HashMap;

public class DanmuView {

    /**
     * Mode codes for display; curtype keeps the last one, and pause and resume act only when it is
     * DANMU, not ALL.
     */
    public static final int MAR = 0;
    public static final int DANMU = 1;
    public static final int NONE = 2;
    public static final int ALL = 3;
    private final View inflate;
    private DanmakuView videoDanmuview;
    private RelativeLayout marqueeWrapper;
    private MarqueeView videoMarqueeTv;
    private final Context context;
    private DanmakuContext mContext;
    private SingleDanmuParser mParser;
    private final ViewGroup mRootView;
    private String content;
    private int curtype;
    /**
     * Delay between danmaku in milliseconds as passed to postDelayed: 60 * 100 = 6000, one item
     * every six seconds.
     */
    private int per = 60 * 100;
    private String danmuDontent;
    private String danmuColor;
    private String danmuFontSize;

    /**
     * Adds one danmaku built from the fields set by displayDanmuOrNot, then reposts itself, so it
     * repeats until removeCallbacks runs; every start path removes it first so only one chain is
     * ever posted.
     */
    private Runnable danmurunnable = new Runnable() {
        @Override
        public void run() {
            if (null != videoDanmuview) {
                videoDanmuview.addDanmaku(mParser.addOneDanmu(videoDanmuview, danmuDontent, danmuColor, danmuFontSize));
                videoDanmuview.postDelayed(danmurunnable, per);
            }
        }
    };

    public DanmuView(ViewGroup viewGroup, Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.video_danmu_layout, null);
        this.inflate = rootView;
        this.mRootView = viewGroup;
        this.context = context;
        // The layout is attached to the parent at once; release removes it from the same parent.
        viewGroup.addView(rootView);
        initView(context);
    }

    public View getInflate() {
        return inflate;
    }

    public String getContent() {
        return content;
    }

    public void stop() {
        videoDanmuview.pause();
        videoDanmuview.hide();
        marqueeWrapper.setVisibility(View.GONE);
    }

    public void release() {
        // Callbacks go first so the runnable cannot run again on a released view.
        videoDanmuview.removeCallbacks(danmurunnable);
        videoDanmuview.release();
        mRootView.removeView(inflate);
    }

    public void pause() {
        if (curtype == DANMU) {
            videoDanmuview.pause();
        }
    }

    public void resume() {
        if (curtype == DANMU) {
            videoDanmuview.resume();
        }
    }

    /**
     * 0 跑马灯
     * 1 弹幕
     * 2 都关闭
     * 3 都显示
     */
    public void display(String msg, int type) {
        // msg is stored as content, but only MAR writes it to the marquee; ALL shows the marquee
        // with its previous text, and the danmaku in DANMU and ALL use danmuDontent, color and
        // size, which stay null until displayDanmuOrNot is called.
        content = msg;
        curtype = type;
        if (type == MAR) {
            inflate.setVisibility(View.VISIBLE);
            marqueeWrapper.setVisibility(View.VISIBLE);
            videoDanmuview.hide();
            videoMarqueeTv.setContent(msg);
            videoDanmuview.removeCallbacks(danmurunnable);
        } else if (type == DANMU) {
            inflate.setVisibility(View.VISIBLE);
            marqueeWrapper.setVisibility(View.INVISIBLE);
            videoDanmuview.resume();
            videoDanmuview.show();
            // Removing before posting keeps a single chain even when display is called repeatedly;
            // the first danmaku appears after one full delay.
            videoDanmuview.removeCallbacks(danmurunnable);
            videoDanmuview.postDelayed(danmurunnable, per);
        } else if (type == NONE) {
            // Only NONE hides the whole layout; the other types show it again.
            inflate.setVisibility(View.GONE);
            videoDanmuview.hide();
            marqueeWrapper.setVisibility(View.INVISIBLE);
        } else if (type == ALL) {
            inflate.setVisibility(View.VISIBLE);
            marqueeWrapper.setVisibility(View.VISIBLE);
            videoDanmuview.resume();
            videoDanmuview.show();
            videoDanmuview.removeCallbacks(danmurunnable);
            videoDanmuview.postDelayed(danmurunnable, per);
        }
    }

    public void displayMarOrNot(String danmuDontent, boolean isShow, String color, String size) {
        // content is updated even when hiding; INVISIBLE keeps the wrapper's space in the layout,
        // unlike GONE in stop.
        content = danmuDontent;
        if (isShow) {
            videoMarqueeTv.setContent(danmuDontent);
            videoMarqueeTv.setTextColor(PhoneUtils.getColor(color));
            videoMarqueeTv.setTextSize(PhoneUtils.getSize(size));
            marqueeWrapper.setVisibility(View.VISIBLE);
        } else {
            marqueeWrapper.setVisibility(View.INVISIBLE);
        }
    }

    public void displayDanmuOrNot(String danmuDontent, boolean isShow, String danmuColor, String danmuFontSize) {
        // Stored even when hiding, so a later display in DANMU or ALL mode uses them.
        this.danmuDontent = danmuDontent;
        this.danmuColor = danmuColor;
        this.danmuFontSize = danmuFontSize;
        if (isShow) {
            videoDanmuview.resume();
            videoDanmuview.show();
            videoDanmuview.removeCallbacks(danmurunnable);
            videoDanmuview.postDelayed(danmurunnable, per);
        } else {
            videoDanmuview.hide();
            videoDanmuview.removeCallbacks(danmurunnable);
        }
    }

    private void initView(Context context) {
        videoDanmuview = inflate.findViewById(R.id.video_danmuview);
        videoMarqueeTv = inflate.findViewById(R.id.video_marquee_tv);
        marqueeWrapper = inflate.findViewById(R.id.marquee_wrapper);
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5); // 类型1最大显示5行
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        // The overlap setting is also given for type 5, not only for right-to-left scrolling.
        overlappingEnablePair.put(5, true);
        mContext = DanmakuContext.create();
        mContext.setDanmakuStyle(DanmakuContext.STYLE_STROKEN, 3.0f).setDuplicateMergingEnabled(false).setScrollSpeedFactor(0.8f)
                .setScaleTextSize(0.8f).setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair).setDanmakuMargin(40);
        // The parser starts with empty data; items are only added one at a time through
        // addOneDanmu in the runnable.
        mParser = new SingleDanmuParser(context, "", 0L);
        videoDanmuview.setCallback(new DanmuCallBack(videoDanmuview));
        videoDanmuview.setOnDanmakuClickListener(new DanmuClickImpl(videoDanmuview));
        videoDanmuview.prepare(mParser, mContext);
        videoDanmuview.enableDanmakuDrawingCache(true);
    }

}
