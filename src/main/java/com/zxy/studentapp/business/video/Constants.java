/*
 * Numeric event codes that VideoControllerImpl.sendToJsMsg writes into the "code" field of
 * messages to the web page. The page matches on these values, so changing one changes the contract
 * with it.
 */
package com.zxy.studentapp.business.video;

public class Constants {
    public static final int PREPARE_CB_CODE = 16;//准备完成
    public static final int COMPLETE_CB_CODE = 19;//完成
    public static final int PAUSE_CB_CODE = 17;//暂停
    public static final int PLAY_CB_CODE = 18;//播放
    public static final int START_CB_CODE = 20;//开始播放
    public static final int PLAYING_CB_CODE = 21;//正在播放
    public static final int PROGRESS_CB_CODE = 22;//进度回调
    public static final int FULL_SCREEN_CB_CODE = 23;//全屏
    public static final int CONFIG_CB_CODE = 23;//屏幕旋转
    public static final int VIDEO_BACK = 25;//返回
    public static final int VIDEO_CHANGE_AUDIO = 32;//切换音频
    public static final int VIDEO_TIP_TIME = 36;//无操作提示回调
}
