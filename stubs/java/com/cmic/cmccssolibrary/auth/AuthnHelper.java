// Stand-in for the China Mobile one-tap sign-in SDK (com.cmic.cmccssolibrary, not served).
// No operator sign-in service is reachable here, so every token request is answered at once
// with a "not available" result: {"resultCode":"unavailable","desc":...}, without a token.
package com.cmic.cmccssolibrary.auth;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {
    public static final String RESULT_UNAVAILABLE = "unavailable";
    private static AuthnHelper instance;

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        return instance;
    }

    public void setDebugMode(boolean debug) {
    }

    public void init(String appId, String appKey) {
    }

    public void setTimeOut(long timeOut) {
    }

    public void clearChache() {
    }

    public void umcLoginPre(int timeOut, TokenListener listener) {
        notAvailable(listener);
    }

    public void getTokenImp(String authType, TokenListener listener) {
        notAvailable(listener);
    }

    private void notAvailable(TokenListener listener) {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", RESULT_UNAVAILABLE);
            result.put("desc", "one-tap sign-in is not available");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listener.onGetTokenComplete(result);
    }
}
