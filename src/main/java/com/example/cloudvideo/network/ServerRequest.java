/*
 * Sends every server call as one POST whose "data" field is the encrypted JSON of the caller's
 * params plus platform and appversion. A progress dialog showing the caller's tip stays up for the
 * request and is cancelled on every outcome after it appears. The response must be JSON with code,
 * msg and result. Only code "0" reaches the callback, with result as raw text. Any other code, a
 * network failure or unparsable JSON becomes a toast, so callers handle only success.
 */
package com.example.cloudvideo.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.util.Utils;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 请求服务器：加密参数，显示进度框；code为0时回调result，否则提示服务器的信息
 */
public class ServerRequest {

	/**
	 * Only success is delivered; every failure is reported to the user inside send.
	 */
	public interface CallBack {
		void onSuccess(String result);
	}

	public static void send(final Activity activity, String url, Map<String, String> params, String tip,
			final CallBack callBack) {
		// With no network, no dialog is shown and the callback is never called.
		if (Utils.getNetWorkStatus(activity) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(activity, "无网络链接", Toast.LENGTH_LONG);
			return;
		}
		// These keys go into the caller's own map, so that map still holds them after the call.
		params.put("platform", "android");
		params.put("appversion", Utils.getSofftVersion(activity));
		final ProgressDialog progressDialog = ProgressDialog.show(activity, "稍后", tip);
		try {
			RequestParams requestParams = new RequestParams("UTF-8");
			// serializeNulls keeps keys whose value is null in the JSON.
			requestParams.addBodyParameter("data", AesUtil.encrypt(new GsonBuilder().serializeNulls().create().toJson(params)));
			HttpUtils httpUtils = new HttpUtils(Contants.TIME_OUT);
			httpUtils.configCurrentHttpCacheExpiry(10L);
			httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String err) {
					progressDialog.cancel();
					ToastAlone.showToast(activity, "请求失败", Toast.LENGTH_LONG);
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					progressDialog.cancel();
					try {
						LogUtils.e("json-->" + arg0.result);
						JSONObject jsonObject = new JSONObject(arg0.result);
						// optString gives an empty string for a missing key, so a reply without
						// code falls to the failure branch.
						String code = jsonObject.optString("code");
						String msg = jsonObject.optString("msg");
						// The code is trimmed first, so " 0 " also counts as success.
						if ("0".equals(code.trim())) {
							// Callers parse this text themselves, for example with Gson.
							callBack.onSuccess(jsonObject.optString("result"));
						} else {
							// Shows the server's msg when it is not blank, otherwise a generic
							// failure text.
							ToastAlone.showToast(activity, TextUtils.isEmpty(msg.trim()) ? "请求失败" : msg, Toast.LENGTH_LONG);
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastAlone.showToast(activity, "请求失败", Toast.LENGTH_LONG);
					}
				}
			});
		} catch (Exception e) {
			// Errors raised while building or sending the request, such as in encryption, close
			// the dialog before the toast is shown.
			e.printStackTrace();
			progressDialog.cancel();
			ToastAlone.showToast(activity, "请求失败", Toast.LENGTH_LONG);
		}
	}
}
