/*
 * Keeps one shared instance that reads and writes string values in the app-private preferences
 * file "cloudvideo"; storing null deletes the key instead of writing it.
 */
package com.example.cloudvideo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地键值存储
 */
public class SPUtils {
	private static SPUtils instance;
	private SharedPreferences preferences;

	public static synchronized SPUtils getInstance(Context context) {
		if (instance == null) {
			instance = new SPUtils();
		}
		// This runs on every call, even when the instance already exists, and reads from the
		// application context, so an Activity passed in is not the context used.
		instance.preferences = context.getApplicationContext().getSharedPreferences("cloudvideo", Context.MODE_PRIVATE);
		return instance;
	}

	public String getData(String key) {
		return getData(key, null);
	}

	public String getData(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	/** 保存null时清除该键 */
	public void saveData(String key, String value) {
		if (value == null) {
			// commit() writes synchronously, so the change is on disk before saveData returns.
			preferences.edit().remove(key).commit();
		} else {
			preferences.edit().putString(key, value).commit();
		}
	}
}
