/*
 * Stand-in for the JPush push SDK (a push service, not rebuilt here): the calls the app makes.
 * Alias and tag calls are answered at once through the callback as the service does on success.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
	public static void init(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		callback.gotResult(0, alias, null);
	}

	public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
		callback.gotResult(0, null, tags);
	}

	/** Keeps the tags the service accepts: non-empty letters, digits, _ and the CJK range. */
	public static Set<String> filterValidTags(Set<String> tags) {
		Set<String> valid = new LinkedHashSet<String>();
		for (String tag : tags) {
			if (tag != null && tag.matches("[\\w\\u4e00-\\u9fa5@!#$&*+=.|]{1,40}")) {
				valid.add(tag);
			}
		}
		return valid;
	}
}
