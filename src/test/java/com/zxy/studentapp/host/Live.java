package com.zxy.studentapp.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;

import com.gensee.pdu.PduDoc;
import com.zxy.studentapp.MainActivity;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.live.controller.GenseeController;
import com.zxy.studentapp.business.live.impl.RoomImpl;

import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The live room's screen: a look at the last toast since the last look, the player and the screen lock; taps on its buttons. */
public class Live {
    private static int seen;

    public static void screen(Activity activity, String text) {
        boolean shown = ShadowToast.shownToastCount() > seen;
        seen = ShadowToast.shownToastCount();
        View player = activity.findViewById(R.id.live_player_layout);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        System.out.println("  toast " + (shown ? ShadowToast.getTextOfLatestToast() : "none")
                + ", player " + (player.getVisibility() == View.VISIBLE ? "shown" : "hidden")
                + ", doc " + (activity.findViewById(R.id.live_small_area).getVisibility() == View.VISIBLE ? "shown" : "hidden")
                + ", icons " + icon(activity, R.id.live_collect) + " " + icon(activity, R.id.handup) + " "
                + icon(activity, R.id.full_screen) + ", orientation " + activity.getRequestedOrientation()
                + ", screen lock " + (lock == null ? "none" : lock.isHeld() ? "held" : "free"));
    }

    /** The name of the drawable the button shows (set through setImageResource), or "-". */
    public static String icon(Activity activity, int id) {
        ImageView view = activity.findViewById(id);
        int res = view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
        return res == 0 ? "-" : activity.getResources().getResourceEntryName(res);
    }

    /** The teacher opens a document in the room: the live server adds it to the room's list and tells the room. */
    public static void doc(Activity activity, String text) throws Exception {
        Field field = GenseeController.class.getDeclaredField("mRt");
        field.setAccessible(true);
        RoomImpl room = (RoomImpl) field.get(((MainActivity) activity).getMainController().mGenseeController);
        PduDoc doc = new PduDoc();
        room.getRtSdk().getDocModule().getDocs().add(doc);
        room.onDocOpened(doc);
    }

    /** "live_share": the user taps the player's button with that id. */
    public static void click(Activity activity, String text) {
        activity.findViewById(activity.getResources().getIdentifier(text, "id", activity.getPackageName())).performClick();
    }
}
