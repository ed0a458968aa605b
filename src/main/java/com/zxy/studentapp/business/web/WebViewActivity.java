/*
 * Shows one page in an X5 WebView under a title bar, taking the URL and title from the Intent
 * extras "webUrl" and "webTitle". Links to certain study and exam paths are not followed here but
 * handed back to the calling activity as a result. Pages on the starting URL's scheme and host
 * receive the app token through a JavaScript call after loading. Fullscreen video from the page
 * moves into a separate container in landscape. Back, from both the key and the title bar button,
 * walks the web history before closing.
 */
package com.zxy.studentapp.business.web;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.veldetra.utils.AndUtilPlugin;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zxy.studentapp.R;
import com.zxy.studentapp.common.constants.GlobalConstants;
import com.zxy.studentapp.common.utils.PhoneUtils;
import com.zxy.studentapp.common.view.TitleView;

public class WebViewActivity extends Activity {
	/**
	 * Starting URL from the Intent; onPageFinished compares each loaded page against it.
	 */
	String url = "";
	String title = "";
	@InjectView(R.id.common_webview)
	WebView commonWebview;
	@InjectView(R.id.title)
	TitleView titleView;
	@InjectView(R.id.fl_web_video_container)
	FrameLayout flWebVideoContainer;

	private long exitTime;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {
		// Must come before setContentView, since Android rejects window features once content has
		// been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_webview_layout);
		// Fills the @InjectView fields; it must follow setContentView so the ids resolve.
		ButterKnife.inject(this);
		titleView.getMoreView().setVisibility(View.INVISIBLE);
		titleView.getBackView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commonWebview.canGoBack()) {
					commonWebview.goBack();
				} else {
					finish();
				}
			}
		});
		titleView.getCloseView().setVisibility(View.VISIBLE);
		titleView.getCloseView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		try {
			Intent intent = getIntent();

			url = intent.getStringExtra("webUrl");
			title = intent.getStringExtra("webTitle");
			// A missing title shows as empty text.
			titleView.getTitleTv().setText(TextUtils.isEmpty(title) ? "" : title);
		} catch (Exception e) {
			e.printStackTrace();
		}
		commonWebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				// The callback's url parameter shadows the field; here it is the link being
				// navigated to.
				if (isJumpUrl(url)) {
					Intent it = new Intent();
					it.putExtra("special_url", url);
					// The matched link goes back in the "special_url" extra with RESULT_CANCELED
					// for the caller to handle, and this screen closes.
					setResult(RESULT_CANCELED, it);
					finish();
				} else {
					// Links containing sectionType=3 still load here but are also forwarded to the
					// page through AndUtilPlugin.
					if (url.contains("sectionType=3")) {
						AndUtilPlugin.andUtilPlugin.sendMsgToJS(url);

					}
				}
				return super.shouldOverrideUrlLoading(webView,url);
			}

			@Override
			public void onPageFinished(WebView webView, String pageUrl) {
				// 吧token 传到h5: only to pages of the service the browser was opened on
				Uri page = Uri.parse(pageUrl), start = Uri.parse(url);
				// Both scheme and authority (host and port) must equal those of the starting URL,
				// so pages on another host or reached over another scheme get no token.
				if (TextUtils.equals(page.getScheme(), start.getScheme()) && TextUtils.equals(page.getAuthority(), start.getAuthority())) {
					webView.loadUrl("javascript:getAppToken('"+ GlobalConstants.token+"')");
				}
                super.onPageFinished(webView, pageUrl);
			}
		});
		commonWebview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
				/*
				 * full screen start
				 */
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);    //横屏
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);   //全屏
				commonWebview.setVisibility(View.GONE);
				flWebVideoContainer.setVisibility(View.VISIBLE);
				// The page's video view is shown in the container while the WebView is hidden;
				// onHideCustomView undoes each of these steps.
				flWebVideoContainer.addView(view);
				/*
				 * full screen end
				 */
				super.onShowCustomView(view, customViewCallback);
			}

			@Override
			public void onHideCustomView() {
				/*
				 * cancle full screen start
				 */
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);    //竖屏
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //去除全屏
				commonWebview.setVisibility(View.VISIBLE);
				flWebVideoContainer.setVisibility(View.GONE);
				// Emptying the container drops the video view, so the next fullscreen starts from
				// an empty container.
				flWebVideoContainer.removeAllViews();
				/*
				 * cancle full screen end
				 */
				super.onHideCustomView();

			}
		});
		commonWebview.getSettings().setJavaScriptEnabled(true);
		commonWebview.getSettings().setDomStorageEnabled(true);
		// Exposes a QuickLoginPlugin object to page scripts under the name QuickLoginPlugin.
		commonWebview.addJavascriptInterface(new com.zxy.studentapp.business.login.QuickLoginPlugin(commonWebview, this), "QuickLoginPlugin");
		commonWebview.loadUrl(url);


		PhoneUtils.setMiuiStatusBarDarkMode(this,true,"#FFFFFF");
	}

	/**
	 * 判断链接是否为需交回上一页处理的特殊链接
	 */
	private boolean isJumpUrl(String url) {
		// These are plain substring tests, so a fragment anywhere in the link, including its query
		// string, counts as a match.
		if (url.contains("/study/subject/detail")
				|| url.contains("/study/course/detail")
				|| url.contains("/exam/exam-detail/")
				|| url.contains("/study/task/")
				|| url.contains("/exam/research-activity/")
				|| url.contains("/activity/gensee/detail/")
				|| url.contains("/exam/paper/")
				|| url.contains("/study/class/index/")
				|| url.contains("/study/party/index/")) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		if (commonWebview != null) {
			ViewParent parent = commonWebview.getParent();
			// The WebView is detached from its parent before it is stopped and destroyed.
			if (parent != null) {
				((ViewGroup) parent).removeView(commonWebview);
			}
			commonWebview.stopLoading();
			commonWebview.getSettings().setJavaScriptEnabled(false);
			commonWebview.clearHistory();
			commonWebview.clearView();
			commonWebview.removeAllViews();
			commonWebview.destroy();
		}
		super.onDestroy();
		// Runs after super.onDestroy and nulls the injected fields.
		ButterKnife.reset(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back steps through the page history and consumes the key. With no history left, the
			// activity finishes and the key still goes to the default handling.
			if (commonWebview.canGoBack()) {
				commonWebview.goBack();
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
