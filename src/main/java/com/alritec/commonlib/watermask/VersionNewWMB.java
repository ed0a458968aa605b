/*
 * Parses a JSON watermark config into a NewWaterMask, then loads the document and video watermark
 * images and keeps them, along with a Base64 copy of the document image. docDisplayOrNot and
 * videoDisplayOrNot first check that the current route is in the config's influence list or is
 * "offline". They then push image, text or barrage settings to an IWaterMask. The provide methods
 * expose the document text, a 0–1 opacity and a data URL for the document image. init must run
 * first; before it, every method returns early or returns empty values.
 */
package com.alritec.commonlib.watermask;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alritec.commonlib.utils.GsonInstance;
import com.alritec.commonlib.utils.ImgUtils;
import com.alritec.commonlib.utils.ZXYThreadPools;

/**
 * 新版水印业务
 * <p>
 * 需先执行init解析配置并加载图片，再执行docDisplayOrNot或者videoDisplayOrNot
 */
class VersionNewWMB extends BaseWaterMaskBusiness {
    /**
     * Parsed config, null before init or when parsing yields null, which makes every display and
     * provide method return early.
     */
    private NewWaterMask newWaterMask;

    /**
     * Written from a pool thread and read by provideFileUrl on another thread, hence volatile.
     */
    private volatile String epubBitmapBase64;
    private Bitmap docMaskBitmap;
    private Bitmap videoMaskBitmap;
    private String hostUrl;

    public VersionNewWMB(Activity activity) {
        super(activity);
    }

    @Override
    public void init(String watermarkConfig, String hostUrl, Activity activity) {
        /* 解析字符串，得到各个开关，以及图片的网络路径 */
        newWaterMask = GsonInstance.getIntance().fromJson(watermarkConfig, NewWaterMask.class);
        this.hostUrl = hostUrl;
        // Image loading is posted to the UI thread, so init returns before either bitmap exists;
        // both bitmap fields stay null until their load callbacks run.
        activity.runOnUiThread(() -> loadAllBimap());
    }


    private void loadAllBimap() {
        //加载图片
        try {
            if (newWaterMask != null && newWaterMask.getFileBookImag() != null
                    && !TextUtils.isEmpty(newWaterMask.getFileBookImag().getFile())) {
                loadBimap(newWaterMask.getFileBookImag().getFile(), hostUrl
                        , (bitmap) -> {
                            docMaskBitmap = bitmap;
                            // Base64 encoding runs off the UI thread, so the doc bitmap can reach
                            // callbacks before its string form is ready.
                            ZXYThreadPools.getInstance().submit(() -> epubBitmapBase64 = ImgUtils.bitmapToBase64(bitmap));
                        });
            }


            if (newWaterMask != null && newWaterMask.getVideo() != null && newWaterMask.getVideo().getImageWatermark() != null
                    && !TextUtils.isEmpty(newWaterMask.getVideo().getImageWatermark().getFile())) {
                loadBimap(newWaterMask.getVideo().getImageWatermark().getFile(), hostUrl
                        , (bitmap) -> {
                            videoMaskBitmap = bitmap;
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void docDisplayOrNot(IWaterMask iWaterMask) {
        try {
            if (newWaterMask == null) return;

            NewWaterMask.FileBookImagBean fileBookImag = newWaterMask.getFileBookImag();

            // A missing nested bean or an unparsable opacity throws here or below and is caught,
            // so the callback is simply skipped.
            if ((newWaterMask.getInfluence().contains(curRoutePath) || "offline".equals(curRoutePath))
                    && fileBookImag.isOpen()) {
                // Type "1" selects the image watermark and any other type falls back to text;
                // stored opacity is inverted, so "30" gives alpha 70.
                if ("1".equals(fileBookImag.getType())) {
                    iWaterMask.imgCallBack(docMaskBitmap, 100 - Float.parseFloat(fileBookImag.getOpacityImg()), false);
                } else {
                    iWaterMask.textCallBack(fileBookImag.getText(), 100 - Float.parseFloat(fileBookImag.getOpacityText()), fileBookImag.getColor(), fileBookImag.getSize(), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void videoDisplayOrNot(IWaterMask iWaterMask) {
        try {
            if (newWaterMask == null) return;

            if ((newWaterMask.getInfluence().contains(curRoutePath) || "offline".equals(curRoutePath))
                    && newWaterMask.getVideo().isOpen()) {

                NewWaterMask.VideoBean.ImageWatermarkBean imageWatermarkBean = newWaterMask.getVideo().getImageWatermark();
                //图片
                if (imageWatermarkBean != null && imageWatermarkBean.isSelect()) {
                    iWaterMask.imgCallBack(videoMaskBitmap, 100 - Float.parseFloat(imageWatermarkBean.getOpacity()),
                            imageWatermarkBean.isSelect());
                }
                //文字
                NewWaterMask.VideoBean.TextWatermarkBean textWatermarkBean = newWaterMask.getVideo().getTextWatermark();
                if (textWatermarkBean != null && textWatermarkBean.isSelect()) {
                    String opactity = textWatermarkBean.getOpactity();
                    // An empty text opacity is read as 0, giving alpha 100 rather than a parse
                    // failure.
                    opactity = TextUtils.isEmpty(opactity) ? "0" : opactity;
                    iWaterMask.textCallBack(textWatermarkBean.getText(), 100 - Float.parseFloat(opactity),
                            textWatermarkBean.getColor(), textWatermarkBean.getSize(), textWatermarkBean.isSelect());
                }

                NewWaterMask.VideoBean.BarrageBean barrageBean = newWaterMask.getVideo().getBarrage();
                NewWaterMask.VideoBean.HorseRaceLampBean horseRaceLampBean = newWaterMask.getVideo().getHorseRaceLamp();
                // Barrage and marquee settings are sent whenever the video watermark is open, and
                // their select flags are passed through for the receiver to act on.
                iWaterMask.danmuCallBack(barrageBean.getText(), horseRaceLampBean.getText(), barrageBean.isSelect(),
                        horseRaceLampBean.isSelect(), barrageBean.getColor(), barrageBean.getSize(),
                        horseRaceLampBean.getColor(), horseRaceLampBean.getSize());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* 获取书籍水印文字 */
    @Override
    public String provideText() {
        try {
            if (newWaterMask == null) return "";
            return newWaterMask.getFileBookImag().getText();
        } catch (Exception e) {
            return "";
        }
    }

    /* 获取书籍水印透明度 */
    @Override
    public float provideOpacity() {
        try {
            if (newWaterMask == null) return 0;
            // Uses the same type switch as docDisplayOrNot but scales the result to 0–1, so "30"
            // gives (100 - 30) / 100 = 0.7.
            float opacity = Float.parseFloat("1".equals(newWaterMask.getFileBookImag().getType()) ?
                    newWaterMask.getFileBookImag().getOpacityImg() : newWaterMask.getFileBookImag().getOpacityText());

            return (100 - opacity) / 100;
        } catch (Exception e) {
            return 0;
        }
    }


    @Override
    public String provideFileUrl() {
        // Empty until the doc bitmap has loaded and its background encoding has finished.
        return epubBitmapBase64 == null ? "" : "data:image/png;base64," + epubBitmapBase64;
    }
}
