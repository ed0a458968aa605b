// Stand-in for the China Mobile one-tap sign-in SDK (com.cmic.cmccssolibrary, not served):
// the listener that receives the sign-in result as JSON.
package com.cmic.cmccssolibrary.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(JSONObject object);
}
