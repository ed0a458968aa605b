/*
 * Bridges a Cordova plugin and a native ZXYVideoPlayer in both directions. Commands from the page,
 * such as startup, play, pause, seekTo, show, hide and release, are posted to the activity's UI
 * thread. They are ignored until startup has created the player. The player reports events back
 * through the listener methods, and sendToJsMsg turns each into a JSON string carrying a Constants
 * code. That string goes to the plugin's current callback, which is kept open so one callback
 * receives the whole event stream.
 */
package com.zxy.studentapp.business.video;

import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;

import com.veldetra.utils.BasePlugin;
import com.alritec.commonlib.utils.GsonInstance;
import com.zxy.studentapp.R;
import com.zxy.video.ZXYVideoPlayer;
import com.zxy.video.bean.VideoInitBean;
import com.zxy.video.impl.ToJsProgressListener;
import com.zxy.video.impl.VideoBusinessDbCb;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;
import org.json.JSONException;

public class VideoControllerImpl implements ToJsProgressListener, VideoBusinessDbCb {
    private BasePlugin mbasePlugin;
    /**
     * Created lazily by the first startup call and reused afterwards; it is null until then, which
     * every command checks.
     */
    private ZXYVideoPlayer zxyVideoPlayer = null;

    public VideoControllerImpl(BasePlugin basePlugin) {
        mbasePlugin = basePlugin;
    }

    public void startup(CordovaArgs cordovaArgs, CallbackContext callbackContext) {
        mbasePlugin.cordova.getActivity().runOnUiThread(() -> {
            try {
                // Argument 0 is a JSON string mapped onto VideoInitBean; a parse failure throws
                // into the catch below and leaves the player untouched.
                VideoInitBean videoInitBean = GsonInstance.getIntance().fromJson(cordovaArgs.optString(0), VideoInitBean.class);
                if (videoInitBean != null) {
                    videoInitBean.judgeContainAudio();
                }
                // Only the first call builds the player and registers this object for progress and
                // database callbacks; later calls reuse it with the new settings.
                if (zxyVideoPlayer == null) {
                    zxyVideoPlayer = new ZXYVideoPlayer(mbasePlugin.cordova.getActivity());
                    zxyVideoPlayer.setProgressListener(this);
                    zxyVideoPlayer.setDataBaseCallBack(VideoControllerImpl.this);
                }
                zxyVideoPlayer.startup(videoInitBean);
                // A touch on the web view counts as user activity for the player's idle tip.
                // Returning false lets the web view still handle the touch. release removes this
                // listener.
                mbasePlugin.cordova.getActivity().findViewById(R.id.webview_id).setOnTouchListener((v, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        zxyVideoPlayer.videoTipCb(1);
                    }
                    return false;
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


        });
    }

    @Override
    public void setFistUse(boolean normal, String userid) {

    }

    public void hideUi(CordovaArgs cordovaArgs, CallbackContext callbackContext) {
        mbasePlugin.cordova.getActivity().runOnUiThread(() -> {
            if (zxyVideoPlayer == null) {
                return;
            }
            zxyVideoPlayer.setVisibility(View.GONE);
        });
    }

    public void courseTimeTip(CordovaArgs cordovaArgs, CallbackContext callbackContext) {
        mbasePlugin.cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (zxyVideoPlayer == null) {
                    return;
                }
                zxyVideoPlayer.courseTimeTip(mbasePlugin.cordova.getActivity());
            }
        });
    }

    public void showUi(CordovaArgs cordovaArgs, CallbackContext callbackContext) {
        mbasePlugin.cordova.getActivity().runOnUiThread(() -> {
            if (zxyVideoPlayer == null) {
                return;
            }
            zxyVideoPlayer.setVisibility(View.VISIBLE);
        });
    }

    public void release(CordovaArgs cordovaArgs, CallbackContext callbackContext) {
        mbasePlugin.cordova.getActivity().runOnUiThread(() -> {
            if (zxyVideoPlayer == null) {
                return;
            }
            zxyVideoPlayer.setVisibility(View.GONE);
            // The player is hidden, then released through its state machine. The touch listener is
            // cleared so touches no longer reach a released player.
            zxyVideoPlayer.stateMachine(ZXYVideoPlayer.RELEASE_STATE);
            mbasePlugin.cordova.getActivity().findViewById(R.id.webview_id).setOnTouchListener(null);
        });
    }

    public void play(CordovaArgs cordovaArgs, CallbackContext callbackContext) {
        mbasePlugin.cordova.getActivity().runOnUiThread(() -> {
            if (zxyVideoPlayer == null) {
                return;
            }
            zxyVideoPlayer.stateMachine(ZXYVideoPlayer.PLAY_STATE);
        });
    }

    public void pause(CordovaArgs cordovaArgs, CallbackContext callbackContext) {
        mbasePlugin.cordova.getActivity().runOnUiThread(() -> {
            if (zxyVideoPlayer == null) {
                return;
            }
            zxyVideoPlayer.stateMachine(ZXYVideoPlayer.PAUSE_STATE);
        });
    }

    public void seekTo(CordovaArgs cordovaArgs, CallbackContext callbackContext) {
        mbasePlugin.cordova.getActivity().runOnUiThread(() -> {
            if (zxyVideoPlayer == null) {
                return;
            }
            try {
                // Argument 0 must be a String holding whole seconds, converted to milliseconds;
                // for example, "90" seeks to 90000. A missing, non-string or non-numeric value
                // lands in the catch and seeks to the start.
                zxyVideoPlayer.seekTo(Long.parseLong((String) cordovaArgs.get(0)) * 1000);
            } catch (Exception e) {
                zxyVideoPlayer.seekTo(0);
                e.printStackTrace();
            }
        });
    }

    public void curTime(CordovaArgs cordovaArgs, CallbackContext callbackContext) {
    }

    public void duration(CordovaArgs cordovaArgs, CallbackContext callbackContext) {
    }

    public void wifiTip(CordovaArgs cordovaArgs, CallbackContext callbackContext) {
        try {
            Boolean.parseBoolean((String) cordovaArgs.get(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void display(CordovaArgs cordovaArgs, CallbackContext callbackContext) {
        mbasePlugin.cordova.getActivity().runOnUiThread(() -> {
            if (zxyVideoPlayer == null) {
                return;
            }
            // optInt yields 0 when argument 0 is missing or not numeric.
            zxyVideoPlayer.display(cordovaArgs.optInt(0));
        });
    }

    //onDestroy
    public void onDestroy() {
        // Unlike the commands above, this runs on the caller's thread instead of being posted to
        // the UI thread.
        if (zxyVideoPlayer != null) {
            zxyVideoPlayer.release();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Only the code is sent; the new configuration itself is not passed to the page.
        sendToJsMsg(Constants.CONFIG_CB_CODE, "");
    }

    //播发msg信息给h5
    public void sendToJsMsg(int cbCode, String cbParams) {
        // Nothing is sent while the plugin has no current callback. The message is built by
        // concatenation, so code 22 with "120&30" gives {"code":22,"data":"120&30"}. keepCallback
        // stays true so the page's callback stays open for later events.
        if (mbasePlugin.currentCallbackContext != null) {
            String jsonStr = "{\"code\":" + cbCode + ",\"data\":\"" + cbParams + "\"}";
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonStr);
            pluginResult.setKeepCallback(true);
            mbasePlugin.currentCallbackContext.sendPluginResult(pluginResult);
        }
    }

    public void ActivityOnPause(boolean isPrepare) {
        if (zxyVideoPlayer != null) {
            // Tells the player that the host activity is paused; ActivityOnResume clears the same
            // flag.
            zxyVideoPlayer.isActivityPause(true);
        }
    }

    public void ActivityOnResume(boolean isPrepare) {
        if (zxyVideoPlayer != null) {
            zxyVideoPlayer.isActivityPause(false);
        }
    }

    //======以下接口为播放器对播放状态监听后的回调,根据不同状态通知h5========
    //视频进度回调
    @Override
    public void onProgressCallback(long totalTime, long currentTime) {
        // Total and current time are joined with '&', for example 300000&12000, for the page to
        // split.
        sendToJsMsg(Constants.PROGRESS_CB_CODE, totalTime + "&" + currentTime);
    }

    //视频准备完成 回调
    @Override
    public void onPrepare() {
        sendToJsMsg(Constants.PREPARE_CB_CODE, "");
    }
    //视频播放完成 回调
    @Override
    public void onComplete() {
        sendToJsMsg(Constants.COMPLETE_CB_CODE, "");
    }

    @Override
    public void onPause() {
        sendToJsMsg(Constants.PAUSE_CB_CODE, "");
    }

    //播放时 回调
    @Override
    public void onPlay() {
        sendToJsMsg(Constants.PLAY_CB_CODE, "");
    }

    //正在播放时 回调
    @Override
    public void onPlaying() {
        sendToJsMsg(Constants.PLAYING_CB_CODE, "");
    }

    @Override
    public void onStart() {
        sendToJsMsg(Constants.START_CB_CODE, "");
    }

    @Override
    public void fullScreen() {
        sendToJsMsg(Constants.FULL_SCREEN_CB_CODE, "");
    }

    @Override
    public void videoBack() {
        sendToJsMsg(Constants.VIDEO_BACK, "");
    }

    @Override
    public void videoChangeAudio() {
        sendToJsMsg(Constants.VIDEO_CHANGE_AUDIO, "");
    }

    @Override
    public void videoTipTimeout(int videoTipTime) {
        // The timeout value travels as its decimal string in the data field.
        sendToJsMsg(Constants.VIDEO_TIP_TIME, String.valueOf(videoTipTime));
    }
}
