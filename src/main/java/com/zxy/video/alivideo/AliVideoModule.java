/*
 * Adapts the Aliyun AliPlayer to the VideoModule interface used by ZXYVideoPlayer. A caller sets
 * the path, referer and speed first. load then creates or reuses the player, registers one
 * AliyunPlayerListener for all its events, and prepares the source with autoplay on. Info and
 * completion events come back through onInfo and onComplete, which cache the play position and
 * feed the code history that isPlaying inspects. reset clears that cached state but keeps the
 * player, while release also drops the player so the next load builds a new one.
 */
package com.zxy.video.alivideo;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.zxy.video.ZXYVideoPlayer;
import com.zxy.video.bean.VideoSize;
import com.zxy.video.impl.VideoModule;

import java.util.Arrays;

public class AliVideoModule implements VideoModule {

    private AliPlayer aliPlayer;
    private long currentPostion;
    private ZXYVideoPlayer zxyVideoPlayer;
    private String initSpeed = "1.0x";
    private String mPath;
    private Context mContext;
    /**
     * One listener instance, built with this module, receives every player event; createPlayer
     * registers it again on each load.
     */
    private final AliyunPlayerListener aliyunPlayerListener;
    private boolean isComplete;
    private boolean isPlaying;
    private int playCount = 0;
    /**
     * Cleared to all 0 by reset, release and a completed playback, so isPlaying returns false
     * until new info events arrive.
     */
    private int[] infodata = new int[3];
    private VideoSize videoSize;
    private String mReferer;

    public AliVideoModule(ZXYVideoPlayer zxyVideoPlayer, Context context) {
        this.mContext = context;
        this.zxyVideoPlayer = zxyVideoPlayer;
        this.aliyunPlayerListener = new AliyunPlayerListener(zxyVideoPlayer, this);
    }

    @Override
    public long getDuration() {
        return aliPlayer == null ? 0 : aliPlayer.getDuration();
    }

    @Override
    public void seekTo(long position) {
        if (aliPlayer == null) return;
        aliPlayer.seekTo(position);
    }

    @Override
    public boolean isPlaying() {
        // Playing means CurrentPosition appears in any of the last three info events kept by
        // judgeIsPlaying. The isPlaying field is not read here.
        for (int i = 0; i < infodata.length; i++) {
            if (infodata[i] == InfoCode.CurrentPosition.getValue()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setVolume(float left, float right) {
        if (aliPlayer == null) return;
        // Only the left value reaches the player; right is ignored.
        aliPlayer.setVolume(left);
    }

    @Override
    public VideoSize getVideoSize() {
        if (aliPlayer == null) return null;
        int videoWidth = aliPlayer.getVideoWidth();
        int videoHeight = aliPlayer.getVideoHeight();
        videoSize = new VideoSize();
        videoSize.setWidth(videoWidth);
        videoSize.setHeight(videoHeight);
        return videoSize;
    }

    @Override
    public long getCurrentPosition() {
        return currentPostion;
    }

    @Override
    public void load(SurfaceView view) {
        // setReferer and setCurrentPath must run before this, since createPlayer reads mReferer
        // and the source is built from mPath.
        createPlayer();
        aliPlayer.setDisplay(view.getHolder());
        //setDataSource
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(mPath);
        aliPlayer.setAutoPlay(true);
        aliPlayer.setDataSource(urlSource);
        // Speed text such as "1.5x" or "2X" has its x stripped and is parsed to 1.5f or 2.0f; text
        // that is still not a number throws NumberFormatException.
        aliPlayer.setSpeed(Float.parseFloat(initSpeed.replace("x", "").replace("X", "")));
        aliPlayer.prepare();
    }

    private void createPlayer() {
        // An existing player is reused, so a load after reset keeps the same instance, but the
        // config and every listener are applied again each time.
        if (aliPlayer == null) {
            aliPlayer = AliPlayerFactory.createAliPlayer(mContext.getApplicationContext());
        }
        PlayerConfig config = aliPlayer.getConfig();
        config.mReferrer = mReferer;
        aliPlayer.setConfig(config);
        aliPlayer.setOnPreparedListener(aliyunPlayerListener);
        aliPlayer.setOnErrorListener(aliyunPlayerListener);
        aliPlayer.setOnLoadingStatusListener(aliyunPlayerListener);
        aliPlayer.setOnStateChangedListener(aliyunPlayerListener);
        aliPlayer.setOnCompletionListener(aliyunPlayerListener);
        aliPlayer.setOnInfoListener(aliyunPlayerListener);
        aliPlayer.setOnRenderingStartListener(aliyunPlayerListener);
        aliPlayer.setOnTrackChangedListener(aliyunPlayerListener);
        aliPlayer.setOnSeekCompleteListener(aliyunPlayerListener);
        aliPlayer.setOnSeiDataListener(aliyunPlayerListener);
    }

    @Override
    public void setCurrentPath(String path) {
        String url = path;
        // Only paths starting with http and containing ".mp4" are rewritten, and only when the
        // init bean's courseRouteFlag is set; path must not be null.
        if (path.startsWith("http") && path.contains(".mp4")) {
            if (zxyVideoPlayer.getVideoInitBean().isCourseRouteFlag()) {
                // Everything from the first ".mp4" on is dropped and an HLS index appended, so
                // ".../v/a.mp4?t=1" becomes ".../v/a/index.m3u8"; then safecdn or cdnsafe anywhere
                // in the URL becomes cdn.
                url = path.split("\\.mp4")[0] + "/index.m3u8";
                url = url.replace("safecdn", "cdn");
                url = url.replace("cdnsafe", "cdn");
            }
        }
        mPath = url;
    }

    @Override
    public void start() {
        if (aliPlayer == null) return;
        isComplete = false;
        aliPlayer.start();
    }

    @Override
    public void release() {
        if (aliPlayer == null) return;
        aliPlayer.reset();
        aliPlayer.release();
        // With the player null, every guarded method becomes a no-op and the next load must create
        // a new instance.
        aliPlayer = null;
        currentPostion = 0;
        playCount = 0;
        isComplete = isPlaying = false;
        Arrays.fill(infodata, 0);
    }

    @Override
    public void pause() {
        if (aliPlayer == null) return;
        aliPlayer.pause();
    }

    @Override
    public void stop() {
        if (aliPlayer == null) return;
        aliPlayer.stop();
    }

    @Override
    public void reset() {
        if (aliPlayer == null) return;
        // Unlike release, the player instance survives, so the next load reuses it.
        aliPlayer.reset();
        currentPostion = 0;
        playCount = 0;
        isComplete = isPlaying = false;
        Arrays.fill(infodata, 0);
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        if (aliPlayer == null) return;
        if (surfaceHolder != null) {
            aliPlayer.setDisplay(surfaceHolder);
        }
        aliPlayer.redraw();
    }

    @Override
    public boolean playerIdinited() {
        return aliPlayer != null;
    }

    @Override
    public void setVideoSpeed(String speed) {
        initSpeed = speed;
    }

    @Override
    public void zoomScreen(boolean isFull) {
        // This method and the two after it have no null guard, so they need a player created by
        // load.
        aliPlayer.setScaleMode(isFull ? IPlayer.ScaleMode.SCALE_ASPECT_FILL : IPlayer.ScaleMode.SCALE_ASPECT_FIT);
    }

    @Override
    public void setVideoSpeedPlay(String speed) {
        setVideoSpeed(speed);
        // Applies the speed at once, parsed the same way as in load, and keeps it for later loads.
        aliPlayer.setSpeed(Float.parseFloat(speed.replace("x", "").replace("X", "")));
    }

    @Override
    public float getVolume() {
        return aliPlayer.getVolume();
    }

    @Override
    public void setReferer(String referer) {
        mReferer = referer;
    }

    public void onInfo(InfoBean infoBean) {
        // CurrentPosition carries the play position in its extra value. getCurrentPosition returns
        // this cached value, which is 0 until the first such event and after reset or release.
        if (infoBean.getCode().getValue() == InfoCode.CurrentPosition.getValue()) {
            currentPostion = infoBean.getExtraValue();
        }
        judgeIsPlaying(infoBean);
    }

    public synchronized void judgeIsPlaying(InfoBean infoBean) {
        // playCount advances before the write, so after a reset the codes land in slots 1, 2, then
        // 0 and wrap; isPlaying only checks whether CurrentPosition is in any slot, so the order
        // does not matter.
        playCount++;
        if (playCount >= 3) {
            playCount = 0;
        }
        int value = infoBean.getCode().getValue();
        infodata[playCount] = value;
    }

    public void onComplete(boolean isComplete) {
        this.isComplete = isComplete;
        // The player is reset and the history cleared, so isPlaying reports false after
        // completion; currentPostion and playCount keep their values.
        if (this.isComplete) {
            aliPlayer.reset();
            Arrays.fill(infodata, 0);
        }
    }

}
