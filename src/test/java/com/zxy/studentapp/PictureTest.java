/*
 * Exercises the PictureUtils plugin from the page side. It covers the camera and storage
 * permission request, the picture choice, and the uploads to a MockWebServer, made one request per
 * picture in pick order. After a pick, the call is first answered with 1, then with the collected
 * upload replies, or with 0 when an upload fails. The permission action only asks for the
 * permissions and never opens a picker.
 */
package com.zxy.studentapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.zxy.studentapp.host.Picture;
import com.zxy.studentapp.host.Sys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** PictureUtils: permission, the picker and the upload of the chosen pictures one after the other. */
@RunWith(RobolectricTestRunner.class)
public class PictureTest {

    @Test
    public void uploadsPickedPicturesInTurnAndReportsAFailedUpload() throws Exception {
        MockWebServer server = new MockWebServer();
        // Replies are served in queue order, one per upload; the second has null thumbnail fields.
        server.enqueue(new MockResponse().setBody("[{\"id\":\"11\",\"path\":\"/a.png\",\"thumbnailId\":\"12\",\"thumbnailPath\":\"/t.png\"}]"));
        server.enqueue(new MockResponse().setBody("[{\"id\":\"21\",\"path\":\"/b.png\",\"thumbnailId\":null,\"thumbnailPath\":null}]"));
        server.start();
        String url = "[\"http://127.0.0.1:" + server.getPort() + "/api/file/upload\",9,false,1,1]";
        MainActivity activity = Page.launch(null);
        Page page = new Page(activity);
        Picture.images(activity, "a.png 300x200 b.png 100x80");

        // Nothing can be picked until the three permissions have been asked for and granted.
        String call = page.exec("PictureUtils", "photoMultiple", url);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        Sys.answer(activity, "grant");
        Picture.pick(activity, "0 1");
        page.settle(500);
        // The 1 sent after the pick comes just before the final result.
        assertEquals("S11 " + call + " s1", page.messages.get(page.messages.size() - 2));
        // The result is an array holding each upload's reply. The null thumbnail is filled with
        // the picture's own id and path (21, /b.png), and slashes arrive JSON-escaped as \/.
        assertEquals("S11 " + call + " s[[{\"id\":\"11\",\"path\":\"\\/a.png\",\"thumbnailId\":\"12\",\"thumbnailPath\":\"\\/t.png\"}], "
                + "[{\"id\":\"21\",\"path\":\"\\/b.png\",\"thumbnailId\":\"21\",\"thumbnailPath\":\"\\/b.png\"}]]", page.last(call));
        for (String name : new String[]{"a.png", "b.png"}) {
            // takeRequest yields requests in arrival order. This confirms that a.png goes before
            // b.png, each as multipart with a file part.
            RecordedRequest upload = server.takeRequest();
            assertTrue(upload.getHeader("Content-Type"), upload.getHeader("Content-Type").startsWith("multipart/form-data"));
            assertTrue(upload.getBody().readUtf8().contains("name=\"file\"; filename=\"" + name + "\""));
        }

        // Stopping the server makes the single-picture upload fail, so the call gets 1 after the
        // pick and then 0.
        server.shutdown();
        String failed = page.exec("PictureUtils", "photoSingal", url);
        Picture.pick(activity, "0");
        page.settle(500);
        assertEquals("S11 " + failed + " s1", page.messages.get(page.messages.size() - 2));
        assertEquals("S11 " + failed + " s0", page.last(failed));
    }

    @Test
    public void permissionActionAsksUntilGrantedAndOpensNoPicker() throws Exception {
        MainActivity activity = Page.launch(null);
        Page page = new Page(activity);
        String args = "[\"http://127.0.0.1:1/api/file/upload\",9,false,1,1]";
        page.exec("PictureUtils", "permission", args);
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        Sys.answer(activity, "never");
        // A never-ask-again denial shows a toast pointing to settings.
        assertEquals("请在设置中开启中移网大相机权限、照片及媒体存储权限", ShadowToast.getTextOfLatestToast());

        page.exec("PictureUtils", "permission", args);
        Sys.answer(activity, "grant");
        page.settle(200);
        // Drains every intent started so far, so the final check sees only what a later call
        // starts.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent()); // the permission requests only: no picker
        }
        page.exec("PictureUtils", "permission", args);
        assertNull(shadowOf(activity).getNextStartedActivity()); // granted: not asked again
    }
}
