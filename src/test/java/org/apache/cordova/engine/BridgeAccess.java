package org.apache.cordova.engine;

import org.apache.cordova.CordovaBridge;
import org.apache.cordova.CordovaWebView;

/** Reads the bridge that Cordova keeps protected in its engine, as cordova.js reaches it on a device. */
public final class BridgeAccess {
    private BridgeAccess() {
    }

    public static CordovaBridge bridge(CordovaWebView webView) {
        return ((SystemWebViewEngine) webView.getEngine()).bridge;
    }
}
