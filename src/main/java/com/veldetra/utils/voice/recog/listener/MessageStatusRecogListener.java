/*
 * Turns each recognition event into a Handler Message: what is a status code, obj is a text, and
 * arg2 is 1 only for the final result. It also tracks how far recognition got, so that an error
 * text is prefixed with that stage.
 */
package com.veldetra.utils.voice.recog.listener;

import android.os.Handler;
import android.os.Message;

/**
 * 把识别事件以 Message 发给 Handler：what 为状态码，obj 为文本
 */
public class MessageStatusRecogListener implements IRecogListener {
    private static final int STATUS_NONE = 2;//识别引擎结束并空闲
    private static final int STATUS_READY = 3;//引擎就绪
    private static final int STATUS_SPEAKING = 4;//用户开始说话
    private static final int STATUS_RECOGNITION = 5;//临时结果
    private static final int STATUS_FINISHED = 6;//最终结果
    private static final int STATUS_ERROR = 8;//识别出错
    private static final int STATUS_STOPPED = 10;//引擎停止识别
    private static final String PARTIAL = "[asr.partial]";

    /**
     * Receives every message in the order the events arrive.
     */
    private final Handler handler;
    // 本次识别走到的阶段，出错时写在错误文本前：handleMsg 只把识别中途（已有临时结果）的错误发给页面
    private String stage = "[asr.exit]";

    public MessageStatusRecogListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onAsrReady() {
        stage = "[asr.ready]";
        sendMessage(STATUS_READY, "引擎就绪，可以开始说话", 0);
    }

    @Override
    public void onAsrBegin() {
        stage = "[asr.begin]";
        sendMessage(STATUS_SPEAKING, "检测到用户开始说话", 0);
    }

    @Override
    public void onAsrPartialResult(String text) {
        // The PARTIAL tag doubles as the stage, so an error after partial results carries it as
        // its prefix.
        stage = PARTIAL;
        sendMessage(STATUS_RECOGNITION, PARTIAL + text, 0);
    }

    @Override
    public void onAsrFinalResult(String text) {
        stage = "[asr.final]";
        sendMessage(STATUS_FINISHED, text, 1);
    }

    @Override
    public void onAsrFinish() {
        stage = "[asr.exit]";
        sendMessage(STATUS_STOPPED, "识别结束", 0);
    }

    @Override
    public void onAsrFinishError(int errorCode, String errorMessage) {
        // Error 7 (no match) after a partial result sends "[asr.partial]识别错误，错误码：7，no match",
        // followed by STATUS_NONE.
        sendMessage(STATUS_ERROR, stage + "识别错误，错误码：" + errorCode + "，" + errorMessage, 0);
        sendMessage(STATUS_NONE, "识别引擎结束并空闲中", 0);
        // Reset after both messages so that the next session starts from the exit stage.
        stage = "[asr.exit]";
    }

    private void sendMessage(int what, String text, int arg2) {
        // Message.obtain takes a message from the system pool instead of allocating a new one each
        // time.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = text;
        msg.arg2 = arg2;
        handler.sendMessage(msg);
    }
}
