/*
 * Listens for connectivity-change broadcasts and resumes a video player when a mobile or Wi-Fi
 * network is connected, but only if the player's current URL starts with "http". registe and
 * unregiste use a flag to guard registration, so repeated calls neither register twice nor
 * unregister a receiver that was never registered. Both use the context given to the constructor,
 * so that context must stay valid until unregiste is called.
 */
package com.zxy.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkReceiver extends BroadcastReceiver {

    /**
     * True between a registe call and the matching unregiste call, which makes repeated calls to
     * either one do nothing.
     */
    private boolean isRegistered;
    private ZXYVideoPlayer zxyVideoPlayer;
    private Context mContext;

    public NetWorkReceiver(ZXYVideoPlayer videoPlayer, Context context) {
        this.zxyVideoPlayer = videoPlayer;
        this.mContext = context;
    }

    //注册广播
    public void registe() {
        if (!isRegistered) {
            isRegistered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(this, intentFilter);
        }
    }

    //解注册广播
    public void unregiste() {
        if (isRegistered) {
            isRegistered = false;
            mContext.unregisterReceiver(this);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (zxyVideoPlayer.getVideoInitBean().getVideoCurrentUrl().startsWith("http")) {
                // The two checks are independent, so if both networks report connected, the play
                // transition and the wifiTipDisplay(false) call run twice.
                if (mobNetInfo != null && mobNetInfo.isConnected()) {
                    zxyVideoPlayer.stateMachine(VideoPlayerIJK.PLAY_STATE);
                    zxyVideoPlayer.getVideoView().wifiTipDisplay(false);
                }
                if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
                    zxyVideoPlayer.stateMachine(VideoPlayerIJK.PLAY_STATE);
                    zxyVideoPlayer.getVideoView().wifiTipDisplay(false);
                }
            }
        }
    }
}
