/* Stand-in for the UMeng social SDK (a sign-in and share service, not rebuilt here): the platforms and SSO handlers set on a service. */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	/** No platform app runs here, so a handler has nothing to hand back. */
	public void setSsoHandler(UMSsoHandler handler) {
	}

	/** The handler to hand an SSO activity result to; no SSO activity runs here, so none. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}

	public void setPlatforms(SHARE_MEDIA... media) {
	}
}
