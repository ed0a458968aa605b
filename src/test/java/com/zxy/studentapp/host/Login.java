package com.zxy.studentapp.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.web.WebViewActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;


/**
 * The user's and the system's part for the login form and the in-app browser: taps, typing,
 * permission answers, and the browser's page events through the shadow of its system WebView.
 */
public class Login {
    private static ShadowActivity.IntentForResult browserRequest;
    public static WebViewActivity browser;

    /** "view_id": taps the view. */
    public static void click(Activity a, String id) {
        view(a, id).performClick();
    }

    /** "view_id text": types the text into the field. */
    public static void type(Activity a, String idText) {
        String[] p = idText.split(" ", 2);
        ((TextView) view(a, p[0])).setText(p.length > 1 ? p[1] : "");
    }

    /** Shows the login form as the user sees it. */
    public static void form(Activity a, String unused) {
        View form = (View) view(a, "login_btn").getParent();
        TextView tip = (TextView) view(a, "dpwd_view");
        System.out.printf("= form %s, top %dpx, user %s, pwd %s, button #%06x, tip \"%s\" #%06x%n",
                form.getVisibility() == View.VISIBLE ? "shown" : "hidden",
                ((ViewGroup.MarginLayoutParams) form.getLayoutParams()).topMargin,
                ((TextView) view(a, "user_input")).getText(), ((TextView) view(a, "pwd_input")).getText(),
                ((GradientDrawable) view(a, "login_btn").getBackground()).getColor().getDefaultColor() & 0xffffff,
                tip.getText(), tip.getCurrentTextColor() & 0xffffff);
    }

    /** "CODE": the app asks for READ_PHONE_STATE with that request code. */
    public static void request(Activity a, String code) {
        a.requestPermissions(new String[]{android.Manifest.permission.READ_PHONE_STATE}, Integer.parseInt(code));
    }

    /** Shows the next activity the app started and the last toast. */
    public static void started(Activity a, String unused) {
        System.out.println("= started " + shadowOf(a).getNextStartedActivity() + ", toast " + ShadowToast.getTextOfLatestToast());
    }

    /** Opens the browser that the page asked for and shows what it loads. */
    public static void browser(Activity a, String unused) {
        browserRequest = shadowOf(a).getNextStartedActivityForResult();
        browser = Robolectric.buildActivity(WebViewActivity.class, browserRequest.intent).setup().get();
        web().pushEntryToHistory(web().getLastLoadedUrl());
        System.out.println("= request " + browserRequest.requestCode + ", title "
                + ((TextView) browser.findViewById(R.id.title_tv)).getText() + ", loads " + web().getLastLoadedUrl());
    }

    /** "URL": the page finished loading. */
    public static void finished(Activity a, String url) {
        web().getWebViewClient().onPageFinished(system(), url);
        System.out.println("= loads " + web().getLastLoadedUrl());
    }

    /** "URL": the user follows a link; the page goes there unless the browser closed. */
    public static void link(Activity a, String url) {
        web().getWebViewClient().shouldOverrideUrlLoading(system(), url);
        if (!closed(a)) {
            web().pushEntryToHistory(url);
        }
    }

    /** The back key. */
    public static void back(Activity a, String unused) {
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        if (!closed(a)) {
            System.out.println("= back at " + system().getUrl());
        }
    }

    /** "method arg": the page calls QuickLoginPlugin.method(arg) on the browser's WebView. */
    public static void js(Activity a, String call) throws Exception {
        String[] p = call.split(" ", 2);
        Object plugin = web().getJavascriptInterface("QuickLoginPlugin");
        plugin.getClass().getMethod(p[0], String.class).invoke(plugin, p[1]);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("= loads " + web().getLastLoadedUrl());
    }

    /** A closed browser hands its result back to the app. */
    private static boolean closed(Activity a) {
        if (browser.isFinishing()) {
            System.out.println("= browser closed");
            shadowOf(a).receiveResult(browserRequest.intent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        }
        return browser.isFinishing();
    }

    private static android.webkit.WebView system() {
        WebView view = browser.findViewById(R.id.common_webview);
        return (android.webkit.WebView) view.getView();
    }

    private static ShadowWebView web() {
        return shadowOf(system());
    }

    private static View view(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }
}
