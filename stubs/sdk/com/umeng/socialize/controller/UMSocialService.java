/* Stand-in for the UMeng social SDK (a sign-in and share service, not rebuilt here).
 * Each call is answered at once as the platform does on success, with one local account per
 * platform on this device; a share is answered with 200.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();

	public SocializeConfig getConfig() {
		return config;
	}

	/** The platform's user id of the local account. */
	private static String uid(SHARE_MEDIA platform) {
		return "local_" + platform.name().toLowerCase();
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		Bundle value = new Bundle();
		value.putString("uid", uid(platform));
		if (platform == SHARE_MEDIA.WEIXIN) {
			value.putString("openid", uid(platform));
		}
		value.putString("access_token", "token_" + uid(platform));
		listener.onComplete(value, platform);
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		Map<String, Object> info = new HashMap<String, Object>();
		String name = platform.name().toLowerCase() + "用户";
		if (platform == SHARE_MEDIA.WEIXIN) {
			info.put("openid", uid(platform));
			info.put("nickname", name);
			info.put("sex", Integer.valueOf(1));
		} else {
			info.put("uid", uid(platform));
			info.put("screen_name", name);
			info.put("gender", platform == SHARE_MEDIA.QQ ? "男" : "1");
		}
		listener.onComplete(200, info);
	}

	/** Each share answers the listener passed with it, so a registered one adds nothing here. */
	public void registerListener(SocializeListeners.SnsPostListener listener) {
	}

	public void unregisterListener(SocializeListeners.SnsPostListener listener) {
	}

	/** The content goes to the platform's app, which does not run here. */
	public void setShareMedia(BaseShareContent media) {
	}

	public void setShareContent(String content) {
	}

	public void setShareImage(UMImage image) {
	}

	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		listener.onComplete(platform, 200, new SocializeEntity());
	}
}
