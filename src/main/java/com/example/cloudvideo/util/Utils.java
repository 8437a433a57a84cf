/*
 * Static helpers over Android system services and plain values that hold no state of their own.
 * The one exception is getDeviceId, which persists its result through SPUtils so that later calls
 * return the same id; cache directories come from paths in Contants.
 */
package com.example.cloudvideo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.example.cloudvideo.contants.Contants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 工具类
 */
public class Utils {

	/** 网络状态：0无网络 1 wifi 2 移动网络 */
	public static int getNetWorkStatus(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated the same as having no connection.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return Contants.NETWORK_NONE;
		}
		// Any connected type other than WIFI, such as mobile or ethernet, is reported as
		// NETWORK_GPRS.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? Contants.NETWORK_WIFI : Contants.NETWORK_GPRS;
	}

	/** 当前软件版本名 */
	public static String getSofftVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Any failure, including a package that cannot be found, gives an empty string rather
			// than null.
			return "";
		}
	}

	/** 设备唯一标识，第一次生成后保存 */
	public static String getDeviceId(Context context) {
		SPUtils spUtils = SPUtils.getInstance(context);
		String deviceId = spUtils.getData(Contants.DEVICE_ID);
		// Lookup order is the stored value, then ANDROID_ID, then a random UUID; a null, empty or
		// whitespace-only value falls through to the next source.
		if (deviceId == null || TextUtils.isEmpty(deviceId.trim())) {
			deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (deviceId == null || TextUtils.isEmpty(deviceId.trim())) {
				deviceId = UUID.randomUUID().toString();
			}
			// Whatever was chosen is saved, so a generated UUID is reused on later calls until the
			// preferences are cleared.
			spUtils.saveData(Contants.DEVICE_ID, deviceId);
		}
		return deviceId;
	}

	/** 屏幕宽高 [宽,高] */
	public static int[] getScreenWithAndHeight(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	public static int getSDKVersionInt() {
		return Build.VERSION.SDK_INT;
	}

	/** 缓存根目录 */
	public static String getFilePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static void createAllCacheFiles() {
		String[] paths = { Contants.cachePath, Contants.PicCachePath, Contants.ApkCachePath, Contants.VideoCachePath };
		for (String path : paths) {
			// mkdirs also creates missing parents; its result is ignored, so an existing directory
			// and a failed creation both pass silently.
			new File(path).mkdirs();
		}
	}

	public static boolean isPhoneNumberValid(String phone) {
		// Accepts exactly 11 digits where the first is 1 and the second is 3 to 9. For example,
		// "13800000000" matches and "12800000000" does not.
		return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
	}

	/** 图片压缩：边长不超过800，大小不超过100K */
	public static Bitmap comp(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// inSampleSize doubles until the longer side divided by it is at most 800. Example: for
		// 3000x2000, 3000/2=1500 is still over 800, while 3000/4=750 is not, so the image is
		// decoded at 1/4 scale.
		while (Math.max(image.getWidth(), image.getHeight()) / options.inSampleSize > 800) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, options);
		int quality = 90;
		baos.reset();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality drops from 90 in steps of 10 while the JPEG is larger than 100 KB. It stops at
		// 10 even if the data is still larger, so the returned image can exceed 100 KB.
		while (baos.toByteArray().length > 100 * 1024 && quality > 10) {
			quality -= 10;
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
	}

	/** 与当前时间相差多久 */
	public static String dateAndNowDateChanBie(long createTime) {
		// Whole minutes elapsed. A createTime in the future gives a negative value, which falls
		// into "刚刚".
		long minutes = (System.currentTimeMillis() - createTime) / 60000;
		if (minutes < 1) {
			return "刚刚";
		}
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		// Example: 90 minutes gives "1小时前", and 2 days 5 hours gives "2天前"; 30 days or more prints
		// the date instead.
		if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		if (minutes < 30 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(createTime));
	}

	/** 距结束时间的倒计时 [天,时,分,秒] */
	public static long[] getCountDown(long endTime) {
		// An end time in the past is clamped to 0, so every field is 0. Example: 90061 seconds
		// left gives [1, 1, 1, 1].
		long seconds = Math.max(0, (endTime - System.currentTimeMillis()) / 1000);
		return new long[] { seconds / 86400, seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60 };
	}

	/** 去掉数字末尾多余的0和小数点 */
	public static String subZeroAndDot(String number) {
		// Only acts when a dot appears after the first character, so ".50" and "100" are returned
		// as they are.
		if (number != null && number.indexOf(".") > 0) {
			// The reluctant "0+?$" still removes every trailing zero because it is anchored to the
			// end. Examples: "12.500" becomes "12.5", and "3.00" becomes "3." and then "3".
			number = number.replaceAll("0+?$", "").replaceAll("[.]$", "");
		}
		return number;
	}
}
