/*
 * Callback contract through which watermark logic hands a caller an image, a text, or barrage and
 * marquee settings, each with opacity or styling.
 */
package com.alritec.commonlib.watermask;

import android.graphics.Bitmap;

/**
 * 水印回调
 */
public interface IWaterMask {
    void imgCallBack(Bitmap bitmap, float alpha, boolean open);

    void textCallBack(String text, float alpha, String color, String size, boolean open);

    void danmuCallBack(String danmuText, String horseRaceLamText, boolean openDanmu, boolean openHorseRaceLam, String danmuColor, String danmuSize, String horseRaceLamColor, String horseRaceLamSize);

}
