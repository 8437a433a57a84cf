/*
 * Keeps one app-wide list of activities added with addActivity, so that exit can finish them all
 * at once. removeActivity drops one, and exit then empties the list.
 */
package com.example.cloudvideo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 退出程序：关闭所有打开的界面
 */
public class ExitUtil {
	private static ExitUtil instance = new ExitUtil();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ExitUtil getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void exit() {
		// Loops over a copy so any removeActivity call made during the loop cannot disturb the
		// iteration.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
