// Stand-in for the Aliyun player SDK's AliPlayer (not served on Maven Central): hands playback to
// android.media.MediaPlayer and reports its events through the IPlayer listeners. While prepared it
// reports the buffered position every tick, and the play position too while playing.
package com.aliyun.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;

import java.util.HashMap;
import java.util.Map;

public class AliPlayer implements IPlayer {
    private static final int TICK_MS = 500;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private PlayerConfig config = new PlayerConfig();
    private SurfaceHolder holder;
    private ScaleMode scaleMode = ScaleMode.SCALE_ASPECT_FIT;
    private boolean autoPlay, prepared, renderingStarted, speedSet;
    private float volume = 1f, speed = 1f;
    private int bufferedPercent;

    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private OnLoadingStatusListener onLoadingStatusListener;
    private OnCompletionListener onCompletionListener;
    private OnInfoListener onInfoListener;
    private OnRenderingStartListener onRenderingStartListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!prepared) return;
            info(InfoCode.BufferedPosition, (long) mediaPlayer.getDuration() * bufferedPercent / 100);
            if (mediaPlayer.isPlaying()) {
                info(InfoCode.CurrentPosition, mediaPlayer.getCurrentPosition());
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    AliPlayer(Context context) {
        this.context = context;
    }

    public PlayerConfig getConfig() {
        return config;
    }

    public void setConfig(PlayerConfig config) {
        this.config = config;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Drops any earlier media and opens the new one on a fresh MediaPlayer.
     */
    public void setDataSource(UrlSource source) {
        reset();
        mediaPlayer = new MediaPlayer();
        speedSet = false;
        mediaPlayer.setOnPreparedListener(mp -> onMediaPrepared());
        mediaPlayer.setOnCompletionListener(mp -> {
            handler.removeCallbacks(tick);
            if (onCompletionListener != null) onCompletionListener.onCompletion();
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            handler.removeCallbacks(tick);
            if (onErrorListener != null) onErrorListener.onError(what, "MediaPlayer error " + what + "/" + extra);
            return true;
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                renderingStart();
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && onLoadingStatusListener != null) {
                onLoadingStatusListener.onLoadingBegin();
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && onLoadingStatusListener != null) {
                onLoadingStatusListener.onLoadingEnd();
            }
            return true;
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> bufferedPercent = percent);
        mediaPlayer.setVolume(volume, volume);
        bindDisplay();
        try {
            if (TextUtils.isEmpty(config.mReferrer)) {
                mediaPlayer.setDataSource(source.getUri());
            } else {
                Map<String, String> headers = new HashMap<>();
                headers.put("Referer", config.mReferrer);
                mediaPlayer.setDataSource(context, Uri.parse(source.getUri()), headers);
            }
        } catch (Exception e) {
            if (onErrorListener != null) onErrorListener.onError(-1, String.valueOf(e.getMessage()));
        }
    }

    public void prepare() {
        if (mediaPlayer == null) return;
        prepared = renderingStarted = false;
        bufferedPercent = 0;
        try {
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            // No data source could be set; the error was already reported.
        }
    }

    private void onMediaPrepared() {
        prepared = true;
        if (scaleMode != ScaleMode.SCALE_ASPECT_FIT) applyScaleMode();
        if (onPreparedListener != null) onPreparedListener.onPrepared();
        if (autoPlay) start();
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    /**
     * Media without a picture never reports a first frame, so its rendering counts as started
     * with playback.
     */
    public void start() {
        if (!prepared) return;
        mediaPlayer.start();
        applySpeed();
        if (mediaPlayer.getVideoHeight() == 0) renderingStart();
    }

    private void renderingStart() {
        if (renderingStarted) return;
        renderingStarted = true;
        if (onRenderingStartListener != null) onRenderingStartListener.onRenderingStart();
    }

    public void pause() {
        if (prepared) mediaPlayer.pause();
    }

    public void stop() {
        if (prepared) mediaPlayer.stop();
        prepared = false;
        handler.removeCallbacks(tick);
    }

    public void reset() {
        handler.removeCallbacks(tick);
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void release() {
        reset();
    }

    public void seekTo(long position) {
        if (prepared) mediaPlayer.seekTo((int) position);
    }

    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public int getVideoWidth() {
        return prepared ? mediaPlayer.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return prepared ? mediaPlayer.getVideoHeight() : 0;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) mediaPlayer.setVolume(volume, volume);
    }

    public float getVolume() {
        return volume;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (prepared && mediaPlayer.isPlaying()) applySpeed();
    }

    // Setting a speed on a paused MediaPlayer starts it, so the speed is applied while playing.
    // MediaPlayer starts at 1x, so 1x is set only to undo another speed.
    private void applySpeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (speed != 1f || speedSet)) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            speedSet = speed != 1f;
        }
    }

    public void setDisplay(SurfaceHolder holder) {
        this.holder = holder;
        bindDisplay();
    }

    // A surface that is not ready yet (or a holder without one) is bound by the next setDisplay.
    private void bindDisplay() {
        if (mediaPlayer != null && holder != null && holder.getSurface() != null && holder.getSurface().isValid()) {
            mediaPlayer.setDisplay(holder);
        }
    }

    // MediaPlayer keeps drawing into the bound surface itself.
    public void redraw() {
    }

    public void setScaleMode(ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
        if (prepared) applyScaleMode();
    }

    private void applyScaleMode() {
        mediaPlayer.setVideoScalingMode(scaleMode == ScaleMode.SCALE_ASPECT_FILL
                ? MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                : MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
    }

    private void info(InfoCode code, long extra) {
        if (onInfoListener != null) onInfoListener.onInfo(new InfoBean(code, extra));
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnLoadingStatusListener(OnLoadingStatusListener l) {
        onLoadingStatusListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnRenderingStartListener(OnRenderingStartListener l) {
        onRenderingStartListener = l;
    }

    /**
     * This setter and the three after it store nothing, so no state, track, seek or SEI event ever
     * reaches the caller; the SDK player calls such listeners when its state changes, tracks
     * switch, seeks finish or SEI data arrives.
     */
    public void setOnStateChangedListener(OnStateChangedListener l) {
    }

    public void setOnTrackChangedListener(OnTrackChangedListener l) {
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
    }

    public void setOnSeiDataListener(OnSeiDataListener l) {
    }
}
