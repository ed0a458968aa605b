/*
 * Builds and drives the playback controls laid over a VideoView. init inflates a control layer and
 * a mask layer, adds both to the root, caches their child views, and sends every click, seek
 * release and touch back to methods on the root. The root then calls the state methods to switch
 * the thumbnail, loading spinner, bottom bar and play buttons on and off, and calls setProgress to
 * move the seek bar and time labels. The view fields stay null until init runs: preparedState,
 * releaseState and resetProgress check for this, and the other methods assume it has run.
 * setMaskBitmap and setMaskText each hide the other's view.
 */
package com.zxy.video.views;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.AppCompatSeekBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.alritec.commonlib.utils.DisplayUtils;
import com.alritec.commonlib.utils.PhoneUtils;
import com.alritec.commonlib.utils.ToastUtils;
import com.alritec.commonlib.view.CustomClickListener;
import com.zxy.video.impl.TouchListenerImpl;
import com.zxy.videolib.R;

/***
 * controller层
 */
public class VideoConView {
    private Context mContext;
    private VideoView root;
    private float scale;
    private View big_play_btn;
    /**
     * Compared with the current position in setProgress. Nothing here changes it, so only
     * positions above 0 update the current-time label.
     */
    private float lastProgress = 0;

    private TextView curText, totalText, maskTextView;
    private AppCompatSeekBar seekBar;
    private ImageView volumebtn, thumbView, startImg, playBtn, fullscreen, maskView;
    private ProgressBar loadingBar;
    private TouchViews controllerWrapper;
    private LinearLayout topLayou;
    private TextView speedBtn, ratioBtn;

    public VideoConView(VideoView root, Context context) {
        this.root = root;
        this.mContext = context;
        this.scale = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Must run once before the state and setter methods, because they read the view fields filled
     * in here.
     */
    public void init(TouchListenerImpl mTouchListener) {
        // One params object is shared by both layers, so each fills the root and is centred.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        // Inflating with a null parent drops the root layout params from the XML, so they are set
        // explicitly on the next line.
        controllerWrapper = (TouchViews)LayoutInflater.from(mContext).inflate(R.layout.video_layout_normal, null);
        controllerWrapper.setLayoutParams(layoutParams);
        controllerWrapper.setListener(mTouchListener);
        root.addView(controllerWrapper);

        RelativeLayout maskWrapper = (RelativeLayout)LayoutInflater.from(mContext).inflate(R.layout.video_mask_layout, null);
        maskWrapper.setLayoutParams(layoutParams);
        // The mask layer is added after the control layer, so it draws above it.
        root.addView(maskWrapper);
        maskView = maskWrapper.findViewById(R.id.mask_img);
        maskTextView = maskWrapper.findViewById(R.id.mask_text);

        thumbView = controllerWrapper.findViewById(R.id.thumb);
        startImg = controllerWrapper.findViewById(R.id.start_play_tip_img);
        curText = controllerWrapper.findViewById(R.id.current);
        totalText = controllerWrapper.findViewById(R.id.total);
        playBtn = controllerWrapper.findViewById(R.id.start);
        fullscreen = controllerWrapper.findViewById(R.id.fullscreen);
        seekBar = controllerWrapper.findViewById(R.id.progress);
        loadingBar = controllerWrapper.findViewById(R.id.loading);
        topLayou = controllerWrapper.findViewById(R.id.layout_top);
        ratioBtn = controllerWrapper.findViewById(R.id.ratio_btn);
        speedBtn = controllerWrapper.findViewById(R.id.speed);
        volumebtn = controllerWrapper.findViewById(R.id.volumebtn);
        big_play_btn = controllerWrapper.findViewById(R.id.big_play_btn);

        playBtn.setOnClickListener((view) -> root.onPlayBtn());
        big_play_btn.setOnClickListener((view) -> root.onBigPlayBtn());
        fullscreen.setOnClickListener((view) -> root.onFullBtn());
        volumebtn.setOnClickListener((view) -> root.onVolumeBtn());
        ratioBtn.setOnClickListener((view) -> root.onRatioBtn());
        // A seek happens only when the drag ends, not on each progress change. onSeekTo receives
        // no value.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                VideoConView.this.root.onSeekTo();
            }
        });
        // Returning false leaves the event unconsumed, so the wrapper's normal touch handling
        // still runs after onTouchJudge.
        controllerWrapper.setOnTouchListener((view, motionEvent) -> {
            root.onTouchJudge(view, motionEvent);
            return false;
        });

        // Only single clicks reach the root; onFastClick ignores fast repeated clicks.
        speedBtn.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onSingleClick(View v) {
                root.onSpeedBtn();
            }
            @Override
            protected void onFastClick(View v) {
            }
        });
    }

    /**
     * If the text contains "1.0", the button shows a default label; otherwise it shows the text
     * unchanged. The first matching substring then picks the toast label, and unmatched text is
     * used as given. For example, "1.5x" shows "1.5x" on the button and the 1.5 label in the
     * toast. When isInit is true, no toast is shown.
     */
    public void setSpeedText(String speed, boolean isInit){
        speedBtn.setText(speed.contains("1.0") ? "倍速" : speed);
        if (speed.contains("0.5")) {
            speed = "0.5倍";
        } else if (speed.contains("1.0")) {
            speed = "正常";
        } else if (speed.contains("1.2")) {
            speed = "1.2倍";
        } else if (speed.contains("1.5")) {
            speed = "1.5倍";
        } else if (speed.contains("2.0")) {
            speed = "2.0倍";
        }
        if (!isInit) {
            ToastUtils.show(mContext, "当前视频已切换为" + speed + " 倍速播放");
        }
    }

    /**
     * Takes milliseconds and truncates them to whole seconds. Hours appear only when above zero,
     * and each part is padded to two digits. For example, 3,725,000 gives 3725 s, which is h=1,
     * m=2, s=5, shown as "01:02:05"; 65,000 gives "01:05".
     */
    private String timerTranser(float position) {
        int totalSec = (int)(position / 1000);
        int h = totalSec / 3600;
        int m = (totalSec % 3600) / 60;
        int s = (totalSec % 3600) % 60;
        StringBuilder sb = new StringBuilder();
        if (h < 10) {
            if (h > 0) {
                sb.append("0"+h+":");
            }
        } else {
            sb.append(h+":");
        }
        if (m < 10) {
            sb.append("0"+m+":");
        } else {
            sb.append(m+":");
        }

        if (s < 10) {
            sb.append("0"+s);
        } else {
            sb.append(s);
        }
        return sb.toString();
    }

    public void setProgress(float cutrrent, float duration, boolean hasEnd) {
        // Gives the position as a percentage, so 30,000 of 120,000 gives 25. With a zero duration,
        // the float division gives NaN (cast to 0) or Infinity (cast to Integer.MAX_VALUE).
        int progress = (int)(cutrrent / duration * 100);
        // At the end, the bar is forced to 100 and the label to the full duration, whatever the
        // rounding of the division.
        if (hasEnd) {
            progress = 100;
            cutrrent = duration;
        }
        seekBar.setProgress(progress);
        if (cutrrent > lastProgress) {
            curText.setText(timerTranser(cutrrent));
        }
        totalText.setText(timerTranser(duration));
    }

    /**
     * The null checks let this run before init.
     */
    public void resetProgress() {
        if (curText != null) {
            curText.setText("00:00");
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        if (totalText != null) {
            totalText.setText("00:00");
        }
    }

    public void initState() {
        // post queues the work on the root's UI thread, so this can be called from any thread. Any
        // exception, for example from views not yet created, is swallowed. Once run, it matches
        // prepareState.
        root.post(new Runnable() {
            @Override
            public void run() {
                try {
                    thumbView.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.VISIBLE);
                    controllerWrapper.findViewById(R.id.layout_bottom).setVisibility(View.INVISIBLE);
                    playBtn.setVisibility(View.INVISIBLE);
                    big_play_btn.setVisibility(View.INVISIBLE);
                } catch (Exception e){

                }
            }
        });
    }

    /**
     * Shows the pause icon while playing, and decodes the drawable on every call.
     */
    public void playState() {
        Bitmap curBitmap = BitmapFactory.decodeResource(root.getResources(),
                R.drawable.video_pause);
        playBtn.setImageBitmap(curBitmap);
        big_play_btn.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns quietly before init. big_play_btn keeps whatever visibility it had.
     */
    public void preparedState() {
        if (thumbView == null) {
            return;
        }
        thumbView.setVisibility(View.INVISIBLE);
        loadingBar.setVisibility(View.INVISIBLE);
        controllerWrapper.findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);
        playBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Runs at once, unlike initState, and has no null guard.
     */
    public void prepareState() {
        thumbView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.VISIBLE);
        controllerWrapper.findViewById(R.id.layout_bottom).setVisibility(View.INVISIBLE);
        playBtn.setVisibility(View.INVISIBLE);
        big_play_btn.setVisibility(View.INVISIBLE);
    }

    public void pauseState() {
        Bitmap curBitmap = BitmapFactory.decodeResource(root.getResources(),
                R.drawable.video_play);
        playBtn.setImageBitmap(curBitmap);
        // Paused, the large play button shows again.
        big_play_btn.setVisibility(View.VISIBLE);
        // Forces the control layer visible so the controls stay on screen while paused.
        controllerWrapper.setVisibility(View.VISIBLE);
    }

    public void releaseState() {
        if (thumbView == null) {
            return;
        }
        // "1.0x" restores the default speed label, and isInit suppresses the toast.
        setSpeedText("1.0x", true);
        ratioBtn.setText(mContext.getText(R.string.ratio_init));
        thumbView.setVisibility(View.VISIBLE);
        maskView.setVisibility(View.INVISIBLE);
        maskTextView.setVisibility(View.INVISIBLE);
    }

    public ImageView getThumbView() {
        return thumbView;
    }

    public ImageView getFullscreen() {
        return fullscreen;
    }

    public void setDefaultVolumebtnBitmap() {
        if (volumebtn != null) {
            Bitmap curBitmap = BitmapFactory.decodeResource(root.getResources(),
                    R.drawable.volume);
            volumebtn.setImageBitmap(curBitmap);
        }
    }

    public TextView getRatioBtn() {
        return ratioBtn;
    }

    /**
     * Scales the mask so its longer side is 70 dp and keeps the aspect ratio. For example, 200×100
     * gives 70×35 dp, and a square goes to the else branch as 70×70. alpha is a percentage: 50
     * becomes View alpha 0.5.
     */
    public void setMaskBitmap(Bitmap bitmap, float alpha) {
        if (bitmap != null) {
            maskView.setVisibility(View.VISIBLE);
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            // width/height = maskView.width/maskView.height
            if (width > height) {
                // The cast holds because the mask image sits inside the RelativeLayout inflated in
                // init.
                RelativeLayout.LayoutParams maskImgLayoutPara = (RelativeLayout.LayoutParams) maskView.getLayoutParams();
                maskImgLayoutPara.width = DisplayUtils.dip2px(mContext, 70f);
                maskImgLayoutPara.height = DisplayUtils.dip2px(mContext, height / width * 70);
                maskView.setLayoutParams(maskImgLayoutPara);
            } else {
                RelativeLayout.LayoutParams maskImgLayoutPara = (RelativeLayout.LayoutParams) maskView.getLayoutParams();
                maskImgLayoutPara.width = DisplayUtils.dip2px(mContext, width / height * 70);
                maskImgLayoutPara.height = DisplayUtils.dip2px(mContext, 70f);
                maskView.setLayoutParams(maskImgLayoutPara);
            }
            maskView.setImageBitmap(bitmap);
            maskView.setAlpha(alpha / 100);
        } else {
            maskView.setVisibility(View.INVISIBLE);
        }
        // The text mask is hidden in both branches.
        maskTextView.setVisibility(View.INVISIBLE);
    }

    /**
     * Loads an image only when the view becomes visible. Paths starting with "http", which include
     * https, load through Picasso, showing the same drawable while loading and on error; other
     * paths get that drawable at once. path must be non-null when visibility is VISIBLE.
     */
    public void statImgState(int visibility, String path) {
        if (visibility == ImageView.VISIBLE) {
            if (path.trim().startsWith("http")) {
                Picasso.with(mContext)
                        .load(path)
                        .placeholder(R.drawable.video_view_no_data)
                        .error(R.drawable.video_view_no_data)
                        .into(startImg);
            } else {
                startImg.setImageResource(R.drawable.video_view_no_data);
            }
        }
        startImg.setVisibility(visibility);
    }

    /**
     * Null or empty text hides the text mask. color and textSize are strings converted by
     * PhoneUtils, and alpha is a percentage as in setMaskBitmap. The image mask is hidden either
     * way.
     */
    public void setMaskText(String text, float alpha, String color, String textSize) {
        if (!TextUtils.isEmpty(text)) {
            maskTextView.setVisibility(View.VISIBLE);
            maskTextView.setText(text);
            maskTextView.setTextColor(PhoneUtils.getColor(color));
            maskTextView.setTextSize(PhoneUtils.getSize(textSize));
            maskTextView.setAlpha(alpha / 100);
        } else {
            maskTextView.setVisibility(View.INVISIBLE);
        }
        maskView.setVisibility(View.INVISIBLE);
    }

    public RelativeLayout getControllerWrapper() {
        return controllerWrapper;
    }

    public ProgressBar getLoadingBar() {
        return loadingBar;
    }

    public TextView getSpeedBtn() {
        return speedBtn;
    }

    public void setVolumeImageBitmap(Bitmap bitmap) {
        volumebtn.setImageBitmap(bitmap);
    }

    /**
     * Returns the seek bar position: the percentage set by setProgress, or wherever the user
     * dragged it.
     */
    public float getProgress() {
        return seekBar.getProgress();
    }
}
