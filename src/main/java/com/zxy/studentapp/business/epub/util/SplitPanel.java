/*
 * Fragment around one WebView showing a book page; loadPage, setStyle and setWeight store their
 * values and apply them only while the WebView exists, and onCreateView replays them when the view
 * is rebuilt. Style is injected as one style element after every page load, and single taps go to
 * EpubMainActivity.optionBtn without consuming the touch.
 */
package com.zxy.studentapp.business.epub.util;

import android.app.Fragment;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.zxy.studentapp.business.epub.activity.EpubMainActivity;

import org.json.JSONObject;

/**
 * 显示书中一页的面板(WebView)，由EpubMainActivity.addPanel放入MainLayout
 */
public class SplitPanel extends Fragment {
    private WebView webView;
    private String url;
    private String css = "";
    private int textZoom = 100;
    private float weight = 1f;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        // Zero width plus a weight lets the parent LinearLayout share its width between panels by
        // weight.
        webView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight));
        webView.getSettings().setJavaScriptEnabled(true);
        // Pages are file URIs under the app's files directory.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setTextZoom(textZoom);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // A newly loaded page drops the earlier injected style, so it is added again each
                // time a page finishes.
                injectCss();
            }
        });
        // 点击正文时显示目录按钮
        final GestureDetector detector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                ((EpubMainActivity) getActivity()).optionBtn(webView);
                return false;
            }
        });
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                // Returning false leaves scrolling and link taps to the WebView.
                return false;
            }
        });
        // Replays a page that was set before the view existed.
        if (url != null) webView.loadUrl(url);
        return webView;
    }

    public void loadPage(String url) {
        this.url = url;
        if (webView != null) webView.loadUrl(url);
    }

    /**
     * 设置样式(字体颜色、背景等)和字号(百分比)，应用到当前页及之后打开的页
     */
    public void setStyle(String css, int textZoom) {
        this.css = css;
        this.textZoom = textZoom;
        if (webView != null) {
            webView.getSettings().setTextZoom(textZoom);
            injectCss();
        }
    }

    public void setWeight(float weight) {
        this.weight = weight;
        if (webView != null) {
            webView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight));
        }
    }

    private void injectCss() {
        // The fixed id epubCss makes repeated calls replace one style element instead of adding
        // more, and JSONObject.quote turns the css into a valid JavaScript string literal.
        webView.evaluateJavascript("(function(){var s=document.getElementById('epubCss');"
                + "if(!s){s=document.createElement('style');s.id='epubCss';"
                + "(document.head||document.documentElement).appendChild(s);}"
                + "s.innerHTML=" + JSONObject.quote(css) + ";})()", null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Later loadPage, setStyle and setWeight calls then only store their values until the view
        // is recreated.
        webView = null;
    }
}
