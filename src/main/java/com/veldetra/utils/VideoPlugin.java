package com.veldetra.utils;

import android.content.res.Configuration;

import com.zxy.studentapp.business.video.VideoControllerImpl;

/**
 * The page's video API: each action runs the VideoControllerImpl method of that name, and the
 * activity's life cycle is handed to the controller.
 */
public class VideoPlugin extends BasePlugin {
    private final VideoControllerImpl videoController = new VideoControllerImpl(this);

    @Override
    protected Object getSubController() {
        return videoController;
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
        videoController.ActivityOnPause(multitasking);
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        videoController.ActivityOnResume(multitasking);
    }

    @Override
    public void onDestroy() {
        videoController.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        videoController.onConfigurationChanged(newConfig);
    }
}
