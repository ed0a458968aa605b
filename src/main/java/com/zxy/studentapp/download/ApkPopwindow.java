/*
 * Centered download-progress popup that appears as soon as it is constructed. ApkDownloader drives
 * it: updateProgress sets the text and bar, finish shows success and dismisses, and error reveals
 * the retry button. Clicking retry dismisses this popup and runs the callback, which restarts the
 * download.
 */
package com.zxy.studentapp.download;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zxy.studentapp.R;

public class ApkPopwindow extends BaseCenterPop {
    private final Activity activity;
    private ProgressBar popProgressView;
    private TextView popDownloadTv;
    private TextView retryBtn;

    public ApkPopwindow(Activity context, ApkPopCallBack apkPopCallBack) {
        super(context, R.layout.pop_verison_download);
        initView(apkPopCallBack);
        // Assigned after initView; nothing in initView reads it, and only later calls use it.
        this.activity=context;
    }

    private void initView(ApkPopCallBack apkPopCallBack) {
        popProgressView=(ProgressBar)contentView.findViewById(R.id.pop_progress_view);
        popDownloadTv=contentView.findViewById(R.id.pop_download_tv);
        retryBtn=contentView.findViewById(R.id.pop_download_retry_btn);
        retryBtn.setOnClickListener(v -> {
            dismiss();
            apkPopCallBack.callback();
        });
    }

    public void updateProgress(int per){
        // For per 35, "35%" is appended to the progress prefix string, and the bar, read against
        // its layout maximum, is set to 35.
        popDownloadTv.setText(activity.getString(R.string.apk_download_progress)+per+"%");
        popProgressView.setProgress(per);
    }

    public void finish(){
        popDownloadTv.setText(context.getString(R.string.apk_download_suc));
        popProgressView.setProgress(100);
        dismiss();
    }

    public void error(){
        popDownloadTv.setText(context.getString(R.string.apk_download_failed));
        retryBtn.setVisibility(View.VISIBLE);
    }


    public interface ApkPopCallBack{
        void callback();
    }
}
