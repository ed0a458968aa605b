package com.veldetra.utils.voice.recog.listener;

/**
 * MyRecognizer 上报的识别事件
 */
public interface IRecogListener {

    /** 引擎就绪，可以开始说话 */
    void onAsrReady();

    /** 检测到用户开始说话 */
    void onAsrBegin();

    /** 临时识别结果 */
    void onAsrPartialResult(String text);

    /** 最终识别结果 */
    void onAsrFinalResult(String text);

    /** 本次识别结束 */
    void onAsrFinish();

    /** 识别出错，引擎随后空闲 */
    void onAsrFinishError(int errorCode, String errorMessage);
}
