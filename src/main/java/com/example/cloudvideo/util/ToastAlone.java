package com.example.cloudvideo.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 只显示一个Toast，新的替换旧的
 */
public class ToastAlone {
	private static Toast toast;

	public static void showToast(Context context, String text, int duration) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, text, duration);
		toast.show();
	}
}
