package com.alritec.commonlib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Base64;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;

/**
 * 水印图片的生成与编码
 */
public class ImgUtils {
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * A width × height bitmap with the image tiled across it, one image's gap between tiles.
     * alpha is on the 0–100 scale of IWaterMask.
     */
    public static Bitmap createBigImgWatermark(int width, int height, Bitmap src, float alpha) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(toPaintAlpha(alpha));
        for (int y = 0; y < height; y += src.getHeight() * 2) {
            for (int x = 0; x < width; x += src.getWidth() * 2) {
                canvas.drawBitmap(src, x, y, paint);
            }
        }
        return out;
    }

    /**
     * A width × height bitmap with the text tiled across it at -30°, in the colour, size (sp)
     * and alpha (0–100) given.
     */
    public static Bitmap createTileTextNewWatermark(Context context, int width, int height, String text, float alpha, int color, int size) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setAlpha(toPaintAlpha(alpha));
        float textSize = Math.max(1f, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                context.getResources().getDisplayMetrics()));
        paint.setTextSize(textSize);
        float stepX = paint.measureText(text) + textSize * 4;
        float stepY = textSize * 5;
        // Rotated about the centre, the rows must cover the diagonal to leave no bare corner.
        float diagonal = (float) Math.hypot(width, height);
        canvas.rotate(-30, width / 2f, height / 2f);
        for (float y = (height - diagonal) / 2; y < (height + diagonal) / 2; y += stepY) {
            for (float x = (width - diagonal) / 2; x < (width + diagonal) / 2; x += stepX) {
                canvas.drawText(text, x, y, paint);
            }
        }
        return out;
    }

    private static int toPaintAlpha(float alpha) {
        return Math.round(Math.max(0f, Math.min(100f, alpha)) * 255 / 100);
    }
}
