/* Stand-in for the UMeng social SDK (a sign-in and share service, not rebuilt here): a platform's single sign-on handler. */
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}

	public void addToSocialSDK() {
	}
}
