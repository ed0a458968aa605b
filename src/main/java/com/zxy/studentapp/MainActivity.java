/*
 * Cordova host activity for the student app. onCreate drops a launcher start that is not the task
 * root and may move itself to the background. It then starts the watermark lookup on a pool
 * thread, loads the start URL and builds the controllers; controller setup also asks for the
 * network-state permission and runs a first-launch Wi-Fi step on OPPO devices. Later lifecycle
 * calls feed Umeng analytics, ask the main controller to leave the live session on destroy, and
 * pass install and permission results to the APK downloader, PermissionUtils and quick login.
 */
package com.zxy.studentapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.alritec.commonlib.utils.ZXYThreadPools;
import com.alritec.commonlib.watermask.WaterMask;
import com.zxy.studentapp.business.db.bean.WaterMaskCacheBean;
import com.zxy.studentapp.business.db.dao.WaterMaskCacheDao;
import com.zxy.studentapp.business.live.controller.GenseeController;
import com.zxy.studentapp.business.login.QuickLoginView;
import com.zxy.studentapp.business.main.controller.MainController;
import com.zxy.studentapp.common.utils.SharePreferenceUtils;
import com.zxy.studentapp.common.utils.ToastUtils;
import com.zxy.studentapp.download.ApkDownloader;
import com.zxy.studentapp.download.RequestCodeConstants;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {
    /**
     * These are set in initController, so they stay null when onCreate returns early for a
     * duplicate launcher start.
     */
    MainController mainController;
    QuickLoginView mQuickLoginView;
    WifiManager wifimanager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //把整个应用退到后台时，只是当前task退到后台了，当点击应用图标又启动一个新的Activity，是另一个task.解决方案只让MainActivity启动一个task
        if(!isTaskRoot()){
            Intent intent = getIntent();
            String action = intent.getAction();
            // Only a launcher MAIN intent is dropped; other intents that reach a non-root instance
            // go on as normal.
            if(intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)){
                finish();
                return;
            }
        }
        //判断是否静默启动
        try {
            Bundle extras = getIntent().getExtras();
            // extras is null when the intent carries none, and a missing flag counts as false.
            if (extras != null && extras.getBoolean("cdvStartInBackground", false)) {
                moveTaskToBack(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // This is in finally, so setup still runs if reading the extras throws. loadUrl comes
            // before appView is used because CordovaActivity creates appView on its first load
            // when it does not exist yet.
            loadWaterMask();
            loadUrl(launchUrl);
            initController();
            // Gives the engine's view a fixed resource id so it can be found by R.id.webview_id.
            appView.getEngine().getView().setId(R.id.webview_id);
        }
    }


    private void loadWaterMask() {
        //加载水印 查询需要异步执行
        ZXYThreadPools.getInstance().submit(()->{
            // The DAO query runs on the pool thread. A null bean means nothing is cached, and no
            // watermark is set up.
            WaterMaskCacheBean bean=new WaterMaskCacheDao().get();
            if(bean!=null){
                WaterMask.getInsatance().init(bean.getValue(),bean.getHosturl(),this);
            }
        });
    }

    /**
     * Unmutes the microphone, sends audio to the speaker and sets normal mode. It then writes the
     * current music volume back unchanged, with flags 0 so no volume UI appears. Any exception is
     * only printed.
     */
    private void openSpeaker(){
        try {
            AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService( Context.AUDIO_SERVICE);
            audioManager.setMicrophoneMute(false);
            audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    audioManager
                            .getStreamVolume(AudioManager.STREAM_MUSIC), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same speaker routing as openSpeaker, but without the mute, mode and volume steps or the
     * exception guard.
     */
    private void initAudioManager() {

        AudioManager mAudioManager = (AudioManager) getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setSpeakerphoneOn(true);

    }

    /**
     * 注册耳机拔出监听
     */
    HeadsetPlugReceiver headsetPlugReceiver;
    /**
     * Each call makes and registers a new receiver; the field holds the most recent one.
     */
    private void registerHeadsetPlugReceiver() {
        headsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetPlugReceiver, filter);
    }

    /**
     * 耳机拔出状态监听
     */
    public class HeadsetPlugReceiver extends BroadcastReceiver {
        private AudioManager mAudioManager;

        @Override
        public void onReceive(Context context, Intent intent) {
            // In the platform's headset broadcast, state 0 means unplugged and 1 means plugged. A
            // missing extra reads as 0 and counts as unplugged; any other value changes nothing.
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                int state = intent.getIntExtra("state", 0);
                if (state == 0) {
                    ToastUtils.show(MainActivity.this, "耳机拔出");
                    mAudioManager.setSpeakerphoneOn(true);
                } else if (state == 1) {
                    ToastUtils.show(MainActivity.this, "耳机插入");
                    mAudioManager.setSpeakerphoneOn(false);
                }
            }
        }
    }

    private void initController() {
        wifimanager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mainController = new MainController(this);
        mainController.setGenseeController(new GenseeController(this));
        mQuickLoginView = new QuickLoginView(this);


        // Runtime permission checks exist only from Android 6.0 (API 23). Request code 100 matches
        // no branch in onRequestPermissionsResult, so only PermissionUtils sees its result.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
            if (checkSelfPermission(android.Manifest.permission.CHANGE_NETWORK_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                //申请权限
                requestPermissions(new String[]{android.Manifest.permission.CHANGE_NETWORK_STATE}, 100);//自定义的code
            }
        }
        // Runs only while isFirst (default true) is still set. The manufacturer is compared in
        // lower case, so OPPO becomes oppo.
        if ((Boolean) SharePreferenceUtils.get(this, "isFirst", true) && getDeviceInfo() != null && getDeviceInfo().length() > 0) {
            String lowerCase = getDeviceInfo().toLowerCase();
            Log.i("manufacturer", "initView: " + lowerCase);
            // Only OPPO has an action. Xiaomi falls through to default.
            switch (lowerCase) {
                case "oppo": {
                    // OPPO 首次启动时自动关闭wifi
                    if (wifimanager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                        wifimanager.setWifiEnabled(false);
                        SharePreferenceUtils.put(this, "isFirst", false);
                        Toast.makeText(this, "wifi已关闭", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case "xiaomi":
                default:
                    break;
            }


        }
    }

    private String getDeviceInfo() {
        return new StringBuffer().append(Build.MANUFACTURER).toString();
    }



    public MainController getMainController() {
        return mainController;
    }

    /**
     * Lets other classes reach Cordova's protected appView.
     */
    public org.apache.cordova.CordovaWebView getAppView() {
        return appView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mainController is null when onCreate ended early for a duplicate launcher start.
        if (mainController != null) {
            mainController.leaveLive(null);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking pairs this call with MobclickAgent.onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The install request resumes APK setup. The result code is not checked.
        if (requestCode == RequestCodeConstants.INSTALL_CODE) {
            ApkDownloader.getInstance().startSetup(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionUtils sees every result first, including code 100 from initController.
        com.zxy.studentapp.common.utils.PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == QuickLoginView.PERMISSIONS_REQUEST_READ_PHONE_STATE_IMPLICIT_LOGIN) {
            // 请求被取消时 grantResults 为空
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Once the permission is granted, the quick-login SDK starts with the callback
                // name preGetCallback.
                mQuickLoginView.initSDK(this, "preGetCallback");
            } else {
                ToastUtils.show(this, "用户未授权READ_PHONE_STATE");
            }
        }
    }

}
