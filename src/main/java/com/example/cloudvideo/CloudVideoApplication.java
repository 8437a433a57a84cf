/*
 * Sets up app-wide services when the process starts, then sends two AES-encrypted POST requests
 * that run without waiting for a reply. onCreate configures the image loader's memory and disk
 * caches, creates cache directories, sets library logging from the DEBUG flag, starts the FIR and
 * JPush SDKs and opens the LitePal database, then calls uploadDriveIdToServer and
 * updateSofftVersion. Both requests serialize a small map with Gson, encrypt it into a single
 * "data" body field, and act only on a response whose "code" is "0". The update check stores the
 * server's message and URL in fields read through the getters, which stay null until the
 * asynchronous reply arrives.
 */
package com.example.cloudvideo;

import com.example.cloudvideo.network.NetWorkConfig;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.network.AesUtil;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.Utils;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import im.fir.sdk.FIR;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePalApplication;
import org.litepal.tablemanager.Connector;

public class CloudVideoApplication extends LitePalApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inSampleSize 2, decodes that use these options return half width and half height,
		// so a quarter of the pixels; for example, a 1000x800 source decodes to 500x400.
		options.inSampleSize = 2;
		// 对universalImageLoaderJar包初始化
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.ARGB_8888)
				.decodingOptions(options).resetViewBeforeLoading(true).build();

		// The disk cache lives in the directory named by Contants.PicCachePath, and
		// UnlimitedDiskCache never evicts files by total size.
		File fileCacheFile = StorageUtils.getOwnCacheDirectory(this, Contants.PicCachePath);

		// Memory keeps one decoded size per image URI, weakly referenced so the garbage collector
		// can reclaim bitmaps, capped at 480x800, with three loader threads taking tasks first in,
		// first out.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
				.denyCacheImageMultipleSizesInMemory().diskCache(new UnlimitedDiskCache(fileCacheFile))
				.memoryCache(new WeakMemoryCache()).memoryCacheExtraOptions(480, 800).threadPoolSize(3)
				.threadPriority(3).tasksProcessingOrder(QueueProcessingType.FIFO)
				.defaultDisplayImageOptions(displayImageOptions).build();
		// ImageLoader must be initialized before any displayImage call, such as the avatar loads
		// in LeftMenuFragment, so this runs early in onCreate.
		ImageLoader.getInstance().init(configuration);
		Utils.createAllCacheFiles();
		// 对LogUtils进行配置
		LogUtils.allowE = BuildConfig.DEBUG;
		// FIR初始化
		FIR.init(this);
		// 极光推送初始化
		JPushInterface.init(this);
		JPushInterface.setDebugMode(BuildConfig.DEBUG); // 关闭日志
		// Opens the LitePal database now, so later DataSupport queries such as the profile lookup
		// in LeftMenuFragment find it ready.
		Connector.getDatabase();

		uploadDriveIdToServer();
		// 当前APP是否需要更新
		updateSofftVersion();
	}

	/**
	 * Sends a request only when nothing non-blank is stored under "device_id_is_upload" and the
	 * network status is not NETWORK_NONE; otherwise it returns without a request.
	 */
	public void uploadDriveIdToServer() {
		String device_id_is_upload = SPUtils.getInstance(getApplicationContext()).getData("device_id_is_upload", null);
		// A null, empty or whitespace-only stored value all count as not yet uploaded.
		boolean is_update = device_id_is_upload == null || TextUtils.isEmpty(device_id_is_upload.trim()) ? true : false;
		// 0 表示无网络
		if (is_update && Utils.getNetWorkStatus(getApplicationContext()) != Contants.NETWORK_NONE) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("platform", "android");
			map.put("appversion", Utils.getSofftVersion(this));
			// Exceptions from reading the device id or encrypting are caught below, so a failure
			// skips the upload for this launch without stopping onCreate.
			try {
				map.put("uuid", Utils.getDeviceId(getApplicationContext()));
				String jsonstr = new GsonBuilder().serializeNulls().create().toJson(map);

				RequestParams requestParams = new RequestParams("UTF-8");
				requestParams.addBodyParameter("data", AesUtil.encrypt(jsonstr));
				HttpUtils httpUtils = new HttpUtils(Contants.TIME_OUT);
				httpUtils.configCurrentHttpCacheExpiry(10);
				httpUtils.send(HttpRequest.HttpMethod.POST,
						NetWorkConfig.UPLOAD_DRIVEID, requestParams,
						new RequestCallBack<String>() {

							// Failures are ignored; because no flag is saved, the upload is tried
							// again on the next launch.
							@Override
							public void onFailure(HttpException arg0, String arg1) {

							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								if (arg0 != null) {
									String json = arg0.result;
									if (json != null && !TextUtils.isEmpty(json.trim())) {
										LogUtils.e("json-->" + json);
										try {
											JSONObject jsonObject = new JSONObject(json);
											String code = jsonObject.optString("code");
											String msg = jsonObject.optString("msg");
											String result = jsonObject.optString("result");
											// Only a trimmed code of "0" counts as success; saving
											// the device id as the flag value makes the non-blank
											// check above skip the upload from then on.
											if (code != null && "0".equals(code.trim())) {
												SPUtils.getInstance(getApplicationContext()).saveData(
														"device_id_is_upload", Utils.getDeviceId(getApplicationContext()));
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Written from updateSofftVersion's callback. It is null until a successful reply, and empty
	 * if the reply lacks the key, because optString returns "" for a missing key.
	 */
	private String updateInfoString;
	private String updateUrl;

	/**
	 * Builds the same request shape as the device-id upload but without a uuid or a once-only
	 * flag, so it runs on every launch that has a network.
	 */
	public void updateSofftVersion() {
		// 0 表示无网络
		if (Utils.getNetWorkStatus(getApplicationContext()) != Contants.NETWORK_NONE) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("platform", "android");
			map.put("appversion", Utils.getSofftVersion(this));
			try {
				String jsonstr = new GsonBuilder().serializeNulls().create().toJson(map);
				RequestParams requestParams = new RequestParams("UTF-8");
				requestParams.addBodyParameter("data", AesUtil.encrypt(jsonstr));
				HttpUtils httpUtils = new HttpUtils(Contants.TIME_OUT);
				httpUtils.configCurrentHttpCacheExpiry(10);
				httpUtils.send(HttpRequest.HttpMethod.POST, NetWorkConfig.UPDATE_SOFTWARE_URL, requestParams,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException arg0, String arg1) {

							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								if (arg0 != null) {
									String json = arg0.result;
									if (json != null && !TextUtils.isEmpty(json.trim())) {
										LogUtils.e("json-->" + json);
										try {
											JSONObject jsonObject = new JSONObject(json);
											if (jsonObject != null) {
												String code = jsonObject.optString("code");
												String msg = jsonObject.optString("msg");
												String result = jsonObject.optString("result");
												if (code != null && "0".equals(code.trim())) {
													// "result" holds a JSON string that is parsed a
													// second time; if it is not valid JSON, the
													// JSONException is caught and both fields keep their
													// previous values.
													jsonObject = new JSONObject(result);
													if (jsonObject != null) {
														String massage = jsonObject.optString("message");
														String url = jsonObject.optString("url");
														setUpdateInfoString(massage);
														setUpdateUrl(url);
													}
												}
											}

										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Null means no update information has arrived yet, since the request may still be in flight
	 * when this is read.
	 */
	public String getUpdateInfoString() {
		return updateInfoString;
	}

	public void setUpdateInfoString(String updateInfoString) {
		this.updateInfoString = updateInfoString;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

}
