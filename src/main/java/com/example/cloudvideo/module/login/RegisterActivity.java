package com.example.cloudvideo.module.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.TitleBarManager;
import com.example.cloudvideo.network.AesUtil;
import com.example.cloudvideo.network.NetWorkConfig;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 短信验证：注册(type 1)或找回密码(type 2)的第一步，验证通过后进入RegisterNextActivity
 */
public class RegisterActivity extends BaseActivity {
	private static final int NEXT_CODE = 1 << 4 | 3;
	private EditText phoneEdit, codeEdit;
	private Button getCodeButton, nextButton;
	private ProgressDialog progressDialog;
	private int intType;

	@Override
	public void initViews() {
		if (getIntent().getExtras() != null) {
			intType = getIntent().getExtras().getInt("type", 1);
		}
		setContentView(R.layout.activity_register);
		new TitleBarManager(this, 2 == intType ? "找回密码" : "注册", true, false);
		phoneEdit = (EditText) findViewById(R.id.edit_phone);
		codeEdit = (EditText) findViewById(R.id.edit_code);
		getCodeButton = (Button) findViewById(R.id.button_get_code);
		nextButton = (Button) findViewById(R.id.button_next);
	}

	@Override
	public void initData() {

	}

	@Override
	public void addLisenter() {
		getCodeButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final String phone = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastAlone.showToast(this, "手机号不能为空", Toast.LENGTH_LONG);
			return;
		}
		if (!Utils.isPhoneNumberValid(phone)) {
			ToastAlone.showToast(this, "手机号不合法", Toast.LENGTH_LONG);
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("type", intType + "");
		if (v == getCodeButton) {
			sendToServer(NetWorkConfig.GET_SMS_CODE, params, "正在发送验证码,请稍后...", new Runnable() {
				@Override
				public void run() {
					ToastAlone.showToast(RegisterActivity.this, "验证码已发送", Toast.LENGTH_LONG);
				}
			});
		}
		if (v == nextButton) {
			final String code = codeEdit.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				ToastAlone.showToast(this, "验证码不能为空", Toast.LENGTH_LONG);
				return;
			}
			params.put("code", code);
			sendToServer(NetWorkConfig.CHECK_SMS_CODE, params, "正在验证,请稍后...", new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(RegisterActivity.this, RegisterNextActivity.class);
					intent.putExtra("phone", phone);
					intent.putExtra("code", code);
					intent.putExtra("type", intType);
					startActivityForResult(intent, NEXT_CODE);
				}
			});
		}
	}

	/** 提交请求，成功(code为0)时执行onSuccess，否则提示服务器的信息 */
	private void sendToServer(String url, Map<String, String> params, String tip, final Runnable onSuccess) {
		if (Utils.getNetWorkStatus(this) == 0) {
			ToastAlone.showToast(this, "无网络链接", Toast.LENGTH_LONG);
			return;
		}
		params.put("platform", "android");
		params.put("appversion", Utils.getSofftVersion(this));
		progressDialog = ProgressDialog.show(this, "稍后", tip);
		try {
			RequestParams requestParams = new RequestParams("UTF-8");
			requestParams.addBodyParameter("data", AesUtil.encrypt(new GsonBuilder().serializeNulls().create().toJson(params)));
			HttpUtils httpUtils = new HttpUtils(30 * 1000);
			httpUtils.configCurrentHttpCacheExpiry(10L);
			httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String err) {
					progressDialog.cancel();
					ToastAlone.showToast(RegisterActivity.this, "请求失败", Toast.LENGTH_LONG);
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					progressDialog.cancel();
					try {
						LogUtils.e("json-->" + arg0.result);
						JSONObject jsonObject = new JSONObject(arg0.result);
						String code = jsonObject.optString("code");
						String msg = jsonObject.optString("msg");
						if ("0".equals(code.trim())) {
							onSuccess.run();
						} else {
							ToastAlone.showToast(RegisterActivity.this, TextUtils.isEmpty(msg.trim()) ? "请求失败" : msg,
									Toast.LENGTH_LONG);
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastAlone.showToast(RegisterActivity.this, "请求失败", Toast.LENGTH_LONG);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog.cancel();
			ToastAlone.showToast(this, "请求失败", Toast.LENGTH_LONG);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (NEXT_CODE == requestCode && Activity.RESULT_OK == resultCode) {
			setResult(Activity.RESULT_OK, new Intent(this, LoginActivity.class));
			finish();
		}
	}
}
