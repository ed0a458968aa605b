/*
 * Adds a title strip with back and audio-switch buttons to a VideoView and forwards their single
 * clicks to the root. videoTitleViewChange then sets which buttons show, from the root's
 * VideoInitBean and the fullscreen flag.
 */
package com.zxy.video.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.alritec.commonlib.view.CustomClickListener;
import com.zxy.video.bean.VideoInitBean;
import com.zxy.videolib.R;

public class VideoTitleView {
    private Context mContext;
    private VideoView root;
    private float scale;

    private ImageView videoback, videochangeaudio;

    public VideoTitleView(VideoView videoView, Context context) {
        this.root = videoView;
        this.mContext = context;
        this.scale = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Must run before videoTitleViewChange, which uses the views found here. The strip is added
     * with the root's default layout params, because it was inflated with a null parent.
     */
    public void init() {
        View titleWrapper = LayoutInflater.from(mContext).inflate(R.layout.video_title_layout, null);
        videochangeaudio = titleWrapper.findViewById(R.id.video_change_audio);
        videoback = titleWrapper.findViewById(R.id.video_back);
        // Fast repeated clicks are ignored; only single clicks go to the root.
        videoback.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onSingleClick(View v) {
                root.onTitleBack();
            }

            @Override
            protected void onFastClick(View v) {
            }
        });
        videochangeaudio.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onSingleClick(View v) {
                root.onTitleAudioChange();
            }

            @Override
            protected void onFastClick(View v) {
            }
        });

        root.addView(titleWrapper);
    }

    /**
     * If there is no init bean, it returns before touching any view. The back button shows only
     * outside fullscreen. The last if/else sets the audio button from isContainAudio alone, so it
     * ends up visible exactly when audio is present, whatever the fullscreen or course flags did
     * before.
     */
    public void videoTitleViewChange(boolean fullScreen) {
        VideoInitBean initParams = root.getVideoInitBean();
        if (initParams == null) return;
        videoback.setVisibility(View.GONE);
        videochangeaudio.setVisibility(View.GONE);
        if (initParams.isCourseRouteFlag()) {
            videochangeaudio.setVisibility(View.GONE);
            if (initParams.isContainAudio() && fullScreen) {
                videochangeaudio.setVisibility(View.VISIBLE);
            }
        }
        if (fullScreen) {
            videoback.setVisibility(View.GONE);
            videochangeaudio.setVisibility(View.GONE);
        } else {
            videoback.setVisibility(View.VISIBLE);
        }
        if (initParams.isContainAudio()) {
            videochangeaudio.setVisibility(View.VISIBLE);
        } else {
            videochangeaudio.setVisibility(View.GONE);
        }
    }

}
