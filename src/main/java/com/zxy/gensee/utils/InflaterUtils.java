package com.zxy.gensee.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 布局加载
 */
public class InflaterUtils {
	/**
	 * Inflated without a parent; the caller adds it with its own layout params.
	 */
	public static View inflater(Context context, int layoutId) {
		return LayoutInflater.from(context).inflate(layoutId, null);
	}
}
