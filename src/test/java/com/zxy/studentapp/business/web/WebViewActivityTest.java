/*
 * Robolectric test of the in-app browser opened by webUrl. The browser loads the given address and
 * title, and injects the stored token only into pages of the same site. It answers the page's
 * quick-login call and hands chosen links back through webUrl's callback id, closing itself for
 * some of them. Login.browser builds the activity from the intent the main activity started, and
 * the later Login calls act on that browser.
 */
package com.zxy.studentapp.business.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.zxy.studentapp.MainActivity;
import com.zxy.studentapp.Page;
import com.zxy.studentapp.R;
import com.zxy.studentapp.host.Login;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void browserGivesTokenAndQuickLoginAndHandsLinksBack() throws Exception {
        MainActivity a = Page.launch(null);
        Page page = new Page(a);
        // The token set here is what getAppToken later receives.
        page.exec("AndUtilPlugin", "setToken", "[\"tok123\"]");
        String cb = page.exec("AndUtilPlugin", "webUrl", "[\"https://school.example/page\",\"Course\"]");
        Login.browser(a, "");
        // The SDK WebView wraps a system WebView; getView unwraps it so its shadow records each
        // loaded URL.
        ShadowWebView web = shadowOf((android.webkit.WebView) ((WebView) Login.browser.findViewById(R.id.common_webview)).getView());
        assertEquals("https://school.example/page", web.getLastLoadedUrl());
        assertEquals("Course", ((TextView) Login.browser.findViewById(R.id.title_tv)).getText().toString());

        // A page of another site gets no token; the service's own page does.
        Login.link(a, "https://other.example/ad");
        Login.finished(a, "https://other.example/ad");
        // The other site's finish loads nothing new, so the last URL is still the first page.
        assertEquals("https://school.example/page", web.getLastLoadedUrl());
        Login.finished(a, "https://school.example/page");
        assertEquals("javascript:getAppToken('tok123')", web.getLastLoadedUrl());

        Login.js(a, "getSIMPhoneNumber cb");
        String call = web.getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:cb(") && call.endsWith(")"));
        // Strips "javascript:cb(" and the closing bracket to leave the JSON argument.
        JSONObject result = new JSONObject(call.substring("javascript:cb(".length(), call.length() - 1));
        assertEquals("unavailable", result.getString("resultCode"));
        assertTrue(result.getString("usetimes").endsWith("ms"));

        Login.link(a, "https://school.example/video?sectionType=3");
        page.settle(50);
        // A video link with sectionType=3 goes to the page but leaves the browser open, and back
        // does not close it either.
        assertEquals("S11 " + cb + " shttps://school.example/video?sectionType=3", page.last(cb));
        assertFalse(Login.browser.isFinishing());
        Login.back(a, "");
        assertFalse(Login.browser.isFinishing());

        Login.link(a, "https://school.example/study/course/detail/42");
        page.settle(50);
        // A course detail link both goes to the page and finishes the browser.
        assertTrue(Login.browser.isFinishing());
        assertEquals("S11 " + cb + " shttps://school.example/study/course/detail/42", page.last(cb));
    }
}
