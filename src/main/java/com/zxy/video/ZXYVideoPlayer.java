/*
 * Ties a VideoView, an AliVideoModule engine and a NetWorkReceiver into one player for a page.
 * startup prepares the view and the source, dispatchPlay either plays through the view's network
 * check or waits paused, and load resets the engine and loads onto the view's surface. Engine
 * events come back through stateMachine: prepare, then start at the first frame, then play or
 * pause, and finally complete. The flags started, playing, activityPaused and resumeAfterPause are
 * shared by those states, the lifecycle hook and the gestures. Two self-reposting Runnables on the
 * view's queue drive the progress display and the idle-tip count.
 */
package com.zxy.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;

import com.zxy.video.alivideo.AliVideoModule;
import com.zxy.video.bean.VideoInitBean;
import com.zxy.video.bean.VideoSize;
import com.zxy.video.danmuku.DanmuView;
import com.zxy.video.impl.ToJsProgressListener;
import com.zxy.video.impl.VideoBusinessDbCb;
import com.zxy.video.impl.VideoModule;
import com.zxy.video.views.GestureDialogManager;
import com.zxy.video.views.VideoView;

/**
 * The video player of a page: owns the VideoView (added to the activity) and the engine, steps
 * through the states with stateMachine() and reports them to the ToJsProgressListener. Times are
 * in milliseconds; the listener gets seconds.
 */
public class ZXYVideoPlayer {
    /**
     * Codes accepted by stateMachine; any other value is ignored.
     */
    public static final int PAUSE_STATE = 1;
    public static final int PLAY_STATE = 2;
    public static final int PREPARE_STATE = 4;
    public static final int COMPLETE_STATE = 5;
    public static final int START_STATE = 6;
    public static final int RELEASE_STATE = 7;
    /**
     * Progress refresh interval in milliseconds.
     */
    private static final int PROGRESS_PERIOD = 500;
    /**
     * One drag step, 5000 ms.
     */
    private static final long SEEK_STEP = 5000;
    //无操作多少秒后提醒
    private static final int VIDEO_TIP_SECONDS = 10 * 60;

    /**
     * The hosting activity, used for orientation, window brightness and the audio service.
     */
    private final Activity activity;
    private final VideoView videoView;
    private final VideoModule videoModule;
    private final NetWorkReceiver netWorkReceiver;
    private ToJsProgressListener progressListener;
    private VideoBusinessDbCb dataBaseCallBack;
    private VideoInitBean videoInitBean;
    /**
     * started: the first frame has rendered since the last load; playing: play was issued and not
     * paused since; activityPaused: the activity is in the background; resumeAfterPause: play
     * again when it returns; speedChanged: a long-press speed is active.
     */
    private boolean started, playing, activityPaused, resumeAfterPause, speedChanged;
    /**
     * The chosen speed, restored after a long press and reset to 1.0x by release.
     */
    private String curSpeed = "1.0x";
    /**
     * Last positive duration, kept so the completed state can draw a full bar.
     */
    private long lastDuration;
    /**
     * -1 means no drag in progress.
     */
    private long seekTarget = -1;
    /**
     * -1 turns the idle tip off; 0 and up is the count in seconds.
     */
    private int idleSeconds = -1;

    private final Runnable progressRun = new Runnable() {
        @Override
        public void run() {
            // A non-positive duration skips the bar update but is still reported; the listener
            // gets whole seconds, e.g. 90500 ms becomes 90.
            long duration = getDuration();
            long current = getCurrentPosition();
            if (duration > 0) {
                lastDuration = duration;
                videoView.setProgress(current, duration);
            }
            if (progressListener != null) {
                progressListener.onProgressCallback(duration / 1000, current / 1000);
                if (playing && videoModule.isPlaying()) {
                    progressListener.onPlaying();
                }
            }
            // Reposts itself until load, completion or release removes it.
            videoView.postDelayed(this, PROGRESS_PERIOD);
        }
    };

    /**
     * Counts the seconds of playback without a touch once courseTimeTip asked for it.
     */
    private final Runnable tipRun = new Runnable() {
        @Override
        public void run() {
            // With the count off the Runnable returns without reposting, which ends the chain.
            if (idleSeconds < 0) return;
            // Seconds count only while playing, so paused time does not add to the idle time.
            if (playing) idleSeconds++;
            // Testing for equality fires the tip once, at 600 s; counting goes on afterwards
            // without repeating until a touch resets it.
            if (idleSeconds == VIDEO_TIP_SECONDS && progressListener != null) {
                progressListener.videoTipTimeout(idleSeconds);
            }
            videoView.postDelayed(this, 1000);
        }
    };

    public ZXYVideoPlayer(Activity activity) {
        this.activity = activity;
        // The view is linked to this player before the engine and receiver are built with it.
        videoView = new VideoView(activity);
        videoView.setZxyVideoPlayer(this);
        videoModule = new AliVideoModule(this, activity);
        netWorkReceiver = new NetWorkReceiver(this, activity);
    }

    /**
     * The first start builds the surface, whose first size change calls dispatchPlay(); later
     * starts reuse it and dispatch at once.
     */
    public void startup(VideoInitBean initBean) {
        if (initBean == null) return;
        // Read before videoView.start so it reflects whether the surface already existed.
        boolean surfaceReady = videoView.videoViewIfInited();
        videoInitBean = initBean;
        videoView.setVisibility(View.VISIBLE);
        videoView.start(initBean);
        videoView.setLayout(false);
        videoView.setNoVolume(false);
        videoView.setVolumebtnBitmap();
        // Full volume and an unmuted button, so a previous video's mute does not carry over.
        videoModule.setVolume(1, 1);
        videoView.resetProgress();
        videoModule.setCurrentPath(initBean.getVideoCurrentUrl());
        netWorkReceiver.registe();
        if (surfaceReady) {
            dispatchPlay();
        }
    }

    /**
     * Loads when autoplay is on; otherwise waits for the play button.
     */
    public void dispatchPlay() {
        if (videoInitBean == null) return;
        if (videoInitBean.getOptions().isAutoplay()) {
            videoView.judgeNetWork();
        } else {
            videoView.pauseState();
        }
    }

    public void load() {
        // Nothing loads until the surface exists.
        if (videoInitBean == null || videoView.getSurfaceView() == null) return;
        // Cleared so that seeks before the next first frame are stored for START rather than sent
        // to the engine.
        started = playing = false;
        videoView.removeCallbacks(progressRun);
        videoView.setComplete(false);
        videoView.initState();
        // The engine is reset before the new load so the previous source does not linger.
        videoModule.reset();
        videoModule.load(videoView.getSurfaceView());
    }

    public void startPlay(String path) {
        videoModule.setCurrentPath(path);
        load();
    }

    public void stateMachine(int state) {
        switch (state) {
            case PREPARE_STATE:
                videoView.prepareState();
                if (progressListener != null) progressListener.onPrepare();
                break;
            case START_STATE:
                started = true;
                if (progressListener != null) progressListener.onStart();
                // Resumes where a ratio or speed change, a seek before the start or an error left.
                long lastPos = videoView.getLastPos();
                // started is already true here, so seekTo sends the saved position to the engine;
                // zeroing it first keeps it from being applied twice.
                videoView.setLastPos(0);
                if (lastPos > 0) seekTo(lastPos);
                videoView.post(videoView.getGetVideoWHBusiness());
                // Removing before posting keeps a single progress chain.
                videoView.removeCallbacks(progressRun);
                videoView.post(progressRun);
                // If the activity went to the background before the first frame, the video pauses
                // at once and plays on return.
                if (activityPaused) {
                    resumeAfterPause = true;
                    stateMachine(PAUSE_STATE);
                } else {
                    stateMachine(PLAY_STATE);
                }
                break;
            case PLAY_STATE:
                // Play requests are ignored while the activity is away.
                if (activityPaused) break;
                // No engine yet: dispatch. Finished or failed: reload through the network check.
                // Started: play. Loaded but no first frame: do nothing, since START will play.
                if (!videoModule.playerIdinited()) {
                    dispatchPlay();
                } else if (videoView.isComplete()) {
                    videoView.judgeNetWork();
                } else if (started) {
                    playing = true;
                    videoView.playState();
                    videoModule.start();
                    if (progressListener != null) progressListener.onPlay();
                }
                break;
            case PAUSE_STATE:
                playing = false;
                videoView.pauseState();
                videoModule.pause();
                if (progressListener != null) progressListener.onPause();
                break;
            case COMPLETE_STATE:
                playing = false;
                // Stops progress updates and draws the bar full, e.g. 120000 of 120000.
                videoView.removeCallbacks(progressRun);
                videoView.setComplete(true);
                videoView.setProgress(lastDuration, lastDuration);
                videoView.pauseState();
                videoView.completeState();
                if (progressListener != null) progressListener.onComplete();
                break;
            case RELEASE_STATE:
                release();
                break;
            default:
                break;
        }
    }

    /**
     * Before the start (or after the end) the position is kept for the next start. Positions past
     * 96% of the duration restart from 0.
     */
    public void seekTo(long pos) {
        // Example with a 100000 ms duration: pos 97000 gives 0.97 > 0.96 and seeks to 0, while
        // 96000 is kept; with an unknown duration the position is used as given.
        if (!started || videoView.isComplete()) {
            videoView.setLastPos(pos);
            return;
        }
        long duration = getDuration();
        videoModule.seekTo(duration > 0 && (float) pos / duration > 0.96f ? 0 : pos);
    }

    public void release() {
        videoView.removeCallbacks(progressRun);
        videoView.removeCallbacks(tipRun);
        idleSeconds = -1;
        started = playing = resumeAfterPause = false;
        // The speed is reset after the engine is released, so the next load uses 1.0x.
        videoModule.release();
        curSpeed = "1.0x";
        videoModule.setVideoSpeed(curSpeed);
        videoView.release();
        videoView.releaseState();
        videoView.resetProgress();
        videoView.setComplete(false);
        videoView.setLastPos(0);
        netWorkReceiver.unregiste();
        // A video released in landscape returns the activity to portrait.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Pauses a playing video while the activity is away and plays it again on return.
     */
    public void isActivityPause(boolean pause) {
        // Pausing comes before the flag is set and playing after it is cleared, because PLAY_STATE
        // does nothing while activityPaused is true.
        if (pause && playing) {
            resumeAfterPause = true;
            stateMachine(PAUSE_STATE);
        }
        activityPaused = pause;
        if (!pause && resumeAfterPause) {
            resumeAfterPause = false;
            stateMachine(PLAY_STATE);
        }
    }

    /**
     * 0 跑马灯 1 弹幕 2 都关闭 3 都显示 (DanmuView.display)
     */
    public void display(int type) {
        // Posted so it runs on the view's UI thread.
        videoView.post(() -> {
            DanmuView danmuView = videoView.getDanmuView();
            if (danmuView != null) danmuView.display(danmuView.getContent(), type);
        });
    }

    public void courseTimeTip(Activity activity) {
        // Restarts the count at 0, and removing the pending Runnable keeps only one counting
        // chain.
        idleSeconds = 0;
        videoView.removeCallbacks(tipRun);
        videoView.postDelayed(tipRun, 1000);
    }

    /**
     * A touch on the page or the player (type 1) starts the idle count again.
     */
    public void videoTipCb(int type) {
        // Only a running count is reset; -1 (off) stays off.
        if (idleSeconds > 0) idleSeconds = 0;
    }

    public void fullScreen() {
        // Toggles between portrait and landscape, then tells the page.
        boolean portrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        activity.setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (progressListener != null) progressListener.fullScreen();
    }

    public void videoBack() {
        if (progressListener != null) progressListener.videoBack();
    }

    public void videoChangeAudio() {
        if (progressListener != null) progressListener.videoChangeAudio();
    }

    /**
     * The engine takes a new speed at its next load, so a loaded video is loaded again; VideoView
     * keeps the position to resume at.
     */
    public void setVideoSpeed(String speed) {
        curSpeed = speed;
        videoModule.setVideoSpeed(speed);
        // Before the first frame, or after the end, the engine takes the speed at its next load
        // without a reload.
        if (videoModule.playerIdinited() && started && !videoView.isComplete()) {
            load();
        }
    }

    public void doubleTip() {
        // Toggles between pause and play.
        stateMachine(playing ? PAUSE_STATE : PLAY_STATE);
    }

    public void zoomScreen(boolean zoomIn) {
        if (videoModule.playerIdinited()) videoModule.zoomScreen(zoomIn);
    }

    public void initGesture() {
        seekTarget = -1;
    }

    public void adjustVolume(boolean toUp, GestureDialogManager dialogManager) {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + (toUp ? 1 : -1);
        // One stream step, clamped to 0..max; the dialog shows a percentage, e.g. 7 of 15 gives
        // 46, with flags 0 so no system volume panel appears.
        volume = Math.max(0, Math.min(max, volume));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        dialogManager.showVolumeDialog(max > 0 ? volume * 100 / max : 0);
    }

    /**
     * Steps the window brightness by 5%, starting from 50% while the window follows the system.
     */
    public void adjustBright(boolean toUp, GestureDialogManager dialogManager) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // A negative screenBrightness means the window follows the system setting; e.g. 0.5 up
        // gives 0.55, shown as 55, clamped to 0.01..1.
        float brightness = lp.screenBrightness < 0 ? 0.5f : lp.screenBrightness;
        lp.screenBrightness = Math.max(0.01f, Math.min(1f, brightness + (toUp ? 0.05f : -0.05f)));
        activity.getWindow().setAttributes(lp);
        dialogManager.showBrightnessDialog(Math.round(lp.screenBrightness * 100));
    }

    /**
     * The first step of a drag pauses the video; each step moves the target by 5 s.
     */
    public void adjustProgress(boolean toRight) {
        long duration = getDuration();
        // Drags before the first frame or with an unknown duration are ignored.
        if (!started || duration <= 0) return;
        if (seekTarget < 0) {
            seekTarget = getCurrentPosition();
            if (playing) stateMachine(PAUSE_STATE);
        }
        // Clamped to the video, e.g. 3000 ms stepping left gives 0; the text reads like "01:05 /
        // 10:00".
        seekTarget = Math.max(0, Math.min(duration, seekTarget + (toRight ? SEEK_STEP : -SEEK_STEP)));
        videoView.setStateViewText(timeText(seekTarget) + " / " + timeText(duration));
    }

    public void useadjustProgress(boolean toRight) {
        // Only a drag that moved hands its target to the view; the target is always cleared
        // afterwards.
        if (seekTarget >= 0) {
            videoView.onSeekTo(seekTarget);
        }
        seekTarget = -1;
    }

    /**
     * Long press: 2.0x on the right, 0.5x on the left, until the gesture ends.
     */
    public void adjustSpeed(boolean faster) {
        // Works only while playing; speedChanged lets clearSpeedBusiness restore curSpeed when the
        // gesture ends.
        if (!playing) return;
        String speed = faster ? "2.0x" : "0.5x";
        speedChanged = true;
        videoModule.setVideoSpeedPlay(speed);
        videoView.setStateViewText(speed);
    }

    public void clearSpeedBusiness() {
        if (speedChanged && videoModule.playerIdinited()) {
            videoModule.setVideoSpeedPlay(curSpeed);
        }
        speedChanged = false;
    }

    private String timeText(long ms) {
        // 3725000 ms gives "01:02:05"; under an hour, 65000 ms gives "01:05".
        long sec = ms / 1000;
        return sec >= 3600 ? String.format("%02d:%02d:%02d", sec / 3600, sec % 3600 / 60, sec % 60)
                : String.format("%02d:%02d", sec / 60, sec % 60);
    }

    public void setVisibility(int visibility) {
        videoView.setVisibility(visibility);
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getDuration() {
        return videoModule.getDuration();
    }

    public long getCurrentPosition() {
        return videoModule.getCurrentPosition();
    }

    public VideoSize getVideoSize() {
        return videoModule.getVideoSize();
    }

    public void setVolume(float left, float right) {
        videoModule.setVolume(left, right);
    }

    public void setDisplay(SurfaceHolder holder) {
        videoModule.setDisplay(holder);
    }

    public boolean playerIdinited() {
        return videoModule.playerIdinited();
    }

    public void setFistUse(boolean normal, String userid) {
        // Forwarded only when a callback is set; otherwise dropped.
        if (dataBaseCallBack != null) dataBaseCallBack.setFistUse(normal, userid);
    }

    public void setProgressListener(ToJsProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setDataBaseCallBack(VideoBusinessDbCb dataBaseCallBack) {
        this.dataBaseCallBack = dataBaseCallBack;
    }

    public VideoInitBean getVideoInitBean() {
        return videoInitBean;
    }

    public VideoView getVideoView() {
        return videoView;
    }
}
