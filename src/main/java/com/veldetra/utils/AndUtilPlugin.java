/*
 * Bridges a Cordova web page to native Android features. Named JavaScript actions are dispatched
 * to screens for documents, PDFs, web pages and QR scanning, and to permission checks, window and
 * orientation control, theme colours, watermarking, app updates and speech recognition. Replies
 * mostly go through one shared callback field, which most actions overwrite and which is kept
 * alive. Activity results, orientation events and recognizer status therefore reach whichever
 * callback was stored last, while scanning, permission checks and the settings page keep callbacks
 * of their own. Permission answers return through onRequestPermissionResult, or through onResume
 * after the settings page.
 */
package com.veldetra.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.veldetra.utils.voice.recog.MyLogger;
import com.veldetra.utils.voice.recog.MyRecognizer;
import com.veldetra.utils.voice.recog.listener.IRecogListener;
import com.veldetra.utils.voice.recog.listener.MessageStatusRecogListener;
import com.veldetra.utils.voice.recog.params.OnlineRecogParams;
import com.google.gson.Gson;
import com.alritec.commonlib.watermask.WaterMask;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.db.dao.WaterMaskCacheDao;
import com.zxy.studentapp.business.epub.activity.EpubMainActivity;
import com.zxy.studentapp.business.pdf.PDFActivity;
import com.zxy.studentapp.business.web.WebViewActivity;
import com.zxy.studentapp.common.bean.MediaPlayBean;
import com.zxy.studentapp.common.bean.MsgBean;
import com.zxy.studentapp.common.component.qr.MipcaActivityCapture;
import com.zxy.studentapp.common.constants.GlobalConstants;
import com.zxy.studentapp.common.constants.StatusConstants;
import com.zxy.studentapp.common.utils.NetUtils;
import com.zxy.studentapp.common.utils.NotificationUtils;
import com.zxy.studentapp.common.utils.PermissionUtils;
import com.zxy.studentapp.common.utils.PhoneUtils;
import com.zxy.studentapp.common.utils.StringUtils;
import com.zxy.studentapp.common.utils.WindowManagerUtils;
import com.zxy.studentapp.download.ApkDownloader;
import com.zxy.studentapp.download.RequestCodeConstants;
import com.zxy.video.views.VideoView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class AndUtilPlugin extends CordovaPlugin {

    /**
     * Set by gotoEpubDoc, gotoPdfDoc and gotoWebWithUrl and cleared in onDestroy; resumeToJs and
     * pauseToJs do nothing while it is null.
     */
    public static AndUtilPlugin andUtilPlugin;//插件本身
    /**
     * These request codes are passed to cordova.requestPermissions and compared in
     * onRequestPermissionResult to pick a tip, so they must stay distinct from each other.
     */
    public static final int CAMERA_REQUEST_PERMISSION_CODE = 0;//摄像头*
    public static final int SD_REQUEST_PERMISSION_CODE = 2222;//SD卡权限
    public static final int RECORDER_REQUEST_PERMISSION_CODE = 1111;//声音与SD卡权限*
    public static final int RECORD_AUDIO_PERMISSION_CODE = 3333;//声音权限*
    /**
     * Stored by openSettingActivity, answered once in onResume, then set back to null.
     */
    private CallbackContext settingCallBack;//打开设置界面back
    /**
     * Shared by the four permission checks; a new check replaces the earlier callback, so only the
     * latest request gets an answer.
     */
    private CallbackContext permissionCallBack;//检测权限back
    /**
     * Answered at most once: sendMsgToJSOnlyScanner sets it to null after the first scan result.
     */
    private CallbackContext scannerCallback;//扫描二维码back
    /**
     * Target of sendMsgToJS and onConfigurationChanged; most actions in execute overwrite it, so
     * replies and orientation events go to the JavaScript callback stored last.
     */
    private CallbackContext callback;//callBack
    private IRecogListener iRecogListener;//语音识别listener

    private static String apkPath;
    /**
     * Order matters: onResume fills its grant codes for popupType 3 in this same order, audio,
     * write, read.
     */
    private String[] audioAndSdPermissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private String[] recordAudioPermission = {Manifest.permission.RECORD_AUDIO};//录音
    private String[] cameraPermission = {Manifest.permission.CAMERA};//摄像头
    String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};//存储权限

    private Gson mGson = new Gson();
    /**
     * Read in onResume and reset to 0 after each report, so resumes that follow stay silent.
     */
    private int popupType = 0;//0为默认，1为存储权限，2为相机权限，3为录音+存储权限，4为录音权限

    /**
     * Created lazily and reused by handleMsg for every message; each sending case overwrites code
     * and data before serialising.
     */
    MsgBean<String> msgBean;
    /**
     * Collects final recognition text across code-6 messages until code 8, code 10 or a new start
     * empties it.
     */
    protected StringBuilder stringBuilder = new StringBuilder();
    protected MyRecognizer myRecognizer;

    /**
     * 初始化
     **/
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    /**
     * A Handler built without a Looper binds to the Looper of the thread that creates the plugin,
     * so recognizer messages posted to it are handled there by handleMsg.
     */
    private Handler handler = new Handler() {
        /*
         * 子类必须重写此方法,接受数据
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleMsg(msg);
        }
    };
    private OnlineRecogParams recogParams = new OnlineRecogParams();
    /**
     * Reused across starts; startSpeechRecognition writes the same three keys on each call.
     */
    HashMap<String, Object> voiceParams = new HashMap<>();

    /**
     * 源头
     **/
    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        // Each matched action returns true so Cordova treats it as handled, even when the work
        // finishes later on the UI thread or in another activity; unmatched names go to the
        // superclass. Actions that reply later store callbackContext in this.callback first so the
        // reply reaches this caller.
        if ("versionDownload".equals(action)) {//版本更新
            apkPath = args.getString(0);
            versionDownload(args, callbackContext);
            return true;
        } else if ("docTurnTo".equals(action)) {//打开文件 入口
            this.callback = callbackContext;
            gotoEpubDoc(args);
            return true;
        } else if ("webUrl".equals(action)) {//打开网页
            this.callback = callbackContext;
            gotoWebWithUrl(args.getString(0), args.getString(1));
            return true;
        } else if ("sdSize".equals(action)) {//SD卡大小
            getSdSize(callbackContext);
            return true;
        } else if ("netinfo".equals(action)) {//网络状态
            this.callback = callbackContext;
            judgeNet();
            return true;
        } else if ("finishApp".equals(action)) {//关闭app
            this.callback = callbackContext;
            finishApp();
            return true;
        } else if ("requestNotificationAction".equals(action)) {//打开app设置页
            this.callback = callbackContext;
            requestNotificationAction();
            return true;
        } else if ("checkPushAuthority".equals(action)) {//查看是否开启推送
            this.callback = callbackContext;
            checkPushAuthority();
            return true;
        } else if ("permission".equals(action)) {//检测相机权限
            checkCameraPermission(callbackContext);
            return true;
        } else if ("checkSdPermission".equals(action)) {//sd卡权限
            checkSdPermission(callbackContext);
            return true;
        } else if ("recordAudio".equals(action)) {//检测录音权限
            checkRecordAudioPermission(callbackContext);
            return true;
        } else if ("scanner".equals(action)) {//打开相机扫描二维码
            scannerCallback = callbackContext;
            gotoScanner(args);
            return true;
        } else if ("pdfTurnTo".equals(action)) {//打开pdf文件
            this.callback = callbackContext;
            gotoPdfDoc(args);
            return true;
        } else if ("fullScreen".equals(action)) {//全屏控制
            this.callback = callbackContext;
            changeScreen(args);
            return true;
        } else if ("orientation".equals(action)) {//横竖屏控制
            this.callback = callbackContext;
            changeOrientation(args);
            return true;
        } else if ("transColor".equals(action)) {//换肤
            this.callback = callbackContext;
            dispatchColor(args);
            return true;
        }  else if ("statusbartext".equals(action)) {//修改状态栏深色字体
            // Window decoration must change on the UI thread; a bad argument is only logged and no
            // reply is sent, since no callback is stored for this action.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        PhoneUtils.setMiuiStatusBarDarkMode(cordova.getActivity(), args.getBoolean(0), args.getString(1));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            return true;
        } else if ("inputState".equals(action)) {//输入框调整
            this.callback = callbackContext;
            // Runs on the calling thread, unlike the actions that post to the UI thread.
            WindowManagerUtils.inputResize(cordova.getActivity(), args.getString(0));
            return true;
        } else if ("toggleInput".equals(action)) {//弹出输入法
            this.callback = callbackContext;
            toggleSoftInput();
            return true;
        } else if ("videoDisplay".equals(action)) {
            videoDisplay(args);
            return true;
        } else if ("setToken".equals(action)) {
            setToken(args);
            return true;
        } else if ("voice_permission".equals(action)) {//检测语音权限
            checkVoiceRecognitionPermission(callbackContext);
            return true;
        } else if ("start_voice_recognition".equals(action)) {//开始语音识别
            this.callback = callbackContext;
            startSpeechRecognition(args);
            return true;
        } else if ("end_voice_permission".equals(action)) {//结束语音识别
            this.callback = callbackContext;
            endSpeechRecognition(args);
            return true;
        } else if ("setWaterMask".equals(action)) {//设置水印背景
            setWaterMask(args);
            return true;
        } else if ("setWaterMaskPath".equals(action)) {//设置水印路径
            setWaterMaskPath(args);
            return true;
        } else if ("openSettingActivity".equals(action)) {//打开设置界面
            openSettingActivity(args, callbackContext);
            return true;
        } else if ("enablePrevent".equals(action)) {//截屏防录屏阻断
            enablePrevent(args);
            return true;
        }

        return super.execute(action, args, callbackContext);
    }

    /**
     * 设置TOKEN
     **/
    public void setToken(CordovaArgs args){
        // Stores the token in a global static for other code to read; no reply is sent.
        GlobalConstants.token = args.optString(0);
    }

    /**
     * 视频播放
     */
    private void videoDisplay(CordovaArgs args) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // optBoolean yields false when the argument is missing.
                boolean isPlaying = args.optBoolean(0);
                // When the current layout has no view with this id, the call does nothing.
                VideoView player = cordova.getActivity().findViewById(R.id.video_ijk);
                if (player != null) {
                    player.videoDisplay(isPlaying);
                }
            }
        });
    }

    /**
     * 设置主题
     **/
    private void dispatchColor(CordovaArgs args) {
        JSONObject data = null;
        try {
            // Arg 0 is a JSON string with themeColor, navBg and navIcon; malformed JSON or any
            // missing key throws and lands in the catch, which restores fixed defaults.
            data = new JSONObject(args.getString(0));
            String navText = data.getString("themeColor");//主题颜色
            String navBg = data.getString("navBg");//背景颜色
            String navIcon = data.getString("navIcon");//图标颜色
            // Each colour has its '#' removed before conversion, e.g. "#1A73E8" becomes "1A73E8".
            int scannerMain = StringUtils.colorNumTrans(navText.replace("#", ""));
            int scannerDefaultBg = StringUtils.colorNumTrans(navBg.replace("#", ""));
            int imgColor = StringUtils.colorNumTrans(navIcon.replace("#", ""));
            // navIcon drives both text and image colour, navBg the background, and themeColor both
            // scanner colours.
            GlobalConstants.DEFAULT_TEXT_COLOR = imgColor;
            GlobalConstants.DEFAULT_IMG_COLOR = imgColor;
            GlobalConstants.DEFAULT_BG_COLOR = scannerDefaultBg;
            GlobalConstants.DEFAULT_SCANNER_COLOR = scannerMain;
            GlobalConstants.DEFAULT_SCANNER_PRE_COLOR = scannerMain;
        } catch (JSONException e) {
            GlobalConstants.DEFAULT_IMG_COLOR = Color.BLACK;
            GlobalConstants.DEFAULT_TEXT_COLOR = Color.BLACK;
            GlobalConstants.DEFAULT_BG_COLOR = Color.WHITE;
            GlobalConstants.DEFAULT_SCANNER_COLOR = GlobalConstants.STATIC_MAIN_COLOR;
            GlobalConstants.DEFAULT_SCANNER_PRE_COLOR = GlobalConstants.STATIC_MAIN_COLOR;
            e.printStackTrace();
        }
    }

    /**
     * 横竖屏切换
     **/
    private void changeOrientation(CordovaArgs args) {
        try {
            // Both arguments are read before posting, so a bad argument is caught here and nothing
            // is posted to the UI thread.
            final boolean isFullScreen = args.getBoolean(0);
            final int orientation = args.getInt(1);
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Worked cases: (true, 1) gives landscape, (true, 2) reverse landscape, (true,
                    // 0) leaves the orientation unchanged, and (false, any) gives portrait.
                    if (isFullScreen) {
                        if (orientation == 1) {//横屏
                            cordova.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else if (orientation == 2) {//翻转
                            cordova.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        }
                    } else {
                        cordova.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 全屏控制
     **/
    private void changeScreen(CordovaArgs args) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing or non-boolean argument falls to the catch, which also returns to
                    // the normal screen.
                    if (args.getBoolean(0)) {
                        WindowManagerUtils.fullScreen(cordova.getActivity());
                    } else {
                        WindowManagerUtils.smallScreen(cordova.getActivity());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    WindowManagerUtils.smallScreen(cordova.getActivity());
                }
            }
        });

    }

    /**
     * 关闭APP
     */
    private void finishApp() {
        // Finishes the activity and then ends the process, so no reply reaches JavaScript.
        cordova.getActivity().finish();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 获取网络inf
     */
    private void judgeNet() {
        // Sends "true" or "false" as text through the shared callback.
        sendMsgToJS(NetUtils.isConnected(cordova.getActivity()) + "");
    }

    /**
     * 打开APP页面
     */
    private void requestNotificationAction() {
        try {
            // Exceptions are logged and no reply is sent.
            NotificationUtils.requestNotificationAction(cordova.getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取是否开启推送
     */
    private void checkPushAuthority() {
        try {
            // Sends "true" or "false" as text; on an exception nothing is sent.
            sendMsgToJS(NotificationUtils.isNotificationEnabled(cordova.getActivity()) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 扫描二维码
     **/
    private void gotoScanner(CordovaArgs args) {
        try {
            Intent intent = new Intent(cordova.getActivity(), MipcaActivityCapture.class);
            // FLAG_ACTIVITY_CLEAR_TOP makes an already running scanner in this task come forward
            // with the activities above it closed, instead of stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            //指令  标识类型  0扫二维码  1识别码
            int target = 0;
            // Missing or null arguments keep target 0 and the default title. Worked: [1,
            // "Check-in"] adds scan_type "1" and scan_title "Check-in"; [0] or [] adds no extras.
            if (null != args && !args.isNull(0)) {
                target = args.getInt(0);
            }
            //指定标题
            String name = "报名";
            if (null != args && !args.isNull(1)) {
                name = args.getString(1);
            }
            if (target == 1) {
                intent.putExtra("scan_type", "1");
                intent.putExtra("scan_title", name);
            }
            // The scan, document, PDF and web request codes must stay in step with the cases in
            // onActivityResult, which route each result.
            cordova.startActivityForResult(this, intent, StatusConstants.SCAN_REQUEST_CODE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取存储设备大小
     **/
    private void getSdSize(CallbackContext callbackContext) {
        // The three sizes come from PhoneUtils as strings and Gson serialises them into one JSON
        // object with keys sdUsefulSize, sdUsedSize and downloadSize; the reply goes to this
        // call's own callbackContext, not the shared field.
        Map map = new HashMap();
        String sdUsefulSize = PhoneUtils.getSDUsefulSize(cordova.getActivity());
        map.put("sdUsefulSize", sdUsefulSize);
        String sdUsedSize = PhoneUtils.getSDUsedSize(cordova.getActivity());
        map.put("sdUsedSize", sdUsedSize);
        String downLoadFileSize = PhoneUtils.getDownloadFileSize(cordova.getActivity());
        map.put("downloadSize", downLoadFileSize);
        Gson gson = new Gson();
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, gson.toJson(map));
        pluginResult.setKeepCallback(true);
        callbackContext.sendPluginResult(pluginResult);
    }

    /**
     * 打开epub文件
     **/
    private void gotoEpubDoc(CordovaArgs args) {
        // optString and optBoolean give fallback values when arguments are missing, false for the
        // watermask flag.
        String path = args.optString(0);
        boolean water_mask = args.optBoolean(1);
        Intent intent = new Intent(cordova.getActivity(), EpubMainActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("water_mask", water_mask);
        // On return, onActivityResult sends "0" for DOC_REQUEST_CODE; setting the static handle
        // lets resumeToJs and pauseToJs reach this web view while the screen is open.
        cordova.startActivityForResult(this, intent, StatusConstants.DOC_REQUEST_CODE);
        andUtilPlugin = this;
    }

    /**
     * PDF
     */
    private void gotoPdfDoc(CordovaArgs args) {
        try {
            Intent intent = new Intent(cordova.getActivity(), PDFActivity.class);
            MediaPlayBean bean = new MediaPlayBean();
            // Only the name StringUtils.getUrlName takes from the URL is kept and joined to the
            // download directory, so the PDF is opened from that local path.
            String urlName = StringUtils.getUrlName(args.getString(0));
            String mMidiaPath = StatusConstants.DOWN_LOAD_PATH + File.separator + urlName;
            bean.setMideaUrl(mMidiaPath);
            bean.setMediaTitle(args.getString(1));
            intent.putExtra("serializeEntity", bean);
            // Sent as 0 when arg 2 is absent.
            intent.putExtra("open_water_mask", args.optInt(2));
            intent.setAction(Intent.ACTION_VIEW);
            cordova.startActivityForResult(this, intent, StatusConstants.PDF_REQUEST_CODE);
            andUtilPlugin = this;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * app版本更新
     **/
    private void versionDownload(final CordovaArgs args, final CallbackContext callbackContext) {
        // Storage is asked for each time it is not granted; where it is (always so below Android
        // 6.0) the download starts at once.
        String[] mPermissionList = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        // On grant, the app icon is decoded and passed with the URL to ApkDownloader.judgeNetType,
        // then success is sent; on denial no result is sent.
        PermissionUtils.requestPermissions(cordova.getActivity(), 17, mPermissionList, new PermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                Bitmap bytemap = BitmapFactory.decodeResource(cordova.getActivity().getResources(), R.mipmap.icon);
                ApkDownloader.getInstance().judgeNetType(cordova.getActivity(), args.optString(0), bytemap);
                callbackContext.success();
            }

            @Override
            public void onPermissionDenied(String[] deniedPermissions) {
            }
        });
    }

    /**
     * 打开网页界面
     **/
    private void gotoWebWithUrl(String webUrl, String webTitle) {
        // If the web screen returns a "special_url" extra, onActivityResult forwards it through
        // the shared callback.
        Intent intent = new Intent(cordova.getActivity(), WebViewActivity.class);
        intent.putExtra("webUrl", webUrl);
        intent.putExtra("webTitle", webTitle);
        cordova.startActivityForResult(this, intent, StatusConstants.SPECIAL_REQUEST_CODE);
        andUtilPlugin = this;
    }

    /**
     * Finds which activity would open a plain http link by querying VIEW with DEFAULT and
     * BROWSABLE categories; returns the first match's ActivityInfo, or null when nothing resolves.
     */
    private ActivityInfo getDefaultWebViewInfo() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setDataAndType(Uri.parse("http://"), null);
        PackageManager packageManager = cordova.getActivity().getPackageManager();
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        if (resolveInfoList != null && resolveInfoList.size() > 0) {
            return resolveInfoList.get(0).activityInfo;
        }
        return null;
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        // Both conditions are set by openSettingActivity, so this runs when the app resumes after
        // that call, typically on return from the settings page.
        if (popupType != 0 && settingCallBack != null) {
            Activity activity = cordova.getActivity();
            // Each branch rebuilds grant codes in the order of the matching permission array; a
            // type outside 1–4 leaves the array empty and dealResultFromSetting sends nothing.
            // Worked: type 2 with camera granted gives [PERMISSION_GRANTED] and a success reply.
            int[] grantResults = new int[0];
            if (popupType == 1) {
                grantResults = new int[storagePermissions.length];
                grantResults[0] = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                grantResults[1] = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            } else if (popupType == 2) {
                grantResults = new int[cameraPermission.length];
                grantResults[0] = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            } else if (popupType == 3) {
                grantResults = new int[audioAndSdPermissions.length];
                grantResults[0] = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
                grantResults[1] = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                grantResults[2] = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            } else if (popupType == 4) {
                grantResults = new int[recordAudioPermission.length];
                grantResults[0] = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
            }
            dealResultFromSetting(grantResults);
            // Reset so one settings visit yields one reply.
            popupType = 0;
            settingCallBack = null;
        }
    }

    /**
     * ANDs every code against PERMISSION_GRANTED; an empty array would leave allGrant true, so the
     * length check keeps it from reporting success. Worked: [GRANTED, DENIED] sends the error
     * "授权失败".
     */
    public void dealResultFromSetting(int[] grantResults) {
        boolean allGrant = true;
        for (int i = 0; i < grantResults.length; i++) {
            allGrant &= grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
        if (settingCallBack != null && grantResults.length > 0) {
            if (allGrant) {
                settingCallBack.success();
            } else {
                settingCallBack.error("授权失败");
            }
        }
    }

    /**
     * 打开APP页面
     */
    private void openSettingActivity(CordovaArgs args, CallbackContext callbackContext) {
        // optInt returns 0 when the argument is absent, and onResume then never answers this
        // callback.
        settingCallBack = callbackContext;
        popupType = args.optInt(0);
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String packageName = cordova.getActivity().getPackageName();
        // From API 9 the app-details action with a package URI is used; on API 8 and older the
        // settings app's InstalledAppDetails is targeted by class with the package name as an
        // extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", packageName, null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", packageName);
        }
        cordova.getActivity().startActivity(intent);
    }

    /**
     * 检测摄像头权限
     */
    private boolean checkCameraPermission(CallbackContext callbackContext) {
        // If already granted, success is sent at once; otherwise the answer comes later through
        // onRequestPermissionResult using permissionCallBack. execute ignores the returned value.
        this.permissionCallBack = callbackContext;
        if (ContextCompat.checkSelfPermission(cordova.getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            cordova.requestPermissions(this, CAMERA_REQUEST_PERMISSION_CODE, cameraPermission);
        } else {//权限已经给过
            callbackContext.success();
            return true;
        }
        return true;
    }

    /**
     * 检测SD权限
     */
    private boolean checkSdPermission(CallbackContext callbackContext) {
        this.permissionCallBack = callbackContext;
        // Both storage permissions must be held; either missing triggers a request for the pair.
        if (ContextCompat.checkSelfPermission(cordova.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(cordova.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            cordova.requestPermissions(this, SD_REQUEST_PERMISSION_CODE, storagePermissions);
        } else {//权限已经给过
            callbackContext.success();
            return true;
        }
        return false;
    }

    /**
     * 检测录音权限
     */
    private boolean checkRecordAudioPermission(CallbackContext callbackContext) {
        this.permissionCallBack = callbackContext;
        if (ContextCompat.checkSelfPermission(cordova.getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            cordova.requestPermissions(this, RECORD_AUDIO_PERMISSION_CODE, recordAudioPermission);
        } else {//权限已经给过
            callbackContext.success();
            return true;
        }
        return true;
    }

    /**
     * 检测语音识别权限
     */
    private boolean checkVoiceRecognitionPermission(CallbackContext callbackContext) {
        this.permissionCallBack = callbackContext;
        // All three permissions must be held; any missing triggers a request for the whole set.
        if (ContextCompat.checkSelfPermission(cordova.getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(cordova.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(cordova.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            cordova.requestPermissions(this, RECORDER_REQUEST_PERMISSION_CODE, audioAndSdPermissions);
        } else {//权限已经给过
            callbackContext.success();
            return true;
        }
        return true;
    }

    //检查权限回调
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        // The request code picks a tip for its permission group, and codes other than the four
        // leave it empty; permissionResult then decides the reply.
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        String tips = "";
        if (requestCode == RECORDER_REQUEST_PERMISSION_CODE) {
            tips = "请在设置中开启示例学院的照片媒体存储权限以及录音权限";
        } else if (requestCode == CAMERA_REQUEST_PERMISSION_CODE) {
            tips = "请在设置中打开示例学院相机权限";
        } else if (requestCode == SD_REQUEST_PERMISSION_CODE) {
            tips = "请在设置中开启示例学院的照片媒体存储权限";
        } else if (requestCode == RECORD_AUDIO_PERMISSION_CODE) {
            tips = "请在设置中开启示例学院的录音权限";
        }
        permissionResult(permissions, grantResults, tips);
    }

    /**
     * 权限结果处理
     *
     * @param permissions
     * @param grantResults
     */
    private void permissionResult(String[] permissions, int[] grantResults, String tips) {
        boolean allGrant = true;
        // ANDs each grant code; an empty result, which Android delivers when the request is
        // interrupted, is skipped by the length check and sends nothing.
        for (int i = 0; i < permissions.length; i++) {
            allGrant &= grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
        if (permissionCallBack != null && grantResults.length > 0) {
            if (allGrant) {
                permissionCallBack.success();
            } else {
                // deny stays true only if a rationale should be shown for every permission, giving
                // code 12; any false result, such as with "don't ask again" ticked, gives 13.
                // Worked: [false, true] makes deny false, so 13 is sent.
                boolean deny = true;
                for (int i = 0; i < permissions.length; i++) {
                    deny &= ActivityCompat.shouldShowRequestPermissionRationale(cordova.getActivity(), permissions[i]);
                }
                if (deny) {
                    permissionCallBack.error(getPermissionResult(12));
                } else {
                    permissionCallBack.error(getPermissionResult(13));
                }
            }
        }
    }

    public String getPermissionResult(int code) {
        // Builds a fresh MsgBean with the code and its text and serialises it with Gson; codes
        // other than 11, 12 and 13 get empty text.
        MsgBean<String> msgBean = new MsgBean<>();
        msgBean.setCode(code);
        String data = "";
        switch (code) {
            case 11:
                //成功
                data = "授权成功";
                break;
            case 12:
                //失败，勾选返回按钮
                data = "授权失败，但是没有勾选禁止之后不再提示";
                break;
            case 13:
                //失败，勾选禁止
                data = "授权失败，勾选了禁止之后不再提示";
                break;
        }
        msgBean.setData(data);
        return mGson.toJson(msgBean);
    }

    //获取onActivityResult返回的数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Each case must match the request code used to launch its screen. For scans, code carries
        // resultCode as text, e.g. RESULT_OK becomes "-1" and RESULT_CANCELED "0"; a result with
        // no intent sends nothing.
        switch (requestCode) {
            case StatusConstants.SPECIAL_REQUEST_CODE:
                if (intent != null) {
                    sendMsgToJS(intent.getStringExtra("special_url"));
                }
                break;
            case StatusConstants.SCAN_REQUEST_CODE:
                if (intent != null && intent.getExtras() != null) {
                    String resultData = intent.getExtras().getString("result");
                    Map map = new HashMap();
                    map.put("text", resultData);
                    map.put("code", resultCode + "");
                    sendMsgToJSOnlyScanner(mGson.toJson(map));
                }
                break;
            case StatusConstants.DOC_REQUEST_CODE:
                // "0" tells the page the document screen has closed.
                sendMsgToJS("0");
                break;
            case StatusConstants.PDF_REQUEST_CODE:
                sendMsgToJS("0");
                break;
            case RequestCodeConstants.INSTALL_CODE:
                // Returning from the install request hands control to ApkDownloader.startSetup.
                ApkDownloader.getInstance()
                        .startSetup(cordova.getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * 弹出输入法
     **/
    private void toggleSoftInput() {
        // Toggles keyboard visibility; HIDE_NOT_ALWAYS hides it only when it was not shown
        // explicitly.
        InputMethodManager imm = (InputMethodManager) cordova.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void sendMsgToJS(String data) {
        // With no stored callback the message is dropped.
        if (callback == null) {
            return;
        }
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, data);
        // Keeping the callback lets the same JavaScript callback receive further results, such as
        // a stream of recognition updates.
        pluginResult.setKeepCallback(true);
        callback.sendPluginResult(pluginResult);
    }

    public void sendMsgToJSOnlyScanner(String data) {
        if (scannerCallback == null) {
            return;
        }
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, data);
        pluginResult.setKeepCallback(true);
        scannerCallback.sendPluginResult(pluginResult);
        // Cleared so a later result cannot reach an old caller; the next scanner action stores a
        // new one.
        scannerCallback = null;
    }

    /**
     * 监听横竖屏切换
     **/
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Sends "por" or "lan" on the shared callback; any other orientation value sends nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, "por");
            pluginResult.setKeepCallback(true);
            if (callback != null) {
                callback.sendPluginResult(pluginResult);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, "lan");
            pluginResult.setKeepCallback(true);
            if (callback != null) {
                callback.sendPluginResult(pluginResult);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static handle stops resumeToJs and pauseToJs from using a destroyed web
        // view; the recognizer is released only if a start created it.
        andUtilPlugin = null;
        if (myRecognizer != null) {
            myRecognizer.release();
        }
    }

    /**
     * 返回文档信息并关闭播放
     */
    public static void resumeToJs(String data) {
        if (andUtilPlugin == null) {
            return;
        }
        String methodName = "docResumeCallBack";
        // data is inserted raw as a JavaScript expression, e.g. {"page":3} yields "javascript:try
        // {window.docResumeCallBack({"page":3});}catch(e){}"; a plain string must arrive already
        // quoted, and the try/catch hides errors such as a missing function.
        String format = String.format("try {window.%s(%s);}catch(e){}", methodName, data);
        andUtilPlugin.webView.loadUrl("javascript:" + format);
    }

    public static void pauseToJs(String data) {
        if (andUtilPlugin == null) {
            return;
        }
        String methodName = "docPauseCallBack";
        // Same format as resumeToJs, calling docPauseCallBack.
        String format = String.format("try {window.%s(%s);}catch(e){}", methodName, data);
        andUtilPlugin.webView.loadUrl("javascript:" + format);
    }


    protected void handleMsg(Message msg) {
        if (msgBean == null) {
            msgBean = new MsgBean<>();
        }
        // msg.obj must be non-null; its text is the payload that the cases forward or inspect.
        String data = msg.obj.toString();
        Log.e("TAGTAG", data);
        // msg.what selects the status; because msgBean is reused, a case that sends nothing leaves
        // the earlier content, which the log after the switch shows.
        switch (msg.what) { // 处理MessageStatusRecogListener中的状态回调
            case 2:// 识别引擎结束并空闲
                msgBean.setCode(2);
                msgBean.setData("识别引擎结束并空闲中");
                sendMsgToJS(mGson.toJson(msgBean));
                break;

            case 3:// 引擎准备就绪，可以开始说话
                msgBean.setCode(3);
                msgBean.setData("引擎就绪，可以开始说话。");
                sendMsgToJS(mGson.toJson(msgBean));
                break;

            case 4:// 检测到用户开始说话
                msgBean.setCode(4);
                msgBean.setData("用户开始说话到用户说话完毕前");
                sendMsgToJS(mGson.toJson(msgBean));

            case 5:// 识别结果
                // The marker is cut off by length, assuming it starts the text:
                // "[asr.partial]hello" becomes "hello"; messages without the marker are not sent.
                if (data.contains("[asr.partial]")) {
                    String temp = data.substring("[asr.partial]".length());
                    msgBean.setCode(5);
                    msgBean.setData(temp);
                    sendMsgToJS(mGson.toJson(msgBean));
                }
                break;

            case 6:// 用户说话完毕
                // Only arg2 == 1 counts as final text, and it is appended so segments accumulate,
                // e.g. "hello" then "world" sends "helloworld".
                if (msg.arg2 == 1) {
                    stringBuilder.append(data);
                    msgBean.setCode(6);
                    msgBean.setData(stringBuilder.toString());
                    sendMsgToJS(mGson.toJson(msgBean));
                }
                break;

            case 8:
                // Accumulated text is cleared first; busy-engine and recorder-open failures are
                // not forwarded, and only messages carrying the partial marker are.
                stringBuilder.delete(0, stringBuilder.length());
                if (!data.contains("ASR Engine is busy") && !data.contains("recorder open failed") && data.contains("[asr.partial]")) {
                    msgBean.setCode(8);
                    msgBean.setData(data);
                    sendMsgToJS(mGson.toJson(msgBean));
                }
                break;

            case 10:// 引擎停止识别
                // The reply carries the accumulated text, which is then emptied so the next
                // session starts blank.
                msgBean.setCode(10);
                msgBean.setData(data);
                msgBean.setData(stringBuilder.toString());
                if (stringBuilder.length() > 0) {
                    stringBuilder.delete(0, stringBuilder.length());
                }
                sendMsgToJS(mGson.toJson(msgBean));
                break;
            default:
                break;
        }
        Log.e("TAGTAG", mGson.toJson(msgBean));
    }


    /**
     * 开始识别
     */
    private void startSpeechRecognition(CordovaArgs args) {
        // Listener and recognizer are created together on the first start and reused; MyLogger is
        // given the same handler.
        if (iRecogListener == null && myRecognizer == null) {
            iRecogListener = new MessageStatusRecogListener(handler);
            myRecognizer = new MyRecognizer(cordova.getActivity(), iRecogListener);
            MyLogger.setHandler(handler);
        }
        // Values are passed to the recognizer as they stand on every start.
        voiceParams.put("vad.endpoint-timeout", 0);
        voiceParams.put("pid", 15372);
        voiceParams.put("accept-audio-volume", false);
        // Clears text left from an earlier session before starting.
        stringBuilder.delete(0, stringBuilder.length());
        myRecognizer.start(voiceParams);
    }

    //结束识别
    private void endSpeechRecognition(CordovaArgs args) {
        Log.e("TAGTAG", "H5松开手指");
        // Stops only if a start created the recognizer; otherwise nothing happens.
        if (myRecognizer != null) {
            myRecognizer.stop();
        }
    }

    public void setWaterMask(CordovaArgs args) {
        // Initialises the watermark with both arguments and the activity, then saves the same pair
        // through WaterMaskCacheDao; no reply is sent.
        WaterMask.getInsatance().init(args.optString(0), args.optString(1), cordova.getActivity());
        new WaterMaskCacheDao().save(args.optString(0), args.optString(1));
    }

    public void setWaterMaskPath(CordovaArgs args) {
        // Passes the path to the watermark singleton; no reply is sent.
        WaterMask.getInsatance().setCurPath(args.optString(0));
    }

    public void enablePrevent(CordovaArgs args) {
        // Window flags change on the UI thread; FLAG_SECURE blocks screenshots and keeps the
        // window off non-secure displays, and a false or missing argument clears it.
        cordova.getActivity().runOnUiThread(() -> {
            if (args.optBoolean(0)) {
                cordova.getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                cordova.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        });
    }
}
