/*
 * Keeps one static xUtils HttpUtils client built with the app timeout. request() replaces that
 * client with a fresh one and sets its current HTTP cache expiry to 10.
 */
package com.example.cloudvideo.network;

import com.example.cloudvideo.contants.Contants;
import com.lidroid.xutils.HttpUtils;

/** 联网 */
public class NetWorkUtil {
	private static HttpUtils httpUtils = new HttpUtils(Contants.TIME_OUT);

	public static void request() {
		httpUtils = new HttpUtils(Contants.TIME_OUT);
		httpUtils.configCurrentHttpCacheExpiry(10L);
	}
}
