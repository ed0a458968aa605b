package com.zxy.gensee.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 资源读取
 */
public class ResourceUtils {
	public static String getString(Context context, int id) {
		return context.getResources().getString(id);
	}

	public static int getColor(Context context, int id) {
		return context.getResources().getColor(id, context.getTheme());
	}

	/**
	 * The dimension in dp (its pixel size divided by the density), as callers hand it to
	 * DisplayUtils.dip2px: "200dp" gives 200.
	 */
	public static float getDimens(Context context, int id) {
		return context.getResources().getDimension(id) / context.getResources().getDisplayMetrics().density;
	}

	public static Drawable getDrawable(Context context, int id) {
		return context.getResources().getDrawable(id, context.getTheme());
	}
}
