/*
 * Sends AndUtilPlugin actions through the page bridge and checks their effects on the activity,
 * its window and global settings. Host helpers in Sys stand in for the device: rotating, answering
 * permission dialogs, returning from settings and setting storage. send returns the call's newest
 * answer with its id cut out, so assertions compare fixed strings. When a device step is given,
 * send first checks that nothing was answered yet. It then runs the step and lets the page settle
 * before reading the answer.
 */
package com.zxy.studentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static android.view.WindowManager.LayoutParams.FLAG_SECURE;
import static android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
import static android.view.WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.zxy.studentapp.common.constants.GlobalConstants;
import com.zxy.studentapp.host.Sys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;

/** AndUtilPlugin's device and system actions, sent through the page's bridge to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SystemActionsTest {
    /**
     * Fresh activity and bridge for each test, set up by launch.
     */
    private MainActivity activity;
    private Page page;

    @Before
    public void launch() {
        activity = Page.launch(null);
        page = new Page(activity);
    }

    /**
     * For actions that answer at once, with no device step in between.
     */
    private String send(String action, String args) throws Exception {
        return send(action, args, null);
    }

    /** Sends the action; the device (if any) plays its part after it; the answer without its id. */
    private String send(String action, String args, Runnable device) throws Exception {
        String id = page.exec("AndUtilPlugin", action, args);
        if (device != null) {
            // An action that waits for the device must not have answered before the device acts.
            assertNull(page.last(id));
            device.run();
            page.settle(100);
        }
        String last = page.last(id);
        // Cuts the call id out of the answer: "S11 abc strue" gives "S11" plus " strue", so "S11
        // strue". Searching from index 4 skips the space after the status.
        return last == null ? null : last.substring(0, 3) + last.substring(last.indexOf(' ', 4));
    }

    private int flags(int mask) {
        // Masks the window flags so each assertion sees only the one flag under test.
        return activity.getWindow().getAttributes().flags & mask;
    }

    @Test
    public void infoTokenColoursAndFinish() throws Exception {
        assertEquals("S11 strue", send("netinfo", "[]"));
        // With no active network the same call must report false.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("S11 sfalse", send("netinfo", "[]"));

        Sys.storage(activity, "3000");
        String sizes = send("sdSize", "[]");
        // The download, free and used sizes are reported as formatted strings inside one JSON
        // answer, so each is checked by containment.
        for (String size : new String[]{"\"downloadSize\":\"2KB\"", "\"sdUsefulSize\":\"1.23 MB\"", "\"sdUsedSize\":\"2.87 MB\""}) {
            assertTrue(sizes, sizes.contains(size));
        }

        send("setToken", "[\"tok-1\"]");
        assertEquals("tok-1", GlobalConstants.token);

        // themeColor, navBg and navIcon set the scanner, background and text colours: red, green
        // and blue.
        send("transColor", "[\"{\\\"themeColor\\\":\\\"#ff0000\\\",\\\"navBg\\\":\\\"#00ff00\\\",\\\"navIcon\\\":\\\"#0000ff\\\"}\"]");
        assertEquals(Color.BLUE, GlobalConstants.DEFAULT_TEXT_COLOR);
        assertEquals(Color.GREEN, GlobalConstants.DEFAULT_BG_COLOR);
        assertEquals(Color.RED, GlobalConstants.DEFAULT_SCANNER_COLOR);
        // A value that is not JSON sets all three colours back to their defaults.
        send("transColor", "[\"no json\"]");
        assertEquals(Color.BLACK, GlobalConstants.DEFAULT_TEXT_COLOR);
        assertEquals(Color.WHITE, GlobalConstants.DEFAULT_BG_COLOR);
        assertEquals(0xff43d2ad, GlobalConstants.DEFAULT_SCANNER_COLOR);

        // finishApp ends the process: the exit is refused here, and reported back as the error.
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, so restoring the previous manager in finally is not
        // refused. Only checkExit throws.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The exception message "exit 0" comes back as the payload of the F09 answer.
            assertEquals("F09 sexit 0", send("finishApp", "[]"));
        } finally {
            System.setSecurityManager(before);
        }
        // The activity is finished before the exit is attempted, so it is finishing even though
        // the exit was refused.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void windowActions() throws Exception {
        // true asks for dark status bar text on a light colour, so the light-status-bar bit is
        // set; false clears it.
        send("statusbartext", "[true,\"#336699\"]");
        Window window = activity.getWindow();
        assertEquals(0xff336699, window.getStatusBarColor());
        assertEquals(SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, window.getDecorView().getSystemUiVisibility() & SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        send("statusbartext", "[false,\"\"]");
        assertEquals(0, window.getDecorView().getSystemUiVisibility() & SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        send("fullScreen", "[true]");
        assertEquals(FLAG_FULLSCREEN, flags(FLAG_FULLSCREEN));
        send("fullScreen", "[false]");
        assertEquals(0, flags(FLAG_FULLSCREEN));

        // With 2 the orientation is set to reverse landscape at once and no device step is needed.
        send("orientation", "[true,2]");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
        // With 1 the answer "lan" arrives only after the device has rotated to landscape.
        assertEquals("S11 slan", send("orientation", "[true,1]", () -> Sys.rotate(activity, "land")));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // false sets portrait.
        send("orientation", "[false,1]");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        // "adjustPan" sets only the adjust bits of the soft input mode, so they are masked before
        // comparing.
        send("inputState", "[\"adjustPan\"]");
        assertEquals(SOFT_INPUT_ADJUST_PAN, window.getAttributes().softInputMode & SOFT_INPUT_MASK_ADJUST);
        send("toggleInput", "[]");
        assertTrue(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());

        // true adds FLAG_SECURE to the window and false removes it.
        send("enablePrevent", "[true]");
        assertEquals(FLAG_SECURE, flags(FLAG_SECURE));
        send("enablePrevent", "[false]");
        assertEquals(0, flags(FLAG_SECURE));
    }

    @Test
    public void permissionsAnsweredAtOnceOrAfterTheRequest() throws Exception {
        // Camera is already granted, so "permission" answers OK at once without a dialog.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals("S01 sOK", send("permission", "[]"));

        // The three following actions each raise a dialog, which the device then grants, denies,
        // or denies with never-ask-again.
        assertEquals("S01 sOK", send("checkSdPermission", "[]", () -> Sys.answer(activity, "grant")));
        assertEquals("F09 s{\"code\":12,\"data\":\"授权失败，但是没有勾选禁止之后不再提示\"}",
                send("recordAudio", "[]", () -> Sys.answer(activity, "deny")));
        assertEquals("F09 s{\"code\":13,\"data\":\"授权失败，勾选了禁止之后不再提示\"}",
                send("voice_permission", "[]", () -> Sys.answer(activity, "never")));
        // The last request, from voice_permission, asked for three permissions at once.
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
    }

    @Test
    public void settingsRoundTripAnswersOnResume() throws Exception {
        // Type 3 is audio and storage: audio alone granted there is not enough.
        assertEquals("F09 s授权失败", send("openSettingActivity", "[3]", () -> Sys.back(activity, Manifest.permission.RECORD_AUDIO)));
        // The failed call opened the app's detail settings page for this package.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.zxy.studentapp", settings.getDataString());

        // Type 1 is answered OK once both storage permissions are granted on return.
        assertEquals("S01 sOK", send("openSettingActivity", "[1]", () -> Sys.back(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE + " " + Manifest.permission.READ_EXTERNAL_STORAGE)));
        // Answered once: a later resume sends nothing.
        int answers = page.messages.size();
        // A further resume with nothing granted must not answer the call a second time.
        Sys.back(activity, "");
        page.settle(100);
        assertEquals(answers, page.messages.size());
    }

    @Test
    public void notificationSettingsAndPushAuthority() throws Exception {
        // Opens the notification settings for this app package.
        send("requestNotificationAction", "[]");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals("com.zxy.studentapp", intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertEquals("S11 strue", send("checkPushAuthority", "[]"));
        // With notifications turned off the same check reports false.
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertEquals("S11 sfalse", send("checkPushAuthority", "[]"));
    }
}
