package com.zxy.studentapp.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zxy.studentapp.R;
import com.zxy.video.views.VideoView;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The video player's host devices: the media decoder (Robolectric's MediaPlayer plays registered
 * media), the player's surface, time passing while it plays, the network, turning the device, the
 * mobile-data tip and a look at the screen.
 */
public class Video {

    /** "URL MS": the media at URL can be played and lasts MS milliseconds. */
    public static void media(Activity activity, String text) {
        String[] parts = text.split(" ");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(parts[0]),
                new ShadowMediaPlayer.MediaInfo(Integer.parseInt(parts[1]), 0));
    }

    /** "W H": the player's surface is created, then takes that size. */
    public static void surface(Activity activity, String text) {
        String[] parts = text.split(" ");
        VideoView player = activity.findViewById(R.id.video_ijk);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(player.getSurfaceView()).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
    }

    /** "MS": MS milliseconds pass on the main thread, in 100 ms steps. */
    public static void play(Activity activity, String text) {
        for (long left = Long.parseLong(text); left > 0; left -= 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, left)));
        }
    }

    /** "wifi" or "mobile": the device's connection. */
    public static void network(Activity activity, String type) {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, "wifi".equals(type)
                        ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** "land" or "port": the device turns; Android tells the activity and then its views. */
    public static void rotate(Activity activity, String to) {
        Sys.rotate(activity, to);
        activity.getWindow().getDecorView().dispatchConfigurationChanged(activity.getResources().getConfiguration());
    }

    /** The user taps the mobile-data tip over the player. */
    public static void tip(Activity activity, String unused) {
        tipView(activity).get(0).performClick();
    }

    private static ArrayList<View> tipView(Activity activity) {
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(R.id.video_ijk).findViewsWithText(found, "WiFi", View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    /** Prints what the screen shows of the player: visibility, top margin, watermark text, marquee and danmaku. */
    public static void screen(Activity activity, String text) {
        VideoView player = activity.findViewById(R.id.video_ijk);
        TextView mask = player.findViewById(R.id.mask_text);
        System.out.println("  screen: player " + (player.getVisibility() == View.VISIBLE ? "shown" : "hidden")
                + ", top " + ((FrameLayout.LayoutParams) player.getLayoutParams()).topMargin
                + ", mask text " + (mask.getVisibility() == View.VISIBLE ? "\"" + mask.getText() + "\"" : "none")
                + ", marquee " + (player.findViewById(R.id.marquee_wrapper).isShown()
                        ? "\"" + ((TextView) player.findViewById(R.id.video_marquee_tv)).getText() + "\"" : "none")
                + ", danmaku " + (player.findViewById(R.id.video_danmuview).isShown() ? "shown" : "hidden")
                + ", ratio button " + (player.findViewById(R.id.ratio_btn).isShown() ? "shown" : "hidden")
                + ", mobile-data tip " + (tipView(activity).isEmpty() ? "hidden" : "shown")
                + ", orientation " + activity.getRequestedOrientation());
    }
}
