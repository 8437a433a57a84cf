/* Stand-in for the UMeng social SDK (a sign-in and share service, not rebuilt here): a QQ SSO handler with its app id and key. */
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {
	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}
}
