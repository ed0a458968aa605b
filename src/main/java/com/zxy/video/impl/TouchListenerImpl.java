package com.zxy.video.impl;

/**
 * Gestures TouchViews reads from the touches on the player.
 */
public interface TouchListenerImpl {
    //右侧上下滑动：音量
    void rightVerticalScroll(boolean toUp);

    //左侧上下滑动：亮度
    void leftVerticalScroll(boolean toUp);

    //左右滑动：进度，每一步调用一次
    void horizontalScroll(boolean toRight);

    //左右滑动松手
    void horizontalScrolled(boolean toRight);

    //左右滑动移出画面：取消
    void horizontalScrollQuit();

    void rightLongPress();

    void leftLongPress();

    void zoomScreen(boolean zoomIn);

    void doubleTip();

    void gestureStart();

    void gestureEnd();
}
