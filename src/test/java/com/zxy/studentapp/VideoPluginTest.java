/*
 * Drives the page's VideoPlugin API against the VideoView player, with Video.media registering a
 * URL and its duration for Robolectric's MediaPlayer. Video.surface supplies the surface size and
 * Video.play advances playback. Each test launches the app, sends startup and then reads the codes
 * the page received. The regex CODE extracts them from the messages, keeping progress (code 22) as
 * "duration&position" in seconds. Other tests cover watermark parts from setWaterMask, display
 * modes, quality switching, player buttons reported to the page, the 600 s idle tip and calls made
 * before the player is ready. The mobile-data case plays only after the tip is answered.
 */
package com.zxy.studentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zxy.studentapp.host.Live;
import com.zxy.studentapp.host.Video;
import com.zxy.video.views.VideoView;

import org.apache.cordova.PluginManager;
import org.apache.cordova.engine.SystemWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The page's video API (VideoPlugin) driving the player, with Robolectric's MediaPlayer as the decoder. */
@RunWith(RobolectricTestRunner.class)
public class VideoPluginTest {
    /**
     * The host that startup URLs and Video.media entries share, so the registered media is found
     * by its URL.
     */
    private static final String HOST = "http://127.0.0.1:18707";
    /**
     * Captures a numeric code and its string data from a message.
     */
    private static final Pattern CODE = Pattern.compile("\"code\":(\\d+),\"data\":\"([^\"]*)\"");
    private MainActivity activity;
    private Page page;

    /**
     * Launches on wifi, starts sd.mp4 with autoplay and the given sources, then supplies a
     * 1080x607 surface so playback can begin.
     */
    private void start(String sources) throws Exception {
        launch("wifi");
        page.exec("VideoPlugin", "startup", "[{\"videoCurrentUrl\":\"" + HOST + "/files/sd.mp4\",\"hostUrl\":\"" + HOST
                + "\",\"options\":{\"autoplay\":true,\"watermarkOpen\":true,\"userid\":\"u1\"},\"sourceList\":[" + sources + "]}]");
        Video.surface(activity, "1080 607");
        page.settle(300);
    }

    /** The codes (and "code:data" for progress) the page received from message index from on. */
    private List<String> codes(int from) {
        // A 12000 ms file at position 0 gives "22:12&0", and other codes are kept bare.
        List<String> codes = new ArrayList<>();
        for (String message : page.messages.subList(from, page.messages.size())) {
            Matcher m = CODE.matcher(message);
            if (m.find()) codes.add(m.group(1).equals("22") ? "22:" + m.group(2) : m.group(1));
        }
        return codes;
    }

    /**
     * The newest "duration&position" progress, or null if none has arrived.
     */
    private String lastProgress() {
        List<String> codes = codes(0);
        for (int i = codes.size() - 1; i >= 0; i--) {
            if (codes.get(i).startsWith("22:")) return codes.get(i).substring(3);
        }
        return null;
    }

    /** Launches the app, saves a video watermark (the fields of "video" given) for "/course" and starts the file. */
    private void startWithWatermark(String file, String videoFields) throws Exception {
        launch("wifi");
        // The video watermark is limited to "/course", and setWaterMaskPath then selects that
        // route, so it applies to the startup that follows.
        page.exec("AndUtilPlugin", "setWaterMask", "[\"{\\\"influence\\\":[\\\"/course\\\"],\\\"video\\\":{\\\"open\\\":true,"
                + videoFields + "}}\", \"" + HOST + "\"]");
        page.exec("AndUtilPlugin", "setWaterMaskPath", "[\"/course\"]");
        page.exec("VideoPlugin", "startup", "[{\"videoCurrentUrl\":\"" + HOST + "/files/" + file + "\",\"options\":{\"autoplay\":true,\"watermarkOpen\":true}}]");
    }

    private void playFor(long ms) throws Exception {
        // Advances playback by the given milliseconds, then lets the page receive the resulting
        // messages.
        Video.play(activity, String.valueOf(ms));
        page.settle(200);
    }

    @Test
    public void startupPlaysWithWatermarkMovesAndReleases() throws Exception {
        // Registers sd.mp4 with a 12000 ms duration, so progress reads 12 seconds.
        Video.media(null, HOST + "/files/sd.mp4 12000");
        startWithWatermark("sd.mp4", "\\\"imageWatermark\\\":{\\\"select\\\":false},\\\"textWatermark\\\":{\\\"select\\\":true,\\\"text\\\":\\\"stu 1024\\\"},"
                + "\\\"barrage\\\":{},\\\"horseRaceLamp\\\":{}");
        VideoView player = activity.findViewById(R.id.video_ijk);
        assertEquals(View.VISIBLE, player.getVisibility());
        TextView mask = player.findViewById(R.id.mask_text);
        assertEquals(View.VISIBLE, mask.getVisibility());
        assertEquals("stu 1024", mask.getText().toString());

        Video.surface(activity, "1080 607");
        page.settle(300);
        // Before any play, the page hears 16, 20 and 18 and then progress at 0 of 12 s.
        assertEquals(List.of("16", "20", "18", "22:12&0"), codes(0));
        playFor(1600);
        // Codes from index 4 on are those sent during the 1.6 s of play; 1.6 s rounds down to
        // position 1.
        List<String> playing = codes(4);
        assertTrue(playing.toString(), playing.contains("21") && playing.contains("22:12&1"));

        int top = ((FrameLayout.LayoutParams) player.getLayoutParams()).topMargin;
        // false moves the player down by raising its top margin, and true puts the margin back.
        page.exec("AndUtilPlugin", "videoDisplay", "[false]");
        assertTrue(((FrameLayout.LayoutParams) player.getLayoutParams()).topMargin > top);
        page.exec("AndUtilPlugin", "videoDisplay", "[true]");
        assertEquals(top, ((FrameLayout.LayoutParams) player.getLayoutParams()).topMargin);

        page.exec("VideoPlugin", "release", "[]");
        assertEquals(View.GONE, player.getVisibility());
        // After release no further messages may arrive, even while playback time advances.
        int released = page.messages.size();
        playFor(2000);
        assertEquals(List.of(), codes(released));
    }

    @Test
    public void pauseSeekPlayAndComplete() throws Exception {
        Video.media(null, HOST + "/files/sd.mp4 12000");
        start("");
        playFor(1000);
        int from = page.messages.size();
        page.exec("VideoPlugin", "pause", "[]");
        // Pause answers 17 before anything else.
        assertEquals("17", codes(from).get(0));
        page.exec("VideoPlugin", "seekTo", "[\"8\"]");
        page.exec("VideoPlugin", "play", "[]");
        assertTrue(codes(from).contains("18"));
        playFor(1100);
        // Seeking to 8 s and playing 1.1 s gives position 8 or 9, depending on when the seek
        // lands.
        assertTrue(lastProgress(), lastProgress().matches("12&(8|9)"));
        from = page.messages.size();
        // 4.5 s more from about 9 s passes the 12 s end, so the last code is 19.
        playFor(4500);
        List<String> end = codes(from);
        assertEquals(end.toString(), "19", end.get(end.size() - 1));
    }

    @Test
    public void ratioSwitchPlaysTheChosenSourceFromThePosition() throws Exception {
        Video.media(null, HOST + "/files/sd.mp4 12000");
        Video.media(null, HOST + "/files/hd.mp4 20000");
        start("{\"def\":1,\"name\":\"SD\",\"path\":\"/files/sd.mp4\"},{\"def\":4,\"name\":\"Audio\",\"path\":\"/files/a.mp3\"},"
                + "{\"def\":2,\"name\":\"HD\",\"path\":\"/files/hd.mp4\"}");
        playFor(3000);
        VideoView player = activity.findViewById(R.id.video_ijk);
        ViewGroup choices = player.findViewById(R.id.ratio_id);
        // Only the SD and HD sources are offered; the def 4 audio entry is not among the choices.
        assertEquals(2, choices.getChildCount());
        int from = page.messages.size();
        // Picking the second choice restarts with hd.mp4 (20 s), so the page hears 16, 20, 18
        // again.
        choices.getChildAt(1).performClick();
        page.settle(300);
        playFor(600);
        assertEquals("HD", ((TextView) player.findViewById(R.id.ratio_btn)).getText().toString());
        List<String> after = codes(from);
        assertTrue(after.toString(), after.subList(0, 3).equals(List.of("16", "20", "18")));
        // Playback continues near the old position of about 3 s, reported as "20&2" or "20&3".
        assertTrue(lastProgress(), lastProgress().matches("20&(2|3)"));
    }

    @Test
    public void displayModesButtonsToThePageAndIdleTip() throws Exception {
        // 1,200,000 ms is long enough that the file does not end during the 600 s idle check.
        Video.media(null, HOST + "/files/long.mp4 1200000");
        startWithWatermark("long.mp4", "\\\"imageWatermark\\\":{},\\\"barrage\\\":{\\\"select\\\":true,\\\"text\\\":\\\"弹幕\\\"},"
                + "\\\"horseRaceLamp\\\":{\\\"select\\\":true,\\\"text\\\":\\\"跑马灯 u1\\\"}");
        Video.surface(activity, "1080 607");
        page.settle(300);
        VideoView player = activity.findViewById(R.id.video_ijk);
        View marquee = player.findViewById(R.id.marquee_wrapper), danmaku = player.findViewById(R.id.video_danmuview);
        assertEquals("跑马灯 u1", ((TextView) player.findViewById(R.id.video_marquee_tv)).getText().toString());
        // Modes: 2 neither, 3 both, 0 the marquee, 1 the danmaku (also right after 2).
        for (int[] mode : new int[][]{{2, 0, 0}, {3, 1, 1}, {0, 1, 0}, {1, 0, 1}, {2, 0, 0}, {0, 1, 0}, {2, 0, 0}, {1, 0, 1}}) {
            page.exec("VideoPlugin", "display", "[" + mode[0] + "]");
            assertEquals("mode " + mode[0], List.of(mode[1] == 1, mode[2] == 1), List.of(marquee.isShown(), danmaku.isShown()));
        }

        int from = page.messages.size();
        // Fullscreen asks for landscape; the three clicks reach the page as 23, 25 and 32.
        Live.click(activity, "fullscreen");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        Live.click(activity, "video_back");
        Live.click(activity, "video_change_audio");
        page.settle(200);
        assertEquals(List.of("23", "25", "32"), codes(from));

        // After 600 s of playing untouched the page hears 36; a touch on the page starts the count again.
        page.exec("VideoPlugin", "courseTimeTip", "[]");
        // 300 s untouched is under 600 s, so no tip yet.
        assertEquals(0, tipsAfter(300));
        // The touch restarts the count: 500 s later it is still under 600, and 110 s more makes
        // 610, giving one tip.
        activity.findViewById(R.id.webview_id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(0, tipsAfter(500));
        assertEquals(1, tipsAfter(110));
    }

    @Test
    public void videoWatermarkWithoutImageEntryShowsTextAndMarquee() throws Exception {
        Video.media(null, HOST + "/files/sd.mp4 12000");
        startWithWatermark("sd.mp4", "\\\"textWatermark\\\":{\\\"select\\\":true,\\\"text\\\":\\\"stu 1024\\\"},\\\"barrage\\\":{},"
                + "\\\"horseRaceLamp\\\":{\\\"select\\\":true,\\\"text\\\":\\\"跑马灯 u1\\\"}");
        VideoView player = activity.findViewById(R.id.video_ijk);
        assertEquals("stu 1024", ((TextView) player.findViewById(R.id.mask_text)).getText().toString());
        assertEquals("跑马灯 u1", ((TextView) player.findViewById(R.id.video_marquee_tv)).getText().toString());
    }

    @Test
    public void courseRoutePlaysItsStreamAndOffersRatiosInLandscape() throws Exception {
        Video.media(null, HOST + "/files/xmp4/sd/index.m3u8 12000");
        launch("wifi");
        page.exec("VideoPlugin", "startup", "[{\"videoCurrentUrl\":\"" + HOST + "/files/xmp4/sd.mp4\",\"courseRouteFlag\":true,\"hostUrl\":\""
                + HOST + "\",\"options\":{\"autoplay\":true},\"sourceList\":[{\"def\":1,\"name\":\"SD\",\"path\":\"/files/xmp4/sd.mp4\"}]}]");
        Video.surface(activity, "1080 607");
        page.settle(300);
        assertEquals(List.of("16", "20", "18"), codes(0).subList(0, 3));
        Video.rotate(activity, "land");
        assertTrue(activity.findViewById(R.id.video_ijk).findViewById(R.id.ratio_btn).isShown());
    }

    @Test
    public void callsBeforeThePlayerIsReadyAndMobileDataAsksFirst() throws Exception {
        Video.media(null, HOST + "/files/sd.mp4 12000");
        launch("mobile");
        // A seek before startup must not break the later startup.
        page.exec("VideoPlugin", "seekTo", "[\"8\"]");
        // The page does not wait for startup before it sets the display mode.
        PluginManager plugins = ((SystemWebView) activity.findViewById(R.id.webview_id)).getCordovaWebView().getPluginManager();
        // Calling PluginManager directly sends startup and display back to back, without waiting
        // for an answer in between.
        plugins.exec("VideoPlugin", "startup", "v1", "[{\"videoCurrentUrl\":\"" + HOST + "/files/sd.mp4\",\"options\":{\"autoplay\":true}}]");
        plugins.exec("VideoPlugin", "display", "v2", "[2]");
        Thread.sleep(300);
        page.settle(300);
        VideoView player = activity.findViewById(R.id.video_ijk);
        // Display mode 2 sent during startup still hides the danmaku once the player exists.
        assertFalse(player.findViewById(R.id.video_danmuview).isShown());

        Video.surface(activity, "1080 607");
        page.settle(300);
        // On mobile data nothing reaches the page even with a surface, until the tip is answered.
        assertEquals(List.of(), codes(0));
        Video.tip(activity, "");
        page.settle(300);
        // After Video.tip answers the prompt, playback starts with the usual 16, 20, 18.
        assertEquals(List.of("16", "20", "18"), codes(0).subList(0, 3));
    }

    /** Starts the app on the given connection ("wifi" or "mobile"). */
    private void launch(String network) {
        activity = Page.launch(null);
        page = new Page(activity);
        // Sets the connection type the player sees before any startup call.
        Video.network(activity, network);
    }

    /** Lets the clock run the seconds and counts the tips the page received. */
    private long tipsAfter(long seconds) throws Exception {
        // idleFor advances the main looper's clock, running the timers due in that span without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        page.settle(100);
        // Counts every tip so far, so callers compare running totals.
        return page.messages.stream().filter(m -> m.contains("{\"code\":36,\"data\":\"600\"}")).count();
    }
}
