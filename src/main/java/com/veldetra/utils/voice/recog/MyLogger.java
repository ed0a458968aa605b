/*
 * Static logger that writes INFO and ERROR messages to the Android log and, once a Handler is
 * registered, also posts each message to that Handler so a screen can show it.
 */
package com.veldetra.utils.voice.recog;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 用来获取输出的信息到手机界面中
 */
public class MyLogger {
    private static final String TAG = "MyLogger";
    private static final String INFO = "INFO";
    private static final String ERROR = "ERROR";
    private static final boolean ENABLE = true;

    /**
     * Shared by all callers; until setHandler is called, and after setHandler(null), messages go
     * only to the Android log.
     */
    private static Handler handler;

    /**
     * 打印information
     *
     * @param info
     */
    public static void info(String info) {
        info(TAG, info);
    }

    /**
     * 自定义tag的打印information
     *
     * @param tag 自定义标签
     * @param info
     */
    public static void info(String tag, String info) {
        log(INFO, tag, info);
    }

    /**
     * 打印输出错误信息
     *
     * @param info
     */
    public static void error(String info) {
        error(TAG, info);
    }

    public static void error(String tag, String info) {
        log(ERROR, tag, info);
    }

    /**
     * 注册UI控件
     *
     * @param handler
     */
    public static void setHandler(Handler handler) {
        MyLogger.handler = handler;
    }

    private static void log(String level, String tag, String info) {
        if (level.equals(INFO)) {
            Log.i(tag, info);
        } else if (level.equals(ERROR)) {
            Log.e(tag, info);
        }
        if (handler != null) { // handler可以在任意线程调用。
            Message msg = Message.obtain();
            // The tag is not included, so info("started") posts "[INFO]started\n"; what stays 0,
            // so the receiver can tell levels apart only from the text.
            msg.obj = "[" + level + "]" + info + "\n";
            handler.sendMessage(msg);
        }
    }
}
