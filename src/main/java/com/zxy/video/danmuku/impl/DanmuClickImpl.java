package com.zxy.video.danmuku.impl;

import com.zxy.video.danmuku.danmaku.model.BaseDanmaku;
import com.zxy.video.danmuku.ui.widget.DanmakuView;

/**
 * Danmaku here are watermark text, not messages to act on: a click is not taken, so the touch
 * goes on to the views below.
 */
public class DanmuClickImpl implements DanmakuView.OnDanmakuClickListener {
    private final DanmakuView danmakuView;

    public DanmuClickImpl(DanmakuView danmakuView) {
        this.danmakuView = danmakuView;
    }

    @Override
    public boolean onDanmakuClick(BaseDanmaku danmaku) {
        return false;
    }
}
