/*
 * A FrameLayout that adds itself to its Activity's content view, stacks a SurfaceView and an
 * inflated controller overlay, and drives an IjkMediaPlayer. The first setVideoPath builds the
 * surface and controls, and the player is then created from surfaceChanged; later calls reload at
 * once. stateMachine turns state codes into UI changes and player calls and reports them to a
 * ProgressListener. A 200 ms timer refreshes the seek bar and time labels on the UI thread.
 * Orientation changes switch between three prebuilt layout params, and the context must be an
 * Activity.
 */
package com.zxy.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zxy.video.impl.VideoPlayerListener;
import com.zxy.videolib.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

@SuppressWarnings("deprecation")
public class VideoPlayerIJK extends FrameLayout {
    /**
     * Null until load creates it and again after release; every playback helper checks it first,
     * so with no player they do nothing or return false or 0.
     */
    private IMediaPlayer mMediaPlayer = null;
    private String TAG = "VideoPlayerIJK";

    private ProgressListener progressListener = null;

    /**
     * Values in dp; initVideoView turns the two margins into pixels with the screen density.
     */
    public static final int VIDEO_TOP_MARGIN = 40;
    public static final int VIDEO_CENTER_MARGIN = 200;
    public static final int VIDEO_HEIGHT = 220;
    public static final int VIDEO_LARGE_HEIGHT = 250;

    /**
     * Set by release so that a later surfaceChanged does not recreate the player on its own.
     */
    private boolean isReleased = false;
    /**
     * Selects the portrait layout: true uses centerLayoutParams, false uses normalLayoutParams; it
     * is read again when the screen returns from landscape.
     */
    private boolean isCenter = false;
    private boolean isCourse = false;
    private int currVolume = 0;

    private String mPath = "";

    // VideoView UI
    private RelativeLayout controllerWrapper;
    private ImageView playBtn, fullscreen, thumbView;
    private SeekBar seekBar;
    private TextView curText, totalText;
    private ProgressBar loadingBar;
    private LinearLayout topLayou;

    private Timer mTimer;
    private TimerTask mProgressAndTextTask;
    private Context mContext;

    /**
     * Portrait near the top, portrait lower down, and landscape filling the parent; built once in
     * initVideoView.
     */
    private FrameLayout.LayoutParams normalLayoutParams;
    private FrameLayout.LayoutParams centerLayoutParams;
    private FrameLayout.LayoutParams landLayoutParams;
    /**
     * The pending task that hides the controls, kept so that a new tap or a pause can cancel it
     * before it fires.
     */
    private Runnable timeRun = null;
    /**
     * State codes accepted by stateMachine; SIZE_CHAGE_STATE and unknown codes change nothing.
     */
    protected static final int PREPARE_STATE = 4;
    protected static final int START_STATE = 6;
    public static final int PAUSE_STATE = 1;
    protected static final int COMPLETE_STATE = 5;
    public static final int PLAY_STATE = 2;
    protected static final int SIZE_CHAGE_STATE = 3;
    public static final int RELEASE_STATE = 7;
    private SurfaceView surfaceView = null;
    private VideoPlayerListener listener = new VideoPlayerListener(this);
    private DisplayMetrics displayMetrics = new DisplayMetrics();
    private float scale;
    /**
     * Position in ms that START_STATE seeks to; set by setLastPos and reset to 0 by release.
     */
    private long lastPos;
    AudioManager audioManager;
    boolean speakerphoneOn = false;

    public VideoPlayerIJK(@NonNull Context context) {
        super(context);
        initVideoView(context);
    }

    public VideoPlayerIJK(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    public VideoPlayerIJK(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView(context);
    }


    /**
     * The cast requires an Activity context, both to read display metrics and to add this view to
     * the activity content. The portrait height is 9/16 of the width with the integer division
     * done first: a 1080-pixel width gives 1080/16=67, times 9 = 603 px. At density 3 the top
     * margin is 40*3+0.5 → 120 px and the center margin is 600 px.
     */
    private void initVideoView(Context context) {
        mContext = context;
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Resources resources = context.getResources();
        scale = resources.getDisplayMetrics().density;
        normalLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (displayMetrics.widthPixels / 16) * 9);
        normalLayoutParams.topMargin = (int) (VIDEO_TOP_MARGIN * scale + 0.5f);
        centerLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                (displayMetrics.widthPixels / 16) * 9);
        centerLayoutParams.topMargin = (int) (VIDEO_CENTER_MARGIN * scale + 0.5f);
        landLayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        this.setId(R.id.video_ijk);
        ((Activity)mContext).addContentView(this,normalLayoutParams);
    }

    /**
     * The surface and controls are built only once; the player follows when the surface reports
     * its size. Later calls load the new path right away, replacing the old player.
     */
    public void setVideoPath(String path) {
        if (surfaceView == null) {
            mPath = path;
            createSurfaceView();
            createControllerView();
        } else {
            mPath = path;
            load();
        }
    }

    /**
     * Cancels any earlier timer so that only one refresh loop runs. Each tick posts to the view's
     * thread, because views may only be changed there.
     */
    private void startTimer() {
        cancelTimer();
        mTimer = new Timer();
        mProgressAndTextTask = new TimerTask() {
            @Override
            public void run() {
                VideoPlayerIJK.this.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (progressListener != null) {
                                // The listener gets whole seconds, truncated; for example, 125900
                                // ms becomes 125.
                                progressListener.onProgressCallback(getDuration() / 1000, getCurrentPosition() / 1000);
                                if (isPlaying()) {
                                    progressListener.onPlaying();
                                }
                            }
                            float duration = getDuration();
                            float currentPosition = getCurrentPosition();
                            // The bar runs from 0 to 100 percent; for example, 30000 of 120000 ms
                            // gives 25. If anything in the block throws, the catch shows 0 and
                            // "00:00".
                            seekBar.setProgress((int) (currentPosition / duration * 100));
                            curText.setText(timerTranser(currentPosition));
                            totalText.setText(timerTranser(duration));
                        } catch (Exception e) {
                            seekBar.setProgress(0);
                            curText.setText("00:00");
                            totalText.setText("00:00");
                        }
                    }
                });
            }
        };
        mTimer.schedule(mProgressAndTextTask, 0, 200);
    }

    /**
     * Null fields are skipped; both fields are cleared so that startTimer always schedules a fresh
     * task.
     */
    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mProgressAndTextTask != null) {
            mProgressAndTextTask.cancel();
            mProgressAndTextTask = null;
        }
    }

    /**
     * The callback added here is what first creates the player, so the surface must exist before
     * playback can begin.
     */
    private void createSurfaceView() {
        surfaceView = new SurfaceView(mContext);
        // set callback
        surfaceView.getHolder().addCallback(new LmnSurfaceCallback());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER);
        surfaceView.setLayoutParams(params);
        this.addView(surfaceView);
    }

    /**
     * New params apply only in portrait; in landscape the flags are just stored, and
     * onConfigurationChanged applies them on the return to portrait.
     */
    public void setLayout(boolean isCenter) {
        this.isCenter = isCenter;
        this.isCourse = !isCenter;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isCenter) {
                setLayoutParams(centerLayoutParams);
            } else {
                setLayoutParams(normalLayoutParams);
            }
        }
        if (surfaceView != null){
            surfaceView.setVisibility(VISIBLE);
        }
        }

    private void createControllerView() {
        // Inflated with no parent and added over the surface later, so the controls draw on top of
        // the video.
        controllerWrapper = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.video_layout_normal_old, null);
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        controllerWrapper.setLayoutParams(lp);
        thumbView = (ImageView) controllerWrapper.findViewById(R.id.thumb);
        curText = (TextView) controllerWrapper.findViewById(R.id.current);
        totalText = (TextView) controllerWrapper.findViewById(R.id.total);
        playBtn = (ImageView) controllerWrapper.findViewById(R.id.start);
        fullscreen = (ImageView) controllerWrapper.findViewById(R.id.fullscreen);
        seekBar = (SeekBar) controllerWrapper.findViewById(R.id.progress);
        loadingBar = (ProgressBar) controllerWrapper.findViewById(R.id.loading);
        topLayou = (LinearLayout) controllerWrapper.findViewById(R.id.layout_top);

        playBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button toggles on the player's live state rather than on a stored flag.
                if (isPlaying()) {
                    stateMachine(PAUSE_STATE);
                } else {
                    stateMachine(PLAY_STATE);
                }
            }
        });

        fullscreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext instanceof Activity) {
                    Activity activity = (Activity) mContext;
                    // Flips the requested orientation; the layout change itself happens later in
                    // onConfigurationChanged.
                    if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            }
        });


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Maps the percent back to ms; for example, 50 on a 200000 ms video seeks to
                // 100000, subject to seekTo's near-end rule.
                seekTo((long) ((float) seekBar.getProgress() / 100f * getDuration()));
            }
        });

        this.addView(controllerWrapper);

        // Any touch or click shows the controls and restarts their hide timer; returning false
        // lets the normal click handling still run.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                optionBtn(view);
                return false;
            }
        });
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                optionBtn(view);
            }
        });
    }


    // init IMediaPlayer
    private void load() {
        // Builds a new player, sets the source and surface, and starts asynchronous preparation.
        // If setDataSource fails, it returns before the timer starts. start() is called right
        // after prepareAsync, before preparation has finished.
        createPlayer();
        try {
            mMediaPlayer.setDataSource(mPath);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        mMediaPlayer.setDisplay(surfaceView.getHolder());
        mMediaPlayer.prepareAsync();
        startTimer();
        start();
    }

    /**
     * Stops and releases any previous player first. The new one gets the framedrop and
     * dns_cache_clear options, and every event goes to the single VideoPlayerListener, which was
     * constructed with this view.
     */
    private void createPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.setDisplay(null);
            mMediaPlayer.release();
        }
        IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
        IjkMediaPlayer.native_setLogLevel(3);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 5);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);
        mMediaPlayer = ijkMediaPlayer;
        if (listener != null) {
            mMediaPlayer.setOnPreparedListener(listener);
            mMediaPlayer.setOnInfoListener(listener);
            mMediaPlayer.setOnSeekCompleteListener(listener);
            mMediaPlayer.setOnBufferingUpdateListener(listener);
            mMediaPlayer.setOnErrorListener(listener);
            mMediaPlayer.setOnCompletionListener(listener);
            mMediaPlayer.setOnVideoSizeChangedListener(listener);
            mMediaPlayer.setOnTimedTextListener(listener);
        }
    }

    protected void start() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    /**
     * Frees the player, blocks reloading from surfaceChanged, clears the saved position and stops
     * the timer. Separately, it returns a landscape activity to portrait, even when there was no
     * player.
     */
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            isReleased = true;
            lastPos=0;
            cancelTimer();
        }
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Unlike setLayout, this applies the params whatever the orientation is and leaves isCourse
     * unchanged.
     */
    public void videoDisplay(boolean isCourse) {
        this.isCenter = !isCourse;
        if (isCourse) {
            setLayoutParams(normalLayoutParams);
        } else {
            setLayoutParams(centerLayoutParams);
        }
    }

    protected void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    protected void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    protected void reset() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
    }

    protected boolean isPlaying() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * Both values are in ms and are 0 when there is no player.
     */
    public long getDuration() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getDuration();
        }
        return 0;
    }

    public long getCurrentPosition() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Dispatcher used by the on-screen controls and by NetWorkReceiver; each case updates the
     * views and then calls the player.
     */
    public void stateMachine(int state) {
        switch (state) {
            case PREPARE_STATE:
                prepareState();
                break;
            case START_STATE:
                // Plays first and then restores lastPos, so a 0 position starts from the
                // beginning.
                playState();
                seekTo(lastPos);
                if (progressListener != null) {
                    progressListener.onStart();
                }
                break;
            case PLAY_STATE:
                playState();
                break;
            case PAUSE_STATE:
                pauseState();
                break;
            case COMPLETE_STATE:
                // The thumbnail is shown only when a listener is set, because both steps share
                // that check.
                pauseState();
                if (progressListener != null) {
                    if (thumbView != null) {
                        thumbView.setVisibility(View.VISIBLE);
                    }
                    progressListener.onComplete();
                }
                break;
            case SIZE_CHAGE_STATE:

                break;
            case RELEASE_STATE:

                // Releases before showing the thumbnail; the views are kept, so setVideoPath can
                // reuse them.
                release();
                if (thumbView != null) {
                    thumbView.setVisibility(View.VISIBLE);
                }
                clearScreen();
                break;
            default:
                break;
        }
    }

    /**
     * WIFI tip 显示
     */
    public void wifiTip(boolean isShow) {
        // Showing the tip pauses playback and hides the whole player view; clearing it only makes
        // the view visible again and does not resume.
        if (isShow) {
            pauseState();
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loading look: thumbnail and spinner shown, bottom bar and play button hidden; this
     * dereferences the controller views, so it needs createControllerView to have run.
     */
    protected void prepareState() {
        thumbView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.VISIBLE);
        controllerWrapper.findViewById(R.id.layout_bottom).setVisibility(INVISIBLE);
        playBtn.setVisibility(INVISIBLE);
        if (progressListener != null) {
            progressListener.onPrepare();
        }
    }

    /**
     * Reverses prepareState; both play and pause pass through it.
     */
    protected void preparedState() {
        thumbView.setVisibility(View.INVISIBLE);
        loadingBar.setVisibility(View.INVISIBLE);
        controllerWrapper.findViewById(R.id.layout_bottom).setVisibility(VISIBLE);
        playBtn.setVisibility(VISIBLE);
    }

    /**
     * Sets the pause icon, starts the player, then restarts the 6-second auto-hide of the
     * controls.
     */
    protected void playState() {
        preparedState();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.video_pause_normal);
        playBtn.setImageBitmap(bitmap);
        start();
        optionBtn(this);
        if (progressListener != null) {
            progressListener.onPlay();
        }
    }

    /**
     * Unlike playState, this keeps the controls visible by removing the pending hide task.
     */
    protected void pauseState() {
        preparedState();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.video_play_normal);
        playBtn.setImageBitmap(bitmap);
        pause();
        controllerWrapper.setVisibility(View.VISIBLE);
        if (timeRun != null) {
            this.removeCallbacks(timeRun);
        }
        if (progressListener != null) {
            progressListener.onPause();
        }
    }

    /**
     * A target past 96% of the duration restarts from 0 instead. For example, on 100000 ms, 97000
     * seeks to 0 while 96000 seeks normally. A duration of 0 or less uses the position as given.
     */
    public void seekTo(long pos) {
        if (mMediaPlayer != null) {
            float duration = mMediaPlayer.getDuration();
            if (duration > 0 && pos / duration > 0.96) {
                mMediaPlayer.seekTo(0);
            } else {
                mMediaPlayer.seekTo(pos);
            }
        }
    }

    private String timerTranser(float t) {
        // 格式说明 ==> hh:mm:ss
        int time = (int) (t / 1000);
        int hour = time / 3600;
        int minute = (time % 3600) / 60;
        int second = (time % 3600) % 60;

        StringBuilder stringBuilder = new StringBuilder();
        if (hour < 10) {
            stringBuilder.append("0" + hour + ":");
        } else {
            stringBuilder.append(hour + ":");
        }
        if (minute < 10) {
            stringBuilder.append("0" + minute + ":");
        } else {
            stringBuilder.append(minute + ":");
        }
        if (second < 10) {
            stringBuilder.append("0" + second);
        } else {
            stringBuilder.append(second);
        }
        return stringBuilder.toString();
    }

    /**
     * Shows the controls, removes the previous hide task from the given view and posts a new one
     * that hides them after 6000 ms.
     */
    private void optionBtn(View view) {
        controllerWrapper.setVisibility(View.VISIBLE);
        if (timeRun != null) {
            view.removeCallbacks(timeRun);
        }
        timeRun = new Runnable() {
            @Override
            public void run() {
                controllerWrapper.setVisibility(View.INVISIBLE);
            }
        };
        view.postDelayed(timeRun, 6000);
    }

    /**
     * A view gets this call only when the activity handles the configuration change itself rather
     * than being recreated. Landscape fills the parent and reports 1; portrait restores the params
     * chosen by isCenter and reports 0.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLayoutParams(landLayoutParams);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.video_enlarge_exit);
            fullscreen.setImageBitmap(bitmap);
            fullScreen((Activity) mContext);

        } else {
            if (isCenter) {
                setLayoutParams(centerLayoutParams);
            } else {
                setLayoutParams(normalLayoutParams);
            }
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.video_enlarge);
            fullscreen.setImageBitmap(bitmap);
            smallScreen((Activity) mContext);
        }
    }

    protected void fullScreen(Activity activity) {
        if (progressListener != null) {
            progressListener.onConfigurationChanged(1);

        }
    }

    protected void smallScreen(Activity activity) {
        if (progressListener != null) {
            progressListener.onConfigurationChanged(0);

        }
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Host callbacks: onProgressCallback receives seconds, and onConfigurationChanged receives 1
     * for landscape and 0 for portrait.
     */
    public interface ProgressListener {

        /**
         * 准备播放
         */
        void onPrepare();

        /**
         * 每隔一段时间循环
         *
         * @param duration
         * @param currentPos
         */
        void onProgressCallback(long duration, long currentPos);

        /**
         * 播放中
         */
        void onPlaying();

        /**
         * 开始第一次播放
         */
        void onStart();

        /**
         * 播放
         */
        void onPlay();

        /**
         * 暂停
         */
        void onPause();

        /**
         * 播放完成
         */
        void onComplete();

        /**
         * 横竖屏切换
         *
         * @param type
         */
        void onConfigurationChanged(int type);
    }

    /**
     * The first time the surface reports its size, this creates the player unless release was
     * called. Later changes only reattach an existing player to the surface holder.
     */
    private class LmnSurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            if (mMediaPlayer == null && !isReleased) {
                load();
            } else {
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(surfaceView.getHolder());
                }
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        }

    }

    /**
     * Only writes a debug log line.
     */
    private void clearScreen() {
        Log.d("===", "rtParam = clearScreen");
    }

    /**
     * Stores a position in ms; it takes effect on the next START_STATE.
     */
    public void setLastPos(long lastPos) {
        this.lastPos = lastPos;
    }
}
