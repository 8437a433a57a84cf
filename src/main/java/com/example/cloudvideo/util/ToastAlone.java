/*
 * Shows at most one toast from this class at a time: each call cancels the previous toast before
 * showing the new text, and a null context shows nothing.
 */
package com.example.cloudvideo.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 只显示一个Toast，新的替换旧的；界面已关闭(context为null)时不显示
 */
public class ToastAlone {
	private static Toast toast;

	public static void showToast(Context context, String text, int duration) {
		if (context == null) {
			return;
		}
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, text, duration);
		toast.show();
	}
}
