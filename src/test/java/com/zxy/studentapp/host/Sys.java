/*
 * Plays the device's side of scripted steps through Robolectric shadows, with each public method
 * taking the activity and one text argument. Permission answers, grants and returns from settings
 * act on the activity's pending state. Storage and installer steps set up what a later download or
 * install step finds. retry and show read back what the app put on screen. show drains the queue
 * of started activities, so a step that starts an activity should be followed by one show before
 * the next.
 */
package com.zxy.studentapp.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zxy.studentapp.R;
import com.zxy.studentapp.common.constants.GlobalConstants;
import com.zxy.studentapp.common.constants.StatusConstants;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/** The device's part for AndUtilPlugin's system actions and versionDownload; show prints the state. */
public class Sys {

    /**
     * The user's answer to the pending permission request, given as the permission controller does:
     * "grant", "deny" (may be asked again) or "never".
     */
    public static void answer(Activity activity, String how) {
        // Needs a pending permission request from the activity; its request code and permission
        // names are the ones answered.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        String[] permissions = request.requestedPermissions;
        int[] results = new int[permissions.length];
        // Every permission in the request gets the same result, e.g. "deny" for two permissions
        // gives {DENIED, DENIED}.
        Arrays.fill(results, how.equals("grant") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        for (String permission : permissions) {
            if (how.equals("grant")) {
                grant(activity, permission);
            } else {
                // "deny" turns the rationale flag on, so the app may ask again; any other word,
                // such as "never", turns it off, as after "don't ask again".
                shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, how.equals("deny"));
            }
        }
        // Android's Activity reads the request's names and results from these two extras when the
        // result comes back under the "@android:requestPermissions:" key, and then calls
        // onRequestPermissionsResult.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data);
    }

    /** Grants the permissions named (space separated) in the system settings. */
    public static void grant(Activity activity, String permissions) {
        // The grant is app-wide, so later permission checks on any context of the app pass; the
        // text is split on single spaces.
        shadowOf(activity.getApplication()).grantPermissions(permissions.split(" "));
    }

    /** The user turns the device: "land" or "port". */
    public static void rotate(Activity activity, String to) {
        // MainActivity handles orientation itself (configChanges): Android calls it back.
        RuntimeEnvironment.setQualifiers("+" + to);
        // The new qualifiers alone do not recreate or notify the activity, so the changed
        // configuration is handed to it directly.
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
    }

    /** Back from the settings page, having granted the permissions named there (if any). */
    public static void back(Activity activity, String granted) {
        // An empty argument means the user granted nothing on the settings page.
        if (!granted.isEmpty()) {
            grant(activity, granted);
        }
        // Pause then resume mirrors coming back to the activity, so checks made in onResume run
        // again against the new grants.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    /** Storage of 1000 blocks, 300 free, and a download folder holding one file of the given bytes. */
    public static void storage(Activity activity, String downloaded) throws Exception {
        // Total, free and available block counts for external storage: 1000, 300 and 300.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 300, 300);
        // Files.write does not create parent folders, so the download folder must exist first.
        new File(StatusConstants.DOWN_LOAD_PATH).mkdirs();
        // Writes a zero-filled file of the given length, e.g. "2048" gives a 2048-byte course.pdf;
        // text that is not a number throws NumberFormatException.
        Files.write(Paths.get(StatusConstants.DOWN_LOAD_PATH, "course.pdf"), new byte[Integer.parseInt(downloaded)]);
    }

    /** A package installer on the device; "allow" also lets this app install and answers request 101. */
    public static void installer(Activity activity, String allow) throws Exception {
        // A VIEW activity for the APK MIME type lets the app find an installer when it resolves
        // its install intent.
        ComponentName installer = new ComponentName("com.android.packageinstaller", "InstallStart");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(installer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/vnd.android.package-archive");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(installer, filter);
        if (allow.equals("allow")) {
            shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
            // Returns RESULT_OK for the unknown-sources settings intent, which the activity must
            // already have started for a result.
            shadowOf(activity).receiveResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                    android.net.Uri.parse("package:" + activity.getPackageName())), Activity.RESULT_OK, null);
        }
    }

    /** The user presses the download popup's retry button. */
    public static void retry(Activity activity, String unused) {
        // Needs the download popup to be the latest popup window.
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_download_retry_btn).performClick();
    }

    /** The download notification's text, and " (bar)" while its progress bar shows. */
    public static String notificationText(Activity activity) {
        // Reads the notification the app posted under id 808; if there is none, the method returns
        // null.
        Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(808);
        if (notification == null) {
            return null;
        }
        Context app = activity.getApplicationContext();
        // The notification carries RemoteViews, so they are inflated into a real view to read the
        // text and the progress bar.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        return ((TextView) view.findViewById(R.id.download_tv)).getText()
                + (view.findViewById(R.id.download_progress_view).getVisibility() == View.VISIBLE ? " (bar)" : "");
    }

    /** Prints the window (flags in hex), colours, started activities, popup, APK file, notification, toast. */
    public static void show(Activity activity, String unused) {
        Window w = activity.getWindow();
        System.out.printf("= orientation %d flags %x softInput %x ui %x statusBar %x keyboard %b%n"
                        + "= token %s text %x bg %x scanner %x%n", activity.getRequestedOrientation(),
                w.getAttributes().flags, w.getAttributes().softInputMode, w.getDecorView().getSystemUiVisibility(),
                w.getStatusBarColor(), shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible(),
                GlobalConstants.token, GlobalConstants.DEFAULT_TEXT_COLOR,
                GlobalConstants.DEFAULT_BG_COLOR, GlobalConstants.DEFAULT_SCANNER_COLOR);
        // Each started intent is taken off the queue, so it is printed by one show only.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("= started " + intent);
        }
        PopupWindow pop = shadowOf(activity.getApplication()).getLatestPopupWindow();
        if (pop != null) {
            System.out.println("= popup " + (pop.isShowing() ? "showing " : "closed ")
                    + ((TextView) pop.getContentView().findViewById(R.id.pop_download_tv)).getText() + " retry "
                    + (pop.getContentView().findViewById(R.id.pop_download_retry_btn).getVisibility() == View.VISIBLE));
        }
        // Only .apk files directly in external storage are listed, not those in subfolders.
        for (File apk : Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.endsWith(".apk"))) {
            System.out.println("= file " + apk.getName() + " " + apk.length() + " bytes");
        }
        // With no notification or toast, this prints "null" in that place.
        System.out.println("= notification " + notificationText(activity) + "; toast " + ShadowToast.getTextOfLatestToast());
    }
}
