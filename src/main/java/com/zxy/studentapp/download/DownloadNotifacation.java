/*
 * Shows APK download progress in a notification whose body is a custom RemoteViews layout. The
 * constructor creates the channel on Android 8 and later. startProgress builds the notification
 * and its RemoteViews, and must run before updateProgress, finished, error or updateLogo. Each of
 * those changes that same RemoteViews and re-posts it under the same id, so the notification
 * updates in place.
 */
package com.zxy.studentapp.download;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.zxy.studentapp.R;

public class DownloadNotifacation  {
    private final Activity context;
    /**
     * The builder and the Android 8 channel share this id; the two must match for the notification
     * to be shown on those versions.
     */
    private String channelId="download_apk_noti";

    private Notification notification;
    private RemoteViews remoteViews;
    private int notiId;

    private final NotificationManager notificationManager;

    public DownloadNotifacation(Activity context, int id){
        this.context=context;
        this.notiId=id;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The system keeps one channel per id, so creating it again for each new instance does
            // not add duplicates.
            createNotificationChannel(context,notificationManager);
        }
    }
    public void startProgress() {
        NotificationCompat.Builder builder= new NotificationCompat.Builder(context.getApplicationContext(),channelId)
                .setContentTitle("");
        builder.setSmallIcon(R.mipmap.icon);
        notification = builder.build();
        //通知栏的布局
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.download_noti_layout);
        // Assigning contentView replaces the standard notification layout with the custom one.
        notification.contentView = remoteViews;
        notificationManager.notify(notiId, notification);
    }

    public void updateProgress(int per){
        remoteViews.setViewVisibility(R.id.download_progress_view, View.VISIBLE);
        remoteViews.setTextViewText(R.id.download_tv,per + "%");
        // A maximum of 100 with indeterminate off means per is shown as a percentage.
        remoteViews.setProgressBar(R.id.download_progress_view, 100, per, false);
        notification.contentView = remoteViews;
        notificationManager.notify(notiId, notification);
    }

    public void finished(){
        remoteViews.setTextViewText(R.id.download_tv, context.getResources().getString(R.string.apk_download_suc));
        remoteViews.setProgressBar(R.id.download_progress_view,100,100,false);
        notification.contentView = remoteViews;
        notificationManager.notify(notiId, notification);
    }

    public void error() {
        remoteViews.setTextViewText(R.id.download_tv, context.getResources().getString(R.string.apk_download_failed));
        // INVISIBLE hides the bar but keeps its space, so the text does not move.
        remoteViews.setViewVisibility(R.id.download_progress_view, View.INVISIBLE);
        notification.contentView = remoteViews;
        notificationManager.notify(notiId, notification);
    }

    public void updateLogo(Bitmap bitmap) {
        // A null bitmap leaves the layout's default logo in place.
        if (bitmap==null){
            return;
        }

        remoteViews.setImageViewBitmap(R.id.download_logo,bitmap);
        notification.contentView = remoteViews;
        notificationManager.notify(notiId, notification);
    }


    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(Context context, NotificationManager notificationManager) {
        NotificationChannel channel = new NotificationChannel(channelId,
                context.getString(R.string.apk_download_channel),
                NotificationManager.IMPORTANCE_LOW);
        notificationManager.createNotificationChannel(channel);
    }

}
