package com.veldetra.utils.voice.recog.params;

/**
 * 在线识别参数。识别参数由调用方放入 MyRecognizer.start 的 Map 中，这里不再另设默认值。
 */
public class OnlineRecogParams {
}
