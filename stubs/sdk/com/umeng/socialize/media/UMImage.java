/* Stand-in for the UMeng social SDK (a sign-in and share service, not rebuilt here): an image to share, from a resource or a URL. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	public UMImage(Context context, int resId) {
	}

	public UMImage(Context context, String url) {
	}
}
