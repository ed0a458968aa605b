/*
 * Covers AndUtilPlugin's "versionDownload", which downloads an APK from a MockWebServer with a
 * popup and a notification showing progress. Each test queues the server's responses, starts the
 * call and waits on the main looper until the notification shows the expected text. After a
 * success the bytes on external storage must equal what was served, and installing goes through
 * the unknown-sources settings page and then a FileProvider content URI. The remaining tests cover
 * a failed download with its retry button, storage permission denied then granted, and no network.
 */
package com.zxy.studentapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupWindow;

import com.zxy.studentapp.host.Sys;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** AndUtilPlugin "versionDownload": ApkDownloader with its popup and notification. */
@RunWith(RobolectricTestRunner.class)
public class VersionDownloadTest {
    /**
     * The rule starts the server before each test and shuts it down after.
     */
    @Rule
    public MockWebServer server = new MockWebServer();
    private MainActivity activity;
    private Page page;
    /**
     * 300,000 bytes of fixed random data, so a truncated or altered file fails the byte
     * comparison.
     */
    private final byte[] apk = new byte[300_000];

    @Before
    public void launch() {
        // Storage is granted by default so the download can start without a dialog;
        // storageDeniedOnceIsAskedForAgain revokes it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = Page.launch(null);
        page = new Page(activity);
        // Seed 5 gives the same bytes on every run.
        new Random(5).nextBytes(apk);
    }

    private String download() throws Exception {
        // The query string is dropped from the saved name, which comes out as "app.apk".
        return page.exec("AndUtilPlugin", "versionDownload", "[\"" + server.url("/files/app.apk?v=2") + "\"]");
    }

    private MockResponse apkResponse() {
        // At 32 KB per 100 ms the 300,000 bytes take about ten chunks, roughly a second, which is
        // long enough for a second call to arrive mid-download.
        return new MockResponse().setBody(new Buffer().write(apk)).throttleBody(32 * 1024, 100, TimeUnit.MILLISECONDS);
    }

    private void awaitNotification(int text, boolean progress) throws Exception {
        // When progress is true the notification is expected to carry its progress bar, shown as "
        // (bar)".
        String expected = activity.getString(text) + (progress ? " (bar)" : "");
        // Polls for up to 300 rounds of 50 ms, about 15 s, running the main looper each time so
        // the download's posted updates are applied.
        for (int i = 0; i < 300 && !expected.equals(Sys.notificationText(activity)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(expected, Sys.notificationText(activity));
    }

    @Test
    public void successStartsTheInstallerThroughTheFileProvider() throws Exception {
        server.enqueue(apkResponse());
        String call = download();
        // The call is answered OK as soon as the download starts, not when it ends.
        assertEquals("S01 " + call + " sOK", page.last(call));
        // While it runs, another call only says it is downloading.
        int toasts = ShadowToast.shownToastCount();
        download();
        // The second call only adds a toast; the request count later stays at 1.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.apk_downloading), ShadowToast.getTextOfLatestToast());
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        awaitNotification(R.string.apk_download_suc, true);
        assertEquals(1, server.getRequestCount());
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(Environment.getExternalStorageDirectory().getPath(), "app.apk")));
        // The popup is closed once the download has succeeded.
        assertFalse(popup.isShowing());

        // Installs from this app are not allowed yet: the settings page comes first, as request 101.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(activity).getNextStartedActivity().getAction());
        // The device allows installs from this app, after which the install intent follows.
        Sys.installer(activity, "allow");
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.zxy.studentapp.opener.provider/external/app.apk", install.getDataString());
        // The installer gets read access to the content URI through the grant flag.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void failureShowsRetryNotificationAndToastAndRetryDownloadsAgain() throws Exception {
        // The first request fails with 500; the second response serves the retry.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(apkResponse());
        download();
        awaitNotification(R.string.apk_download_failed, false);
        assertEquals(activity.getString(R.string.apk_download_toast_failed), ShadowToast.getTextOfLatestToast());
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View retry = popup.getContentView().findViewById(R.id.pop_download_retry_btn);
        // The retry button is shown only in the failed state.
        assertEquals(View.VISIBLE, retry.getVisibility());

        // Clicking retry downloads again, so the server sees a second request and the file ends up
        // complete.
        retry.performClick();
        awaitNotification(R.string.apk_download_suc, true);
        assertEquals(2, server.getRequestCount());
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(Environment.getExternalStorageDirectory().getPath(), "app.apk")));
    }

    @Test
    public void storageDeniedOnceIsAskedForAgain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        server.enqueue(apkResponse());
        // Storage is denied, so this call raises the permission dialog, which the device then
        // denies.
        download();
        Sys.answer(activity, "deny");
        // A second call asks again; granting it starts the only request to the server.
        String call = download();
        Sys.answer(activity, "grant");
        awaitNotification(R.string.apk_download_suc, true);
        assertEquals(1, server.getRequestCount());
        page.settle(100);
        // The answer goes to the call that was granted.
        assertEquals("S01 " + call + " sOK", page.last(call));
    }

    @Test
    public void noNetworkOnlyToasts() throws Exception {
        // With no active network the call stops before any request and posts no notification.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        download();
        assertEquals(activity.getString(R.string.apk_download_no_net), ShadowToast.getTextOfLatestToast());
        assertNull(Sys.notificationText(activity));
        assertEquals(0, server.getRequestCount());
    }
}
