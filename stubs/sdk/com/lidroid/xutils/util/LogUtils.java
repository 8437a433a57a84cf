/* Stand-in for xUtils 2's LogUtils: error logging that allowE turns on. */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
	public static boolean allowE = true;

	public static void e(String msg) {
		if (allowE) {
			Log.e("LogUtils", msg);
		}
	}
}
