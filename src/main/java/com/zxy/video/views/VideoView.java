/*
 * Hosts video playback inside a FrameLayout that adds itself to the host Activity's content when
 * constructed, then forwards button presses, gestures and seeks to the ZXYVideoPlayer given
 * through setZxyVideoPlayer. The player must be set before start and before any surface or button
 * callback, because those methods call it directly. start builds the SurfaceView and controller
 * views once and registers this view as the surface callback, so surfaceChanged is what starts or
 * re-attaches playback. Orientation changes switch between three layout parameter sets, and a
 * posted runnable narrows the surface for videos taller than they are wide. Watermark and danmu
 * callbacks arrive through IWaterMask and are shown only when the options enable the watermark.
 */
package com.zxy.video.views;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alritec.commonlib.utils.NetUtils;
import com.alritec.commonlib.utils.PhoneUtils;
import com.alritec.commonlib.watermask.IWaterMask;
import com.alritec.commonlib.watermask.WaterMask;
import com.zxy.video.ZXYVideoPlayer;
import com.zxy.video.bean.VideoInitBean;
import com.zxy.video.bean.VideoRatioData;
import com.zxy.video.bean.VideoSize;
import com.zxy.video.danmuku.DanmuView;
import com.zxy.video.impl.TouchListenerImpl;
import com.zxy.videolib.R;

/**
 * Acts as its own surface callback, watermark receiver and gesture listener, so the SurfaceView,
 * the WaterMask singleton and touch handling all report back to this one instance.
 */
public class VideoView extends FrameLayout implements SurfaceHolder.Callback, IWaterMask, TouchListenerImpl {


    private Context mContext;
    private SurfaceView surfaceView;
    private ZXYVideoPlayer zxyVideoPlayer;
    private DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * Normal and center params are full width with a 16:9 height from the screen width using
     * integer division, e.g. width 1080 gives 1080/16=67, times 9 = 603 px; land and porVideo
     * params fill the parent in both directions.
     */
    private FrameLayout.LayoutParams landLayoutParams, normalLayoutParams, centerLayoutParams;
    private FrameLayout.LayoutParams porVideoLayoutParams;
    /**
     * Holds the pending hide-controls runnable so optionBtn and pauseState can cancel it before it
     * fires.
     */
    private Runnable timeRun = null;
    /**
     * isCenter picks centerLayoutParams over normalLayoutParams in portrait; setLayout sets
     * isCourse to its opposite, and fullScreen shows the ratio and speed buttons only when
     * isCourse is true.
     */
    private boolean isCenter;
    private boolean isCourse;
    /**
     * isPorVideo is set by getVideoWHBusiness when width < height; isPorFull is true only while
     * such a video is stretched by onFullBtn.
     */
    private boolean isPorVideo = false;
    private boolean isPorFull = false;
    /**
     * Set by release; afterwards surfaceChanged re-attaches the display instead of dispatching
     * play.
     */
    private boolean isReleased = false;

    private WifiTipView wifiTipView;

    private SpeedPopwindow speedPopwindow;
    private SpeedChoiceView speedChoiceView;

    private RatioView ratioView;

    private GestureDialogManager gestureDialogManager;

    /**
     * Screen density, used to turn dp margins into px with +0.5 rounding, e.g. density 3 turns 40
     * dp into 120 px.
     */
    private float scale;
    /**
     * Playback position saved before a speed or ratio change, or the seek target after completion;
     * read back through getLastPos.
     */
    private long lastPos;
    /**
     * Size from the options or the chosen ratio; it is passed to the wifi tip when it is shown.
     */
    private float videoSize;
    /**
     * Mute toggle state; onVolumeBtn applies the opposite volume first and then flips this flag.
     */
    private boolean noVolume = false;

    private DanmuView danmuView;

    private StateChangeView stateChangeView;

    /**
     * While true, the play, big play and seek handlers reload the video instead of resuming or
     * seeking.
     */
    private boolean isComplete = false;
    private VideoConView videoConView;
    private VideoTitleView videoTitleView;

    public VideoInitBean getVideoInitBean() {
        return videoInitBean;
    }

    private VideoInitBean videoInitBean;

    /**
     * Set by a horizontal scroll and consumed by dragEnd when the gesture ends.
     */
    private boolean dragFlag = false;

    /**
     * Surface width for portrait-shaped videos, computed in getVideoWHBusiness and applied by
     * porNormalSurface.
     */
    private int porVideoWidth;

    /**
     * Records the current position before the speed changes and updates the button label before
     * asking the player for the new speed.
     */
    public void onSpeedSet(String speedSet) {
        lastPos = zxyVideoPlayer.getCurrentPosition();
        videoConView.setSpeedText(speedSet, false);
        zxyVideoPlayer.setVideoSpeed(speedSet);
    }

    /**
     * Re-applies whatever the speed button shows; an empty label skips the call, so no speed is
     * set before a label exists.
     */
    public void setCurSpeed() {
        String speedText = (String) videoConView.getSpeedBtn().getText();
        if (TextUtils.isEmpty(speedText)) {
            return;
        }
        onSpeedSet(speedText);
    }

    public void setLastPos(long lastPos) {
        this.lastPos = lastPos;
    }

    public void setZxyVideoPlayer(ZXYVideoPlayer zxyVideoPlayer) {
        this.zxyVideoPlayer = zxyVideoPlayer;
    }

    public VideoView(@NonNull Context context) {
        super(context);
        initVideoView(context);
    }

    public VideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    public VideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView(context);
    }

    /**
     * Only the first call creates the surface and controllers; later calls reuse them and just
     * reload size, pickers, title and watermark for the new bean.
     */
    public void start(VideoInitBean videoInitBean) {
        this.videoInitBean = videoInitBean;
        if (surfaceView == null) {
            createSurfaceView();
            createControllerView();
        }
        videoSize = videoInitBean.getOptions().getSize();
        // Reset until getVideoWHBusiness measures the new video again.
        isPorVideo = false;
        speedChoiceView.init();
        if (videoInitBean.isRouteFlag()) {
            if (videoInitBean.isCourseRouteFlag()) {
                // Route pages keep the 16:9 height but move the top margin: 40 dp for course
                // routes, 64 dp otherwise, e.g. width 1440 and density 2.75 give height 810 and
                // margin 110 px.
                normalLayoutParams.height = displayMetrics.widthPixels / 16 * 9;
                normalLayoutParams.topMargin = (int) (40 * scale + 0.5f);
            } else {
                normalLayoutParams.height = displayMetrics.widthPixels / 16 * 9;
                normalLayoutParams.topMargin = (int) (64 * scale + 0.5f);
            }
            setLayoutParams(normalLayoutParams);
        }
        videoTitleView.videoTitleViewChange(true);
        ratioView.init();
        WaterMask.getInsatance().videoDisplayOrNot(this);
    }

    /**
     * The context is cast to Activity, so this view can only be built from an Activity; it places
     * itself in the content view with normalLayoutParams, and every helper view receives this view
     * as its parent.
     */
    private void initVideoView(Context context) {
        gestureDialogManager = new GestureDialogManager((Activity) context);
        mContext = context;
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        scale = context.getResources().getDisplayMetrics().density;
        normalLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, displayMetrics.widthPixels / 16 * 9);
        normalLayoutParams.topMargin = (int) (40 * scale + 0.5f);
        centerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, displayMetrics.widthPixels / 16 * 9);
        centerLayoutParams.topMargin = (int) (200 * scale + 0.5f);
        landLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        porVideoLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setId(R.id.video_ijk);
        ((Activity) mContext).addContentView(this, normalLayoutParams);
        setBackgroundColor(Color.argb(255, 0, 0, 0));
        speedChoiceView = new SpeedChoiceView(this, mContext);
        ratioView = new RatioView(this, context);
        videoTitleView = new VideoTitleView(this, mContext);
        wifiTipView = new WifiTipView(this, mContext);
        videoConView = new VideoConView(this, mContext);
    }

    public void wifiTipDisplay(boolean display) {
        wifiTipView.wifiTipDisplay(display, videoSize);
    }

    /**
     * Layout params change only in portrait; in landscape the stored isCenter is applied later by
     * onConfigurationChanged. It also re-shows a surface that clearScreen hid.
     */
    public void setLayout(boolean isCenter) {
        this.isCenter = isCenter;
        this.isCourse = !isCenter;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (this.isCenter) {
                setLayoutParams(centerLayoutParams);
            } else {
                setLayoutParams(normalLayoutParams);
            }
        }
        if (surfaceView != null) {
            surfaceView.setVisibility(VISIBLE);
        }
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    /**
     * The danmu view is created only once; the controller, wifi tip and title views are
     * initialised on each call.
     */
    private void createControllerView() {
        if (danmuView == null) {
            danmuView = new DanmuView(this, mContext);
        }
        videoConView.init(this);
        wifiTipView.init();
        videoTitleView.init();
    }

    /**
     * True once start has created the surface.
     */
    public boolean videoViewIfInited() {
        return surfaceView != null;
    }

    public void setProgress(float current, float duration) {
        videoConView.setProgress(current, duration, isComplete);
    }

    /**
     * Registering this view as the holder callback is what lets surfaceChanged start playback; the
     * surface starts centered and fills the view.
     */
    private void createSurfaceView() {
        surfaceView = new SurfaceView(mContext);
        surfaceView.getHolder().addCallback(this);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        surfaceView.setLayoutParams(layoutParams);
        addView(surfaceView);
    }

    public void resetProgress() {
        videoConView.resetProgress();
    }

    public void initState() {
        videoConView.initState();
    }

    /**
     * Clears the completed flag, shows the controls through optionBtn and hides the start image.
     */
    public void playState() {
        setComplete(false);
        preparedState();
        videoConView.playState();
        optionBtn(this);
        videoConView.statImgState(View.GONE, null);
    }

    public void startImgState(int visible, String url) {
        videoConView.statImgState(visible, url);
    }

    public void preparedState() {
        videoConView.preparedState();
    }

    public void prepareState() {
        videoConView.prepareState();
    }

    /**
     * Cancels the pending hide so the controls stay visible while paused.
     */
    public void pauseState() {
        preparedState();
        videoConView.pauseState();
        if (timeRun != null) {
            removeCallbacks(timeRun);
        }
    }

    /**
     * Also wipes the last frame and hides the surface through clearScreen.
     */
    public void releaseState() {
        videoConView.releaseState();
        clearScreen();
    }


    /**
     * Shows the thumbnail; if a portrait video was stretched, a posted task restores the center or
     * normal layout (the normal layout also requests portrait), narrows the surface back and
     * resets the fullscreen icon.
     */
    public void completeState() {
        videoConView.getThumbView().setVisibility(View.VISIBLE);
        if (isPorVideo && isPorFull) {
            post(() -> {
                if (isCenter) {
                    setLayoutParams(centerLayoutParams);
                } else {
                    setLayoutParams(normalLayoutParams);
                    ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                porNormalSurface();
                isPorFull = false;
                videoConView.getFullscreen().setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.video_enlarge));
            });
        }
    }

    public long getLastPos() {
        return lastPos;
    }

    public void setVolumebtnBitmap() {
        videoConView.setDefaultVolumebtnBitmap();
    }

    /**
     * Saves the position, takes the new size and restarts the player on the chosen path.
     */
    public void onRatioSet(VideoRatioData videoRatioData) {
        lastPos = zxyVideoPlayer.getCurrentPosition();
        videoSize = videoRatioData.getSize();
        String path = videoRatioData.getPath();
        zxyVideoPlayer.startPlay(path);
    }

    public void setRatioText(String ratioText) {
        videoConView.getRatioBtn().setText(ratioText);
    }

    /**
     * While a portrait video is stretched, back leaves the stretch by clicking the fullscreen
     * control instead of leaving the video.
     */
    public void onTitleBack() {
        if (isPorFull) {
            videoConView.getFullscreen().performClick();
        } else {
            zxyVideoPlayer.videoBack();
        }
    }

    public void onTitleAudioChange() {
        if (isPorFull) {
            videoConView.getFullscreen().performClick();
        } else {
            zxyVideoPlayer.videoChangeAudio();
        }
    }

    /**
     * Applied on the UI thread; the bitmap is shown only when both the callback flag and the
     * options allow it, and passing null clears it.
     */
    @Override
    public void imgCallBack(Bitmap bitmap, float alpha, boolean watermaskIfShow) {
        ((Activity) mContext).runOnUiThread(() -> {
            boolean watermaskWill = videoInitBean.getOptions().isWatermarkOpen();
            if (watermaskIfShow && watermaskWill) {
                videoConView.setMaskBitmap(bitmap, alpha);
            } else {
                videoConView.setMaskBitmap(null, alpha);
            }
        });

    }

    /**
     * @param markTip      文本
     * @param alpha        透明度
     * @param fontColor    字体颜色
     * @param size         字体大小
     */
    @Override
    public void textCallBack(String markTip, float alpha, String fontColor, String size, boolean watermaskIfShow) {
        ((Activity) mContext).runOnUiThread(() -> {
            // The same gate as imgCallBack; an empty string clears the text mark.
            boolean watermaskWill = videoInitBean.getOptions().isWatermarkOpen();
            if (watermaskIfShow && watermaskWill) {
                videoConView.setMaskText(markTip, alpha, fontColor, size);
            } else {
                videoConView.setMaskText("", alpha, fontColor, size);
            }
        });

    }

    /**
     * The watermark option gates both the danmu comment and the mark; unlike the other two
     * callbacks this one runs on the calling thread.
     */
    @Override
    public void danmuCallBack(String comment, String mark, boolean ifCommentIfShow, boolean markShouldShow, String
            commentColor, String commentSize, String markColor, String markSize) {
        boolean danmuWill = videoInitBean.getOptions().isWatermarkOpen();
        danmuView.displayDanmuOrNot(comment, ifCommentIfShow && danmuWill, commentColor, commentSize);
        danmuView.displayMarOrNot(mark, markShouldShow && danmuWill, markColor, markSize);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    /**
     * Runs on every surface size change: once the player is initialised or this view was released,
     * it only attaches the holder; otherwise the first change dispatches play.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (zxyVideoPlayer.playerIdinited() || isReleased) {
            zxyVideoPlayer.setDisplay(surfaceView.getHolder());
        } else {
            zxyVideoPlayer.dispatchPlay();
        }
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    /**
     * Wifi loads at once; mobile data shows the tip and waits for onWifiTipSet; with no connection
     * only a toast is shown.
     */
    public void judgeNetWork() {
        if (NetUtils.isConnected(mContext)) {
            if (NetUtils.isWifi(mContext)) {
                zxyVideoPlayer.load();
            } else {
                wifiTipDisplay(true);
            }
        } else {
            Toast.makeText(mContext, "", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Landscape fills the parent and sets the window fullscreen flag; portrait returns to the
     * center or normal layout. The pickers are then resized and getVideoWHBusiness is posted so
     * the surface is refit after the new layout.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLayoutParams(landLayoutParams);
            videoConView.getFullscreen().setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.video_enlarge_exit));
            fullScreen((Activity) mContext);
        } else {
            if (isCenter) {
                setLayoutParams(centerLayoutParams);
            } else {
                setLayoutParams(normalLayoutParams);
            }
            videoConView.getFullscreen().setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.video_enlarge));
            smallScreen((Activity) mContext);
        }
        videoTitleView.videoTitleViewChange(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        ratioView.resize();
        speedChoiceView.resize();
        post(getVideoWHBusiness);
    }


    /**
     * Refits the surface to the video's shape, e.g. 720x1280 in portrait on a 1080-wide screen:
     * 720/1280=0.5625, times 1080 times 3/5 = 364 px; in landscape the ratio is multiplied by the
     * screen height. Wide videos fill the view. It returns early without a surface or known size.
     */
    private Runnable getVideoWHBusiness = new Runnable() {
        @Override
        public void run() {
            if (surfaceView == null) {
                return;
            }
            VideoSize videoSize = zxyVideoPlayer.getVideoSize();
            if (videoSize == null) {
                return;
            }
            int width = videoSize.getWidth();
            int height = videoSize.getHeight();
            if (width < height) {
                isPorVideo = true;
                int surfaceWidth;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    surfaceWidth = (int) ((float) width / height * PhoneUtils.getScreenHeight(mContext));
                } else {
                    surfaceWidth = (int) ((float) width / height * PhoneUtils.getScreenWidth(mContext) * 3 / 5);
                }
                porVideoWidth = surfaceWidth;
                porNormalSurface();
            } else {
                isPorVideo = false;
                porFullSurface();
            }
        }
    };

    /**
     * Exposes the same runnable so other code can post the refit.
     */
    public Runnable getGetVideoWHBusiness() {
        return getVideoWHBusiness;
    }

    public DanmuView getDanmuView() {
        return danmuView;
    }

    /**
     * Stops the danmu, marks this view released so the next surfaceChanged re-attaches the
     * display, releases the speed picker and hides the start image.
     */
    public void release() {
        if (danmuView != null) danmuView.stop();
        isReleased = true;
        speedChoiceView.release();
        videoConView.statImgState(View.GONE, null);
    }

    /**
     * Does nothing while the loading bar is visible; otherwise it shows the controls, closes the
     * ratio picker and replaces any pending hide with one that hides the bottom bar 6000 ms later.
     */
    private void optionBtn(View view) {
        if (videoConView.getLoadingBar().getVisibility() == View.VISIBLE)
            return;
        videoConView.getControllerWrapper().setVisibility(View.VISIBLE);
        videoConView.getControllerWrapper().findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);
        if (ratioView != null)
            ratioView.setVisibility(View.GONE);
        if (timeRun != null)
            view.removeCallbacks(timeRun);
        timeRun = () -> videoConView.getControllerWrapper().findViewById(R.id.layout_bottom).setVisibility(View.INVISIBLE);
        view.postDelayed(timeRun, 6000);
    }

    /**
     * Posted so the change applies after any pending layout pass.
     */
    private void porFullSurface() {
        post(() -> {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
            surfaceView.setLayoutParams(layoutParams);
        });
    }

    /**
     * true selects the normal layout and false the center layout; isCourse is left unchanged.
     */
    public void videoDisplay(boolean verticalOrNot) {
        isCenter = !verticalOrNot;
        if (verticalOrNot) {
            setLayoutParams(normalLayoutParams);
        } else {
            setLayoutParams(centerLayoutParams);
        }
    }

    /**
     * The fullscreen flag is set only when the ratio button exists; ratio and speed buttons then
     * appear only for urls starting with http in course layout, and the speed button also needs
     * isNeedSpeedBtn.
     */
    protected void fullScreen(Activity activity) {
        if (videoConView.getRatioBtn() == null)
            return;
        ((Activity) mContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (!videoInitBean.getVideoCurrentUrl().startsWith("http"))
            return;

        if (!isCourse)
            return;

        videoConView.getRatioBtn().setVisibility(View.VISIBLE);
        videoConView.getSpeedBtn().setVisibility(videoInitBean.isNeedSpeedBtn() ? View.VISIBLE : View.GONE);
    }

    /**
     * Centers the surface at porVideoWidth, so it must run after getVideoWHBusiness has computed
     * that width.
     */
    private void porNormalSurface() {
        post(() -> {
            LayoutParams layoutParams = new LayoutParams(porVideoWidth, LayoutParams.MATCH_PARENT, Gravity.CENTER);
            surfaceView.setLayoutParams(layoutParams);
        });
    }

    /**
     * Hides the ratio and speed buttons and pickers, dismisses the first-use popup and clears the
     * fullscreen window flag.
     */
    protected void smallScreen(Activity activity) {
        if (videoConView.getRatioBtn() != null) {
            videoConView.getRatioBtn().setVisibility(View.GONE);
            videoConView.getSpeedBtn().setVisibility(View.GONE);
        }
        if (ratioView != null)
            ratioView.setVisibility(View.GONE);
        if (speedChoiceView != null)
            speedChoiceView.setVisibility(View.GONE);
        if (speedPopwindow != null)
            speedPopwindow.dismiss();
        ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * lockCanvas returns null when the surface is not valid; then only the visibility changes.
     */
    private void clearScreen() {
        if (surfaceView == null)
            return;
        Canvas canvas = surfaceView.getHolder().lockCanvas(null);
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            surfaceView.getHolder().unlockCanvasAndPost(canvas);
        }
        surfaceView.setVisibility(GONE);
    }

    /**
     * Called once the user accepts playing without wifi.
     */
    public void onWifiTipSet() {
        zxyVideoPlayer.load();
        wifiTipDisplay(false);
    }

    /**
     * After completion any press reloads. Otherwise autoplay is set before the play state, so a
     * resumed video keeps playing; the pause state is used only while playing.
     */
    public void onPlayBtn() {
        if (isComplete) {
            zxyVideoPlayer.load();
        } else {
            if (zxyVideoPlayer.isPlaying()) {
                zxyVideoPlayer.stateMachine(ZXYVideoPlayer.PAUSE_STATE);
            } else {
                zxyVideoPlayer.getVideoInitBean().getOptions().setAutoplay(true);
                zxyVideoPlayer.stateMachine(ZXYVideoPlayer.PLAY_STATE);
            }
        }
    }

    /**
     * Unlike onPlayBtn this never pauses; it only starts playback or reloads after completion.
     */
    public void onBigPlayBtn() {
        if (isComplete) {
            zxyVideoPlayer.load();
        } else {
            if (!zxyVideoPlayer.isPlaying()) {
                zxyVideoPlayer.getVideoInitBean().getOptions().setAutoplay(true);
                zxyVideoPlayer.stateMachine(ZXYVideoPlayer.PLAY_STATE);
            }
        }
    }

    /**
     * For portrait videos the toggle is read from the current height: MATCH_PARENT, which only the
     * land and porVideo params use, means stretched, so it restores the 16:9 layout and portrait;
     * otherwise it stretches and requests landscape. Wide videos go to the player's fullScreen.
     */
    public void onFullBtn() {
        if (isPorVideo) {
            if (getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
                if (isCenter) {
                    setLayoutParams(centerLayoutParams);
                } else {
                    setLayoutParams(normalLayoutParams);
                }
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                porNormalSurface();
                isPorFull = false;
                videoConView.getFullscreen().setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.video_enlarge));
            } else {
                setLayoutParams(porVideoLayoutParams);
                ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                porFullSurface();
                isPorFull = true;
                videoConView.getFullscreen().setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.video_enlarge_exit));
            }
            return;
        }
        zxyVideoPlayer.fullScreen();
    }

    /**
     * Switches the volume between 1 and 0 and swaps the icon to match.
     */
    public void onVolumeBtn() {
        if (noVolume) {
            zxyVideoPlayer.setVolume(1, 1);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.volume);
            videoConView.setVolumeImageBitmap(bitmap);
        } else {
            zxyVideoPlayer.setVolume(0, 0);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.no_volume);
            videoConView.setVolumeImageBitmap(bitmap);
        }
        noVolume = !noVolume;
    }

    public void setNoVolume(boolean noVolume) {
        this.noVolume = noVolume;
    }

    /**
     * Progress is a percentage of duration, e.g. 25 with a 200000 ms duration gives 50000 ms;
     * after completion it is stored as lastPos and the video reloads, otherwise the player seeks
     * and plays.
     */
    public void onSeekTo() {
        if (isComplete) {
            setLastPos((long) ((float) videoConView.getProgress() / 100 * zxyVideoPlayer.getDuration()));
            zxyVideoPlayer.load();
        } else {
            zxyVideoPlayer.seekTo((long) ((float) videoConView.getProgress() / 100 * zxyVideoPlayer.getDuration()));
            zxyVideoPlayer.stateMachine(ZXYVideoPlayer.PLAY_STATE);
        }
    }

    /**
     * Same as the percentage version but with an absolute position.
     */
    public void onSeekTo(long seekPos) {
        if (isComplete) {
            setLastPos(seekPos);
            zxyVideoPlayer.load();
        } else {
            zxyVideoPlayer.seekTo(seekPos);
            zxyVideoPlayer.stateMachine(ZXYVideoPlayer.PLAY_STATE);
        }
    }


    public void onRatioBtn() {
        ratioView.setVisibility(View.VISIBLE);
    }

    /**
     * The first press only shows a tip popup and stores the first-use flag through the player with
     * the user id; later presses hide the bottom bar and open the speed picker.
     */
    public void onSpeedBtn() {//对于第一次使用倍速功能给与提示
        if (videoInitBean.isFirstUse()) {
            videoInitBean.setFirstUse(false);
            zxyVideoPlayer.setFistUse(false, videoInitBean.getOptions().getUserid());
            speedPopwindow = new SpeedPopwindow(mContext, ((Activity) mContext).getWindow().getDecorView());
        } else {
            videoConView.getControllerWrapper().findViewById(R.id.layout_bottom).setVisibility(View.INVISIBLE);
            speedChoiceView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Every touch re-shows the controls, restarts the hide timer and closes both pickers; only
     * ACTION_DOWN reports 1 to the player.
     */
    public void onTouchJudge(View v, MotionEvent event) {

        optionBtn(v);
        if (ratioView != null)
            ratioView.setVisibility(View.GONE);
        if (speedChoiceView != null)
            speedChoiceView.setVisibility(View.GONE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            zxyVideoPlayer.videoTipCb(1);
        }

    }


    @Override
    public void rightVerticalScroll(boolean toUp) {
        zxyVideoPlayer.adjustVolume(toUp, gestureDialogManager);
    }

    @Override
    public void leftVerticalScroll(boolean toUp) {
        zxyVideoPlayer.adjustBright(toUp, gestureDialogManager);
    }

    /**
     * Marks a drag so gestureEnd can resume playback through dragEnd.
     */
    @Override
    public void horizontalScroll(boolean toRight) {
        dragFlag = true;
        zxyVideoPlayer.adjustProgress(toRight);
    }

    @Override
    public void horizontalScrolled(boolean toRight) {
        zxyVideoPlayer.useadjustProgress(toRight);
    }

    @Override
    public void horizontalScrollQuit() {
        setStateViewText(mContext.getResources().getString(R.string.gensture_progress_quit));
    }


    /**
     * Long presses change speed only when the speed button is enabled; the right side passes true
     * and the left side false.
     */
    @Override
    public void rightLongPress() {
        if (videoInitBean.isNeedSpeedBtn()) {
            zxyVideoPlayer.adjustSpeed(true);
        }
    }

    @Override
    public void leftLongPress() {
        if (videoInitBean.isNeedSpeedBtn()) {
            zxyVideoPlayer.adjustSpeed(false);
        }
    }

    @Override
    public void zoomScreen(boolean zoomIn) {
        zxyVideoPlayer.zoomScreen(zoomIn);
    }

    /**
     * Autoplay is set before delegating so the double tap leads to playback.
     */
    @Override
    public void doubleTip() {
        zxyVideoPlayer.getVideoInitBean().getOptions().setAutoplay(true);
        zxyVideoPlayer.doubleTip();
    }

    @Override
    public void gestureStart() {
        zxyVideoPlayer.initGesture();
    }

    /**
     * Removes and drops the state text so the next gesture creates a new one, closes both dialogs
     * and clears the speed, then resumes playback through dragEnd.
     */
    @Override
    public void gestureEnd() {
        if (stateChangeView != null) {
            stateChangeView.remove();
            stateChangeView = null;
        }
        gestureDialogManager.dismissBrightnessDialog();
        gestureDialogManager.dismissVolumeDialog();
        zxyVideoPlayer.clearSpeedBusiness();
        dragEnd();
    }

    /**
     * Playback resumes after a drag only if the video is not complete and not already playing; the
     * flag is reset on every path.
     */
    private void dragEnd() {
        if (!dragFlag || isComplete || zxyVideoPlayer.isPlaying()) {
            dragFlag = false;
            return;
        }
        zxyVideoPlayer.stateMachine(ZXYVideoPlayer.PLAY_STATE);
        dragFlag = false;
    }

    /**
     * Created on first use and reused until gestureEnd removes it.
     */
    public void setStateViewText(String string) {
        if (stateChangeView == null)
            stateChangeView = new StateChangeView(mContext, this);
        stateChangeView.setText(string);
    }

    public boolean isComplete() {
        return isComplete;
    }

    /**
     * The loading bar it toggles also blocks optionBtn while it is visible.
     */
    public void buffering(boolean isBuffering) {
        videoConView.getLoadingBar().setVisibility(isBuffering ? View.VISIBLE : View.GONE);
    }
}
