/*
 * Binds WebViewActivity's three view fields to layout views by id, and nulls them again.
 * ButterKnife.inject and ButterKnife.reset reach these two methods.
 */
package com.zxy.studentapp.business.web;

import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.tencent.smtt.sdk.WebView;
import com.zxy.studentapp.R;
import com.zxy.studentapp.common.view.TitleView;

public class WebViewActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.zxy.studentapp.business.web.WebViewActivity target, Object source) {
    // findRequiredView fails, quoting the field description, when the id is absent from the
    // inflated layout, so all three ids must exist in the activity's layout.
    target.commonWebview = (WebView) finder.findRequiredView(source, R.id.common_webview, "field 'commonWebview'");
    target.titleView = (TitleView) finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.flWebVideoContainer = (FrameLayout) finder.findRequiredView(source, R.id.fl_web_video_container, "field 'flWebVideoContainer'");
  }

  public static void reset(com.zxy.studentapp.business.web.WebViewActivity target) {
    target.commonWebview = null;
    target.titleView = null;
    target.flWebVideoContainer = null;
  }
}
