/* Stand-in for the UMeng social SDK (a sign-in and share service, not rebuilt here): the content of a share, which goes to the platform's app. */
package com.umeng.socialize.media;

public class BaseShareContent {
	public void setShareContent(String shareContent) {
	}

	public void setTitle(String title) {
	}

	public void setTargetUrl(String targetUrl) {
	}

	public void setShareImage(UMImage shareImage) {
	}
}
