package com.example.cloudvideo.network;

import com.lidroid.xutils.HttpUtils;

/** 联网 */
public class NetWorkUtil {
	private static HttpUtils httpUtils = new HttpUtils(1000*30);

	public static void request() {
		httpUtils = new HttpUtils(1000*30);
		httpUtils.configCurrentHttpCacheExpiry(10L);
	}
}
