/*
 * Static message helpers: a dialog builder that adds confirm and cancel buttons only for non-null
 * listeners, and a short toast.
 */
package com.zxy.gensee.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * 弹出框工具类
 */

public class AlertUtil {
	public static AlertDialog showDialog(Context context, String msg,
			DialogInterface.OnClickListener confirm, DialogInterface.OnClickListener cancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg);
		if (confirm != null) {
			builder.setPositiveButton("确定", confirm);
		}

		if (cancel != null) {
			builder.setNegativeButton("取消", cancel);
		}
		// The dialog is created but not shown, so the caller must call show() on it.
		return builder.create();
	}
	public static void toast(Context context, String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
