/* Stand-in for the UMeng analytics SDK's AnalyticsConfig: does nothing. */
package com.umeng.analytics;

public class AnalyticsConfig {
	public static void enableEncrypt(boolean encrypt) {
	}
}
