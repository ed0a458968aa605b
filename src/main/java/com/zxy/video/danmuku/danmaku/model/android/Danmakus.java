package com.zxy.video.danmuku.danmaku.model.android;

import com.zxy.video.danmuku.danmaku.model.BaseDanmaku;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A list of danmaku kept in the order of the comparator (by time for ST_BY_TIME).
 */
public class Danmakus {
    public static final int ST_BY_TIME = 0;
    private final List<BaseDanmaku> items = new ArrayList<>();
    private final Comparator<BaseDanmaku> comparator;
    private final boolean duplicateMergingEnabled;

    public Danmakus(int sortType, boolean duplicateMergingEnabled, Comparator<BaseDanmaku> comparator) {
        this.duplicateMergingEnabled = duplicateMergingEnabled;
        this.comparator = comparator;
    }

    /**
     * With duplicate merging on, an item whose text is already listed is left out.
     */
    public boolean addItem(BaseDanmaku item) {
        int at = items.size();
        for (int i = 0; i < items.size(); i++) {
            BaseDanmaku listed = items.get(i);
            if (duplicateMergingEnabled && listed.text != null && listed.text.equals(item.text)) return false;
            if (at == items.size() && comparator.compare(item, listed) < 0) at = i;
        }
        items.add(at, item);
        return true;
    }

    public List<BaseDanmaku> getItems() {
        return items;
    }
}
