package com.zxy.gensee.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

/**
 * 尺寸换算与图片着色
 */
public class DisplayUtils {
	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The drawable drawn into a new bitmap at its own size, every opaque pixel in the colour
	 * (SRC_IN), so shapes and pictures alike come back tinted.
	 */
	public static Bitmap transImgColor(Context context, int drawableId, int color) {
		Drawable drawable = context.getResources().getDrawable(drawableId, context.getTheme()).mutate();
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, width, height);
		drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}
}
