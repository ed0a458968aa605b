package com.zxy.studentapp.host;

import android.app.Activity;
import android.view.View;

import com.zxy.studentapp.R;

import org.robolectric.shadows.ShadowToast;

/** The live room's screen: a look at the last toast since the last look and at the player; taps on its buttons. */
public class Live {
    private static int seen;

    public static void screen(Activity activity, String text) {
        boolean shown = ShadowToast.shownToastCount() > seen;
        seen = ShadowToast.shownToastCount();
        View player = activity.findViewById(R.id.live_player_layout);
        System.out.println("  toast " + (shown ? ShadowToast.getTextOfLatestToast() : "none")
                + ", player " + (player.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
    }

    /** "live_share": the user taps the player's button with that id. */
    public static void click(Activity activity, String text) {
        activity.findViewById(activity.getResources().getIdentifier(text, "id", activity.getPackageName())).performClick();
    }
}
