/*
 * Abstract base for media screens: onCreate builds one LoadDialog for the activity, and subclasses
 * must report playback position, progress and the MediaPlayBean being shown.
 */
package com.zxy.studentapp.business.epub.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

import com.zxy.studentapp.common.bean.MediaPlayBean;

/**
 * 媒体(文档)界面的基类：提供加载框，子类给出播放位置、进度和播放实体
 */
public abstract class MediaBaseActivity extends Activity {
    /**
     * Null until onCreate runs, so subclasses can use it only after calling super.onCreate.
     */
    protected LoadDialog loadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadDialog = new LoadDialog(this);
    }

    public abstract int getVideoViewCurrentPosition();

    public abstract float getProgress();

    public abstract MediaPlayBean getMediaPlayBean();

    /**
     * 加载框
     */
    public static class LoadDialog {
        private final Activity activity;
        private final Dialog dialog;

        public LoadDialog(Activity activity) {
            this.activity = activity;
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(new ProgressBar(activity));
            // Not cancelable, so the back key and outside taps leave it up; only loadDialogDismiss
            // hides it.
            dialog.setCancelable(false);
        }

        public void loadDialogShow() {
            // Skipped once the activity is finishing and while already showing, so repeated calls
            // never show it twice.
            if (!activity.isFinishing() && !dialog.isShowing()) dialog.show();
        }

        public void loadDialogDismiss() {
            if (dialog.isShowing()) dialog.dismiss();
        }
    }
}
