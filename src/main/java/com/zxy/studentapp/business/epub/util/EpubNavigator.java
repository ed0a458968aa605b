/*
 * Holds three arrays indexed by panel slot: the open book, its SplitPanel and its current page
 * URL. openBook parses on the calling thread and posts the first page to the UI thread;
 * setBookPage records each page so a panel created later by loadViews still shows it. loadViews
 * must follow openBook to create and attach panels, and changeCSS and changeViewsSize push the
 * shared style and width ratio to them.
 */
package com.zxy.studentapp.business.epub.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zxy.studentapp.business.epub.activity.EpubMainActivity;

/**
 * 管理打开的书(每个面板一本)与显示它们页面的面板
 */
public class EpubNavigator {
    private static final String VIEW_SIZE = "viewSize";
    private final int nBooks;
    private final EpubManipulator[] books;
    private final SplitPanel[] views;
    private final String[] pages;
    private final EpubMainActivity activity;
    /**
     * Last style and zoom, handed to each new panel in loadViews.
     */
    private String css = "";
    private int textZoom = 100;
    private float firstViewSize = 0.5f;

    public interface UiInterFace {
        void afterUIContol();
    }

    public EpubNavigator(int numberOfBooks, EpubMainActivity activity) {
        nBooks = numberOfBooks;
        books = new EpubManipulator[nBooks];
        views = new SplitPanel[nBooks];
        pages = new String[nBooks];
        this.activity = activity;
    }

    /**
     * 打开书并显示第一页；失败时该位置不放书
     */
    public boolean openBook(String path, final int index) {
        try {
            books[index] = new EpubManipulator(path, activity);
            // A book with an empty spine throws here and is caught, leaving the slot empty.
            final String first = books[index].getSpineElementPath(0);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Posted so the WebView is touched only on the UI thread.
                    setBookPage(first, index);
                }
            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            books[index] = null;
            return false;
        }
    }

    public EpubManipulator[] getBook() {
        return books;
    }

    public void setBookPage(String page, int index) {
        pages[index] = page;
        // Without a panel yet, the page is only remembered for loadViews.
        if (views[index] != null) views[index].loadPage(page);
    }

    /**
     * 读回保存的面板比例，为每本打开的书放入一个面板，显示它的当前页
     */
    public void loadViews(SharedPreferences preferences) {
        loadState(preferences);
        for (int i = 0; i < nBooks; i++) {
            if (books[i] == null) continue;
            if (views[i] == null) {
                views[i] = new SplitPanel();
                views[i].setStyle(css, textZoom);
                // Existing panels already received their page through setBookPage.
                if (pages[i] != null) views[i].loadPage(pages[i]);
            }
            // Added only once, even when loadViews runs again.
            if (!views[i].isAdded()) activity.addPanel(views[i]);
        }
        changeViewsSize(firstViewSize);
    }

    public String[] getLanguagesBook(int book) {
        return books[book] == null ? new String[0] : books[book].getLanguages();
    }

    /**
     * 平行阅读：书在本面板(origin语言)和另一面板(destination语言)并排显示同一页
     */
    public void parallelText(int book, int origin, int destination) {
        if (books[book] == null || origin == destination) return;
        // With two slots, book 0 pairs with slot 1 and book 1 with slot 0; both slots then share
        // one EpubManipulator and page.
        int other = (book + 1) % nBooks;
        books[other] = books[book];
        pages[other] = pages[book];
        loadViews(activity.getPreferences(Context.MODE_PRIVATE));
    }

    /**
     * 按设置(0字体颜色 1背景 2字体 3字号 4行高 5对齐 6、7左右边距)改变显示页的样式
     */
    public void changeCSS(int book, String[] settings, UiInterFace uiInterFace) {
        StringBuilder body = new StringBuilder();
        rule(body, "color", settings[0]);
        rule(body, "font-family", settings[2]);
        rule(body, "line-height", settings[4]);
        rule(body, "text-align", settings[5]);
        rule(body, "margin-left", settings[6]);
        rule(body, "margin-right", settings[7]);
        StringBuilder page = new StringBuilder();
        rule(page, "background-color", settings[1]);
        // Example: color #333, background #fff and the rest empty give
        // html,body{background-color:#fff !important;}body,body *{color:#333 !important;}.
        css = "html,body{" + page + "}body,body *{" + body + "}";
        try {
            // settings[3] is a percentage, e.g. "120" for 120%; a null or non-numeric value falls
            // back to 100.
            textZoom = Integer.parseInt(settings[3]);
        } catch (NumberFormatException e) {
            textZoom = 100;
        }
        // Only this slot's panel is restyled now; panels created later take the stored css and
        // zoom.
        if (views[book] != null) views[book].setStyle(css, textZoom);
        uiInterFace.afterUIContol();
    }

    private static void rule(StringBuilder sb, String name, String value) {
        // Null or empty values add nothing, so that property keeps the page's own style.
        if (!TextUtils.isEmpty(value)) sb.append(name).append(':').append(value).append(" !important;");
    }

    /**
     * 第一个面板所占的宽度比例(0到1)，其余给第二个面板
     */
    public void changeViewsSize(float size) {
        firstViewSize = size;
        // Example: size 0.7 with both panels gives weights 0.7 and 0.3; with one panel it gets
        // weight 1 and the ratio is only stored.
        boolean two = nBooks > 1 && views[0] != null && views[1] != null;
        for (int i = 0; i < nBooks; i++) {
            if (views[i] != null) views[i].setWeight(!two ? 1f : i == 0 ? size : 1f - size);
        }
    }

    public void saveState(SharedPreferences.Editor editor) {
        editor.putFloat(VIEW_SIZE, firstViewSize);
    }

    public void loadState(SharedPreferences preferences) {
        firstViewSize = preferences.getFloat(VIEW_SIZE, 0.5f);
    }
}
