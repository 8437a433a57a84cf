/* Stand-in for the UMeng social SDK (a sign-in and share service, not rebuilt here): a QQ SSO handler with its app id and key. */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}
}
