/*
 * Checks how link parameters reach the page through the Cordova bridge of a Robolectric-started
 * MainActivity, and what the app keeps between calls. ShareUtils returns the query of the latest
 * openstudentapp link until it is cleared. WSDXSharePlugin hands over the wsdx parameters and
 * drops SMAP_SESSION_DATA after the first read. NativeCachePlugin keeps values across a new
 * launch, each DAO holds one latest value, and the WeChat entry screens finish themselves. Replies
 * are matched as whole Cordova messages, where the payload's first letter marks its type: s for a
 * string and N for null.
 */
package com.zxy.studentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zxy.studentapp.business.db.bean.WaterMaskCacheBean;
import com.zxy.studentapp.business.db.dao.GlobalDao;
import com.zxy.studentapp.business.db.dao.StorageDao;
import com.zxy.studentapp.business.db.dao.WaterMaskCacheDao;
import com.zxy.studentapp.host.StartDb;
import com.zxy.studentapp.host.Sys;
import com.zxy.studentapp.wxapi.WXEntryActivity;
import com.zxy.studentapp.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkCacheTest {

    @Test
    public void shareUtilsGivesTheLinkThenALaterOneThenNothingAfterClear() throws Exception {
        // The link's query reaches the page as a JSON object of strings, so id=7 arrives as "7".
        MainActivity activity = Page.launch("openstudentapp://open?id=7&type=course");
        Page page = new Page(activity);
        String get = page.exec("ShareUtils", "getIntent", "[]");
        assertEquals("S11 " + get + " s{\"id\":\"7\",\"type\":\"course\"}", page.last(get));
        // A later link delivered to the running activity answers the same callback again. The kept
        // callback's last message therefore carries the new query.
        StartDb.newIntent(activity, "openstudentapp://open?id=8&type=live");
        page.settle(100);
        assertEquals("S11 " + get + " s{\"id\":\"8\",\"type\":\"live\"}", page.last(get));
        // After clearMsg, the next read answers an empty object rather than falling back to an
        // older link.
        page.exec("ShareUtils", "clearMsg", "[]");
        String again = page.exec("ShareUtils", "getIntent", "[]");
        assertEquals("S11 " + again + " s{}", page.last(again));
    }

    @Test
    public void wsdxGivesTheFiveParametersWithTheSessionDataOnce() throws Exception {
        Page page = new Page(Page.launch("wsdx://open?JUMPFROM=portal&SMAP_SESSION_DATA=s1&TICKET=t9&TYPE=course&VALUE=7"));
        String first = page.exec("WSDXSharePlugin", "getIntent", "[]");
        assertEquals("S11 " + first + " s{\"JUMPFROM\":\"portal\",\"SMAP_SESSION_DATA\":\"s1\",\"TICKET\":\"t9\","
                + "\"TYPE\":\"course\",\"VALUE\":\"7\"}", page.last(first));
        // The second read omits SMAP_SESSION_DATA, because the session data is handed over once.
        // The other four parameters remain.
        String second = page.exec("WSDXSharePlugin", "getIntent", "[]");
        assertEquals("S11 " + second + " s{\"JUMPFROM\":\"portal\",\"TICKET\":\"t9\",\"TYPE\":\"course\",\"VALUE\":\"7\"}",
                page.last(second));

        // Without SMAP_SESSION_DATA in the link, the callback gets no message at all, so last()
        // returns null.
        page = new Page(Page.launch("wsdx://open?JUMPFROM=portal&TYPE=course&VALUE=7"));
        assertNull(page.last(page.exec("WSDXSharePlugin", "getIntent", "[]")));
    }

    @Test
    public void wsdxKeepsALaterLinkWhenTheActivityResumes() throws Exception {
        MainActivity activity = Page.launch("wsdx://open?SMAP_SESSION_DATA=s1&TICKET=t9");
        Page page = new Page(activity);
        String get = page.exec("WSDXSharePlugin", "getIntent", "[]");
        // The newer link arrives before the activity comes back, and it replaces the first. The
        // first callback then gets only TICKET=t10, with no session data.
        StartDb.newIntent(activity, "wsdx://open?TICKET=t10");
        Sys.back(activity, "");
        page.settle(100);
        assertEquals("S11 " + get + " s{\"TICKET\":\"t10\"}", page.last(get));
    }

    @Test
    public void testPluginAnswersTwoBeforeAnyOne() throws Exception {
        Page page = new Page(Page.launch(null));
        String two = page.exec("TestPlugin", "two", "[]");
        assertEquals("S11 " + two + " stwo", page.last(two));
    }

    @Test
    public void nativeCacheKeepsValuesAcrossARestart() throws Exception {
        Page page = new Page(Page.launch(null));
        // On a first launch nothing is stored: the global value comes back as null (N), and guided
        // comes back as the string false.
        String global = page.exec("NativeCachePlugin", "getGlobal", "[]");
        assertEquals("S11 " + global + " N", page.last(global));
        String guided = page.exec("NativeCachePlugin", "getGuided", "[]");
        assertEquals("S11 " + guided + " sfalse", page.last(guided));
        // saveGlobal takes the JSON as a string argument, which is why the quotes are escaped
        // inside the array.
        page.exec("NativeCachePlugin", "saveGlobal", "[\"{\\\"a\\\":1}\"]");
        page.exec("NativeCachePlugin", "save", "[\"k\",\"v\"]");
        String k = page.exec("NativeCachePlugin", "get", "[\"k\",\"d\"]");
        assertEquals("S11 " + k + " sv", page.last(k));
        // For a missing key, get answers with its second argument as the default.
        String x = page.exec("NativeCachePlugin", "get", "[\"x\",\"d\"]");
        assertEquals("S11 " + x + " sd", page.last(x));
        // An unknown action is answered with Cordova's invalid-action failure instead of a success
        // message.
        String wrong = page.exec("NativeCachePlugin", "nosuch", "[]");
        assertEquals("F07 " + wrong + " sInvalid action", page.last(wrong));

        // A fresh launch within the same test reads what saveGlobal stored, so the value outlives
        // the activity.
        page = new Page(Page.launch(null));
        global = page.exec("NativeCachePlugin", "getGlobal", "[]");
        assertEquals("S11 " + global + " s{\"a\":1}", page.last(global));
    }

    @Test
    public void daosKeepOneValueEach() {
        assertNull(new GlobalDao().get());
        assertNull(new WaterMaskCacheDao().get());
        // set replaces the value rather than adding one, so the second GlobalDao value is the one
        // read back.
        new GlobalDao().set("g1");
        new GlobalDao().set("g2");
        new StorageDao().set("s1");
        assertEquals("g2", new GlobalDao().get());
        assertEquals("s1", new StorageDao().get());
        new WaterMaskCacheDao().save("{}", "http://host/");
        // The later save replaces both the value and the host url together.
        new WaterMaskCacheDao().save("{\"a\":1}", "http://other/");
        WaterMaskCacheBean bean = new WaterMaskCacheDao().get();
        assertEquals("{\"a\":1} http://other/", bean.getValue() + " " + bean.getHosturl());
    }

    @Test
    public void weChatEntryScreensCloseThemselves() {
        // setup() drives each activity through its start lifecycle, and by then each WeChat entry
        // screen has already called finish().
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().isFinishing());
    }
}
