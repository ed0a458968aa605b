/*
 * Exercises two things MainActivity does at startup. On an OPPO device the first start turns wifi
 * off, shows a toast and stores isFirst as false, so a second start leaves wifi alone. The
 * watermark set through AndUtilPlugin is shown only on the routes named in its "influence" list,
 * with its image fetched from the given host. The watermark is also restored from storage on the
 * next launch. StartDb records what the watermark reader shows, and shown polls it until the image
 * has arrived.
 */
package com.zxy.studentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.zxy.studentapp.common.utils.SharePreferenceUtils;
import com.zxy.studentapp.host.StartDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class StartWaterMaskTest {

    @Test
    public void oppoFirstStartTurnsWifiOffOnce() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowBuild.setManufacturer("OPPO");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // The first setup runs the startup checks, so wifi must already be on here for the
        // switch-off to be seen.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull(first.get().getMainController());
        assertFalse(wifi.isWifiEnabled());
        assertEquals("wifi已关闭", ShadowToast.getTextOfLatestToast());
        // The stored flag is what stops a second run; the default true is returned only while it
        // is unset.
        assertEquals(false, SharePreferenceUtils.get(app, "isFirst", true));
        first.destroy();

        // Wifi is turned back on so the second launch would visibly switch it off if the
        // first-start check ran again.
        wifi.setWifiEnabled(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void setWaterMaskShowsOnItsRoutesAndIsRestoredAfterRestart() throws Exception {
        // A tiny 4x3 PNG keeps the download fast, and its size shows up in the reader's answer as
        // "4x3".
        BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        MockWebServer host = new MockWebServer();
        // One response for each launch, in case the restarted page fetches the image again.
        for (int i = 0; i < 2; i++) {
            host.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        }
        host.start();
        String config = "{\"influence\":[\"offline\",\"course\"],\"fileBookImag\":"
                + "{\"open\":true,\"type\":\"1\",\"file\":\"mark.png\",\"opacityImg\":\"30\"}}";

        // Clears the recorded answer so each launch reports only its own watermark.
        StartDb.reset();
        Page page = new Page(Page.launch(null));
        page.exec("AndUtilPlugin", "setWaterMask",
                new org.json.JSONArray().put(config).put(host.url("/wm/").toString()).toString());
        // "home" is not in the influence list, so nothing is shown and the answer stays empty.
        page.exec("AndUtilPlugin", "setWaterMaskPath", "[\"home\"]");
        assertEquals("", StartDb.answer());
        page.exec("AndUtilPlugin", "setWaterMaskPath", "[\"course\"]");
        // The config's opacityImg of 30 is read back as alpha 70.0.
        assertEquals(" image 4x3 alpha 70.0", shown(page));
        assertEquals("/wm/mark.png", host.takeRequest().getPath());

        // A fresh launch with no setWaterMask call must still show the watermark on "offline",
        // which comes from the stored config.
        StartDb.reset();
        page = new Page(Page.launch(null));
        page.exec("AndUtilPlugin", "setWaterMaskPath", "[\"offline\"]");
        assertEquals(" image 4x3 alpha 70.0", shown(page));
        host.shutdown();
    }

    /** The reader's answer once the watermark and its image from the host have arrived (or after 10 s). */
    private static String shown(Page page) throws Exception {
        String answer = StartDb.answer();
        // Waits up to 100 rounds of 100 ms while the answer is empty or still has a null part,
        // such as the image not yet loaded.
        for (int i = 0; i < 100 && (answer.isEmpty() || answer.contains("null")); i++) {
            page.settle(100);
            answer = StartDb.answer();
        }
        return answer;
    }
}
