/*
 * Stand-in for LitePal's LitePalApplication (not served by any registry): keeps the application
 * context for the database calls of the LitePal replacement in stubs/.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}

	public static Context getContext() {
		return context;
	}
}
