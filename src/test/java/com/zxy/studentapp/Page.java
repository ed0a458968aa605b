package com.zxy.studentapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.apache.cordova.CordovaBridge;
import org.apache.cordova.engine.BridgeAccess;
import org.apache.cordova.engine.SystemWebView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the web page's part as cordova.js does: takes the bridge secret, sends plugin calls through
 * CordovaBridge and collects what comes back, one decoded message an entry.
 */
public class Page {
    private final CordovaBridge bridge;
    private final int secret;
    private int nextId = 1;
    public final List<String> messages = new ArrayList<>();

    /**
     * Starts MainActivity as Android does, optionally with a VIEW link (null for the launcher). The
     * manifest's normal permissions are granted first, as Android grants them at install.
     */
    public static MainActivity launch(String uri) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.WAKE_LOCK);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (uri != null && !uri.isEmpty()) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(uri));
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    public Page(Activity activity) {
        SystemWebView view = activity.findViewById(R.id.webview_id);
        bridge = BridgeAccess.bridge(view.getCordovaWebView());
        secret = Integer.parseInt(bridge.promptOnJsPrompt("https://localhost/index.html", "", "gap_init:0"));
    }

    /** Sends one call and returns its callback id (messages name it). */
    public String exec(String service, String action, String jsonArgs) throws Exception {
        String callbackId = service + nextId++;
        decode(bridge.jsExec(secret, service, action, callbackId, jsonArgs == null ? "[]" : jsonArgs));
        settle(300);
        return callbackId;
    }

    /** Idles the main looper and waits for plugin threads until nothing new arrives for quietMs. */
    public List<String> settle(long quietMs) throws Exception {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            int before = messages.size();
            decode(bridge.jsRetrieveJsMessages(secret, false));
            if (messages.size() != before) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince >= quietMs) {
                break;
            }
            Thread.sleep(20);
        }
        return messages;
    }

    /** The last message sent to the callback, or null. */
    public String last(String callbackId) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).contains(" " + callbackId + " ")) {
                return messages.get(i);
            }
        }
        return null;
    }

    private void decode(String encoded) {
        // Cordova's encoding: "<length> <message>" repeated, messages such as "S01 Service1 sone".
        int i = 0;
        while (encoded != null && i < encoded.length()) {
            int space = encoded.indexOf(' ', i);
            int len = Integer.parseInt(encoded.substring(i, space));
            messages.add(encoded.substring(space + 1, space + 1 + len));
            i = space + 1 + len;
        }
    }
}
