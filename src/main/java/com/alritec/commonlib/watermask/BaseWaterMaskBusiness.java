/*
 * Base of the watermark logic: subclasses parse the config, decide whether the document and video
 * watermarks show, and supply the text, opacity and image URL. This class loads the watermark
 * image on the shared pool and hands it back on the UI thread.
 */
package com.alritec.commonlib.watermask;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alritec.commonlib.utils.ZXYThreadPools;

import java.io.InputStream;
import java.net.URL;

/**
 * 水印业务基类
 */
abstract class BaseWaterMaskBusiness {
    protected Activity activity;
    /* 当前页面路由 */
    protected volatile String curRoutePath;

    public BaseWaterMaskBusiness(Activity activity) {
        this.activity = activity;
    }

    public abstract void init(String watermarkConfig, String hostUrl, Activity activity);

    public abstract void docDisplayOrNot(IWaterMask iWaterMask);

    public abstract void videoDisplayOrNot(IWaterMask iWaterMask);

    public abstract String provideText();

    public abstract float provideOpacity();

    public abstract String provideFileUrl();

    /* 在子线程加载 hostUrl + file 图片，在主线程回调 */
    protected void loadBimap(String file, String hostUrl, BitmapCallBack callBack) {
        // The stream is closed by try-with-resources on every path.
        ZXYThreadPools.getInstance().submit(() -> {
            try (InputStream in = new URL(hostUrl + file).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // An image that doesn't decode gives no callback, and neither does a network
                // error, so callers may never hear back.
                if (bitmap != null) {
                    // Delivered on the UI thread so the callback can touch views.
                    activity.runOnUiThread(() -> callBack.onBitmap(bitmap));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    interface BitmapCallBack {
        void onBitmap(Bitmap bitmap);
    }
}
