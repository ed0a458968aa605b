package com.zxy.gensee;

import android.content.Context;

/**
 * Chat resources of the live room. The chat here is plain text, so only the application context
 * is kept for it.
 */
public class ChatResource {
    private static Context context;

    public static void initChatResource(Context appContext) {
        context = appContext;
    }
}
