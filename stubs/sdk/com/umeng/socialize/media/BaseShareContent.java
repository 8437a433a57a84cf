/* Stand-in for the UMeng social SDK (a sign-in and share service, not rebuilt here): the content of a share. */
package com.umeng.socialize.media;

public class BaseShareContent {
	private String shareContent, title, targetUrl;
	private UMImage shareImage;

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}
}
