/*
 * Collects string keys and integer codes shared by the app's screens: action and parameter names
 * for web-page messages, activity request codes, live-session states and Q&A message kinds, and
 * the download folder path. The only computed member, the download path, is built once when the
 * class is first loaded.
 */
package com.zxy.studentapp.common.constants;

import android.os.Environment;

import com.zxy.studentapp.ZXYApplication;

public class StatusConstants {
    /**
     * 状态栏字体色值
     */
    public static final String STATUS_BAR_TEXT = "statusbartext";
    /**
     * 请求权限
     */
    public static final String REQUEST_PERMISSION = "permission";
    /**
     *  刷新token
     */
    public static final String setToken = "setToken";
    /**
     * WEB_URL and WEB_DISPLAY_URL carry the same value, so either name reads or writes the same
     * parameter.
     */
    public static final String WEB_URL = "webUrl";
    /**
     * 常规全局的json 参数名
     */
    public static final String WEB_DISPLAY_URL = "webUrl";
    public static final String WEB_DISPLAY_TITLE = "webTitle";
    /**
     * web打开网页(内置)
     */
    public static final String SPECAIL_URL = "special_url";

    /**
     * Request codes 144, 0x1110, 0x1111 and 0x1112 are distinct, so one onActivityResult can tell
     * the special web page, scanner, doc and pdf results apart; a new code must not reuse any of
     * them.
     */
    public static final int SPECIAL_REQUEST_CODE = 144;

    public static final String TRANS_COLOR = "transColor";
    /**
     * 网络信息
     */
    public static final String NET_INFO = "netinfo";
    /**
     * 切换输入
     */
    public static final String TOGGLE_INOUT = "toggleInput";
    /**
     * 横竖屏切换
     */
    public static final String ORIENTATION = "orientation";
    public static final String FULL_SCREEN = "fullScreen";
    /**
     * 开启推送
     */
    public static final String  checkPushAuthority = "checkPushAuthority";
    /**
     * Evaluated during class initialization, so ZXYApplication.gContext must already be set or the
     * first access to any member of this class fails. The path names download_files inside the
     * app's folder under Android/data on external storage.
     */
    public static final String DOWN_LOAD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + ZXYApplication.gContext.getPackageName() +"/download_files";
    public static final String ENABLE_PREVENT = "enablePrevent";
    /**
     * doc文档
     */
    public static final int DOC_REQUEST_CODE = 0x1111;
    public static final String DOC_TURN_TO = "docTurnTo";
    /**
     * 扫码
     */
    public static final String SCAN_TYPE = "scan_type";
    public static final String SCAN_TITLE = "scan_title";
    public static final String SCAN_CODE = "scanner";
    public static final int SCAN_REQUEST_CODE = 0x1110;
    /**
     * pdf文档
     */
    public static final int PDF_REQUEST_CODE = 0x1112;
    public static final String PDF_TURN_TO = "pdfTurnTo";



    public static final String DOWNLOAD_SIZE = "downloadSize";
    public static final String CHECK_SD_PERMISSION = "checkSdPermission";

    public static final String SD_SIZE = "sdSize";
    public static final String SD_USED_SIZE = "sdUsedSize";
    public static final String SD_USEFUL_SIZE = "sdUsefulSize";

    public static final String VERSION_DOWNLOAD = "versionDownload";

    public static final String VIDEO_DISPLAY = "videoDisplay";
    public static final String SPEECH_RECOGNITION = "speech_recognition";
    public static final String START_VOICE_RECOGNITION = "start_voice_recognition";

    public static final String END_VOICE_PERMISSION = "end_voice_permission";

    public static final String VOICE_PERMISSION = "voice_permission";

    public static final String FINISHAPP = "finishApp";

    public static final String INPUT_STATE = "inputState";
    public static final String RECORD_AUDIO = "recordAudio";
    public static final String WATER_MASK = "setWaterMask";
    public static final String WATER_MASK_PATH = "setWaterMaskPath";
    public static final String LIFE_CYCLE = "lifeCycle";

    public static final String REQUESTNOTIFICATIONACTION = "requestNotificationAction";
    public static final String  GET_INTENT_TAG ="getIntent";
    public static final String  GOTO_SETTING ="openSettingActivity";

    public static final String LIVE_TAG = "GenseeController";
    // 直播状态 未发布 未开始 直播中 直播结束 取消

        public static final int LIVE_NOT_PUBLISH = 0; // 暂未发布，直播还不能开始。
        /**
         * Values 0 to 4 follow the order of the status list above; a received state number outside
         * that range matches none of them.
         */
        public static final int LIVE_NOT_START = 1;
        public static final int LIVE_DOING = 2;
        public static final int LIVE_FINISH = 3;
        public static final int LIVE_CANCEL = 4;

    public static final String LIVE_START_ACTION  = "startLive";
    public static final String LIVE_LEAVE_ACTION = "leaveLive";
    public static final String LIVE_CHAT_ACTION = "chatLive";
    public static final String LIVE_RICH_MSG = "richMsg";
    public static final String LIVE_CHAT_MSG = "chatMsg";
    public static final String LIVE_GET_COLLECT = "getCollect";
    public static final String LIVE_USER_INFO = "userInfo";
    public static final String LIVE_HIDE_DOC = "hideDoc";

    public static final String LIVE_QA_ACTION = "qaLive";
    public static final String LIVE_QA_INFO  = "qaInfo";

    public static final String LIVE_QA_STATE  = "qaState";
    public static final String LIVE_TOAST  = "toast";
    public static final String LIVE_JS_CODE  = "code";
    public static final String LIVE_JS_DATA  = "data";

    /**
     * Q&A kinds take 0 to 3, the same numbers as the first live states, so the two sets can only
     * be told apart by the context they are used in.
     */
    public static final int LIVE_QA_NEW_Q = 0;
    public static final int LIVE_QA_NEW_A = 1;
    public static final int LIVE_QA_NEW_P = 2;
    public static final int LIVE_QA_NEW_NP =3 ;


}
