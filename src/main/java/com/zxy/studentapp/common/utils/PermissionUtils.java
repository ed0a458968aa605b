/*
 * Runs a two-step runtime-permission flow. requestPermissions keeps only the permissions not yet
 * granted, and when none are left it calls the listener at once. Otherwise it stores the request
 * code and listener in static fields and asks the system. onRequestPermissionsResult must then be
 * called with the system's answer: it matches the code, clears the pending state and reports
 * either a grant or the denied names. Only one request can be pending, because a second request
 * replaces the stored code and listener. gotoMiuiPermission is separate and only opens a settings
 * page.
 */
package com.zxy.studentapp.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请。申请结果由 MainActivity.onRequestPermissionsResult 转交给 onRequestPermissionsResult。
 */
public class PermissionUtils {
    /**
     * -1 means no request is pending.
     */
    private static int pendingCode = -1;
    /**
     * Held until a matching result arrives or a newer request replaces it.
     */
    private static OnPermissionListener pendingListener;

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied(String[] deniedPermissions);
    }

    /**
     * Answers at once when all are granted; otherwise asks the system, and the answer arrives
     * through onRequestPermissionsResult with the same request code.
     */
    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, OnPermissionListener listener) {
        List<String> denied = new ArrayList<>();
        // Only missing permissions are requested, so the result arrays cover just those; an empty
        // input array reports a grant immediately.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        // A newer request overwrites an older pending one, whose listener is then never called.
        pendingCode = requestCode;
        pendingListener = listener;
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array means the request was interrupted; the pending state is kept
        // in that case.
        if (requestCode != pendingCode || pendingListener == null || grantResults.length == 0) {
            return;
        }
        OnPermissionListener listener = pendingListener;
        // Pending state is cleared before the listener runs, so a listener that starts a new
        // request is not wiped out afterwards.
        pendingListener = null;
        pendingCode = -1;
        List<String> denied = new ArrayList<>();
        // Example: CAMERA and RECORD_AUDIO answered with [GRANTED, DENIED] gives
        // onPermissionDenied(["RECORD_AUDIO"]).
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied(denied.toArray(new String[0]));
        }
    }

    /**
     * Opens this app's permission page: MIUI's permission editor where present, else the app
     * details settings.
     */
    public static void gotoMiuiPermission(Activity activity) {
        String packageName = activity.getPackageName();
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", packageName);
        // resolveActivity returns null when no installed activity handles the MIUI action, and the
        // generic details page is used instead.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
        }
        activity.startActivity(intent);
    }
}
