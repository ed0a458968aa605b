// Stand-in for Facebook Stetho (com.facebook.stetho, Chrome DevTools debug bridge; not served).
// Only the member the app calls; no debug bridge is opened.
package com.facebook.stetho;

import android.content.Context;

public class Stetho {

    public static void initializeWithDefaults(Context context) {
    }
}
