/*
 * Runs the second step of three account flows, chosen by the integer "type" extra: sign-up with a
 * nickname, reset of a forgotten password, and change of password for the logged-in user.
 * initViews reads the phone, code and type extras and binds the views. initData then adapts the
 * one shared form to the chosen flow, and onClick sends the finish button to one of three submit
 * methods. Each submit method checks the fields in a fixed order, puts the values in a map, turns
 * it into JSON with Gson, encrypts it with AesUtil and POSTs it with xUtils as a single "data"
 * field. A response whose "code" is "0" counts as success; sign-up also stores the returned user
 * locally and in preferences and posts it on EventBus.
 */
package com.example.cloudvideo.module.login;

import com.example.cloudvideo.network.NetWorkConfig;
import com.example.cloudvideo.contants.Contants;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.db.UserInfoDB;
import com.example.cloudvideo.module.BannerWebActivity;
import com.example.cloudvideo.network.AesUtil;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class RegisterNextActivity extends BaseActivity {
	private ImageButton backImButton;
	private TextView wanchengTextView, titleTextView, xieYiTextView;
	private EditText userNameEdit, passWordEdit, passWordAaginEdit;
	/**
	 * strUserName holds the nickname during sign-up but the old password during a password change,
	 * because both are read from userNameEdit. strPhone and strCode arrive as extras from the
	 * previous screen.
	 */
	private String strUserName, strPassWord, strPhone, strCode;
	/**
	 * Flow selector taken from the "type" extra: 1 is sign-up, 2 is reset and 3 is change. With no
	 * extras it stays 0, and then the finish button matches no branch and does nothing.
	 */
	private int intType;
	private HttpUtils httpUtils;
	private RequestParams requestParams;
	/**
	 * Shared by every submit method and its callbacks. It is assigned before the request is sent,
	 * and onFailure, onSuccess and the outer catch each cancel it.
	 */
	private ProgressDialog progressDialog;
	private View topView;
	private CheckBox xieYiCheckBox;
	private LinearLayout xieYiLayout;

	@Override
	public void initViews() {
		// When there are no extras, strPhone and strCode stay null and intType stays 0.
		if (getIntent().getExtras() != null) {
			strPhone = getIntent().getExtras().getString("phone");
			strCode = getIntent().getExtras().getString("code");
			intType = getIntent().getExtras().getInt("type");
		}
		// The layout must be set before the findViewById lookups below, or they would return null.
		// initData and addLisenter rely on the views bound here, so this method has to run first.
		setContentView(R.layout.activity_register_next);
		backImButton = (ImageButton) findViewById(R.id.imbutton_back);
		wanchengTextView = (TextView) findViewById(R.id.textView_wancheng);
		userNameEdit = (EditText) findViewById(R.id.edit_nicheng);
		passWordEdit = (EditText) findViewById(R.id.edit_passwrod_one);
		passWordAaginEdit = (EditText) findViewById(R.id.edit_passwrod_two);
		topView = findViewById(R.id.view_top);
		titleTextView = (TextView) findViewById(R.id.textView_title);
		xieYiCheckBox = (CheckBox) findViewById(R.id.checkbox_argee_xieyi);
		xieYiLayout = (LinearLayout) findViewById(R.id.linear_xieyi);
		xieYiTextView = (TextView) findViewById(R.id.textView_xieyi);
	}

	@Override
	public void initData() {
		// Reset flow: the nickname field is hidden and made non-editable, so only the two
		// new-password fields remain. The agreement row is hidden because only the sign-up path
		// checks the agreement box.
		if (2 == intType) {
			userNameEdit.setVisibility(View.GONE);
			topView.setVisibility(View.VISIBLE);
			xieYiLayout.setVisibility(View.GONE);
			titleTextView.setText("重置密码");
			userNameEdit
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
			userNameEdit.setInputType(InputType.TYPE_NULL);
		}
		// Change flow: the nickname field is reused as a masked old-password input, which is why
		// updatePassWordToServer reads the old password from userNameEdit.
		if (3 == intType) {
			userNameEdit.setHint("请输入旧密码");
			userNameEdit.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			userNameEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			titleTextView.setText("修改密码");
			xieYiLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void addLisenter() {
		backImButton.setOnClickListener(this);
		wanchengTextView.setOnClickListener(this);
		xieYiTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The three view checks are independent ifs, and a clicked view matches at most one of
		// them.
		if (v == backImButton) {
			finish();
		}
		if (v == wanchengTextView) {
			// 1: register, 2: reset password, 3: change password
			if (1 == intType) {
				regiestUserToServer();
			} else if (2 == intType) {
				findPassWordByServer();
			} else if (3 == intType) {
				updatePassWordToServer();
			}
		}
		if (v == xieYiTextView) {
			Intent intent = new Intent(this, BannerWebActivity.class);
			// Opens the agreement page bundled in the app assets, passing its location to the web
			// activity through the "uri" extra.
			intent.putExtra("uri", "file:///android_asset/xieyi.htm");
			startActivity(intent);
		}
	}

	public void regiestUserToServer() {
		// The checks run in a fixed order, and the first one that fails shows a toast and returns.
		// Only one message therefore appears per tap, and no request starts until every check
		// passes.
		if (Utils.getNetWorkStatus(this) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(this, "无网络链接", Toast.LENGTH_LONG);
			return;
		}
		if (userNameEdit.getText() == null) {
			ToastAlone.showToast(this, "昵称不能为空", Toast.LENGTH_LONG);
			return;
		}
		strUserName = userNameEdit.getText().toString();
		// Blank checks trim the text, so a nickname made only of spaces, such as "   ", is
		// rejected.
		if (strUserName == null || TextUtils.isEmpty(strUserName.trim())) {
			ToastAlone.showToast(this, "昵称不能为空", Toast.LENGTH_LONG);
			return;
		}
		if (passWordEdit.getText() == null) {
			ToastAlone.showToast(this, "密码不能为空", Toast.LENGTH_LONG);
			return;
		}
		strPassWord = passWordEdit.getText().toString();
		if (strPassWord == null || TextUtils.isEmpty(strPassWord.trim())) {
			ToastAlone.showToast(this, "密码不能为空", Toast.LENGTH_LONG);
			return;
		}
		if (passWordAaginEdit.getText() == null) {
			ToastAlone.showToast(this, "再次密码不能为空", Toast.LENGTH_LONG);
			return;
		}
		String againPass = passWordAaginEdit.getText().toString();
		if (againPass == null || TextUtils.isEmpty(againPass.trim())) {
			ToastAlone.showToast(this, "再次密码不能为空", Toast.LENGTH_LONG);
			return;
		}
		// This comparison is exact and does not trim. "abc1" and "abc1 " both pass the blank
		// checks but count as different here.
		if (!strPassWord.equals(againPass)) {
			ToastAlone.showToast(this, "两次输入的密码不一致", Toast.LENGTH_LONG);
			return;
		}
		if (!xieYiCheckBox.isChecked()) {
			ToastAlone.showToast(this, "请同意用户协议", Toast.LENGTH_LONG);
			return;
		}
		// The dialog stays visible until a callback or the outer catch cancels it.
		progressDialog = ProgressDialog.show(this, "稍后", "正在提交信息,请稍后...");
		progressDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("platform", "android");
		params.put("appversion", Utils.getSofftVersion(this));
		// The phone number from the previous screen is sent as both the login name and the phone.
		params.put("username", strPhone);
		params.put("password", strPassWord);
		params.put("code", strCode);
		params.put("nickName", strUserName);
		params.put("phone", strPhone);
		params.put("uuid", Utils.getDeviceId(this));
		try {
			requestParams = new RequestParams("UTF-8");
			// serializeNulls keeps keys whose value is null. For example, a missing "code" extra
			// is sent as "code":null instead of being dropped from the JSON.
			Gson gson = new GsonBuilder().serializeNulls().create();
			String daString = gson.toJson(params);
			// The whole map travels encrypted inside one form field named "data", not as separate
			// form parameters.
			requestParams.addBodyParameter("data",
					AesUtil.encrypt(daString));
			// A new HttpUtils and a new RequestParams are created on each submit, replacing the
			// ones held in the fields.
			httpUtils = new HttpUtils(Contants.TIME_OUT);
			httpUtils.configCurrentHttpCacheExpiry(10L);
			httpUtils.send(HttpRequest.HttpMethod.POST,
					NetWorkConfig.REGISTER_TO_SERVER,
					requestParams, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String err) {
							progressDialog.cancel();
							ToastAlone.showToast(RegisterNextActivity.this,
									"请求失败", Toast.LENGTH_LONG);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							progressDialog.cancel();
							if (arg0 == null) {
								ToastAlone.showToast(RegisterNextActivity.this,
										"请求失败", Toast.LENGTH_LONG);
								return;
							}
							// result holds the raw response body as text.
							String json = arg0.result;
							LogUtils.e("json-->" + json);
							if (json == null || TextUtils.isEmpty(json.trim())) {
								ToastAlone.showToast(RegisterNextActivity.this,
										"请求失败", Toast.LENGTH_LONG);
								return;
							}
							try {
								JSONObject jsonObject = new JSONObject(json);
								// optString returns an empty string for a missing key, so a
								// response with no "code" goes to the error branch.
								String code = jsonObject.optString("code");
								String msg = jsonObject.optString("msg");
								// On success, "result" must be JSON text whose fields map onto
								// UserInfoDB; if it is blank, a failure toast is shown instead.
								String result = jsonObject.optString("result");
								if (code != null
										&& "0".equals(code.trim())) {
									if (result == null
											|| TextUtils.isEmpty(result.trim())) {
										ToastAlone.showToast(
												RegisterNextActivity.this,
												"请求失败", Toast.LENGTH_LONG);
										return;
									}
									Gson gson = new GsonBuilder()
											.serializeNulls().create();
									Type type = new TypeToken<UserInfoDB>() {
									}.getType();
									UserInfoDB userInfoDB = gson.fromJson(
											result, type);
									// Copies the parsed id into userId as text; for example, id 42
									// becomes "42". That string is the key for the local lookup
									// below and for the LOGIN_USER preference.
									userInfoDB.setUserId(userInfoDB.getId()
											+ "");
									List<UserInfoDB> listuser = DataSupport
											.where("userId=?",
													userInfoDB.getUserId())
											.find(UserInfoDB.class);
									// Insert-or-update step. If a local row with the same userId
									// exists, the record is updated by that row's id, and it is
									// saved as a new row when update reports 0 or -1. If no row
									// matches, it is saved directly.
									if (listuser != null && listuser.size() > 0) {
										long id = listuser.get(0).getId();
										int index = userInfoDB.update(id);
										if (index == -1 || index == 0) {
											userInfoDB.save();
										}
									} else {
										userInfoDB.save();
									}
									ToastAlone.showToast(
											RegisterNextActivity.this, "注册成功",
											Toast.LENGTH_LONG);
									// LOGIN_USER stores the userId that updatePassWordToServer
									// later reads, and LOGIN_TYPE is set to "0" alongside it.
									SPUtils.getInstance(
											RegisterNextActivity.this)
											.saveData("LOGIN_USER",
													userInfoDB.getUserId());
									SPUtils.getInstance(RegisterNextActivity.this).saveData("LOGIN_TYPE", "0");
									// Subscribers receive the stored user object. RESULT_OK then
									// tells the calling screen that sign-up finished before this
									// screen closes.
									EventBus.getDefault().post(userInfoDB);
									setResult(RESULT_OK, new Intent());
									finish();
								}else {
									// A non-blank server message is shown as is; otherwise a
									// generic failure toast appears.
									if (msg == null
											|| TextUtils.isEmpty(msg.trim())) {
										ToastAlone.showToast(
												RegisterNextActivity.this,
												"请求失败", Toast.LENGTH_LONG);
									} else {
										ToastAlone.showToast(
												RegisterNextActivity.this, msg,
												Toast.LENGTH_LONG);
									}
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastAlone.showToast(RegisterNextActivity.this,
										"请求失败", Toast.LENGTH_LONG);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog.cancel();
			ToastAlone.showToast(this, "请求失败", Toast.LENGTH_LONG);
		}
	}

	/**
	 * Reset: checks only the two new-password fields, then posts the phone, the new password and
	 * the verification code. On success it returns RESULT_OK and closes without a toast.
	 */
	public void findPassWordByServer() {
		if (passWordEdit.getText() == null) {
			ToastAlone.showToast(this, "密码不能为空", Toast.LENGTH_LONG);
			return;
		}
		strPassWord = passWordEdit.getText().toString();
		if (strPassWord == null || TextUtils.isEmpty(strPassWord.trim())) {
			ToastAlone.showToast(this, "密码不能为空", Toast.LENGTH_LONG);
			return;
		}
		if (passWordAaginEdit.getText() == null) {
			ToastAlone.showToast(this, "再次密码不能为空", Toast.LENGTH_LONG);
			return;
		}
		String againPass = passWordAaginEdit.getText().toString();
		if (againPass == null || TextUtils.isEmpty(againPass.trim())) {
			ToastAlone.showToast(this, "再次密码不能为空", Toast.LENGTH_LONG);
			return;
		}
		if (!strPassWord.equals(againPass)) {
			ToastAlone.showToast(this, "两次输入的密码不一致", Toast.LENGTH_LONG);
			return;
		}
		progressDialog = ProgressDialog.show(this, "稍后", "正在提交信息,请稍后...");
		progressDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("platform", "android");
		params.put("appversion", Utils.getSofftVersion(this));
		params.put("username", strPhone);
		params.put("password", strPassWord);
		params.put("code", strCode);
		try {
			requestParams = new RequestParams("UTF-8");
			Gson gson = new GsonBuilder().serializeNulls().create();
			String daString = gson.toJson(params);
			requestParams.addBodyParameter("data",
					AesUtil.encrypt(daString));
			httpUtils = new HttpUtils(Contants.TIME_OUT);
			httpUtils.configCurrentHttpCacheExpiry(10L);
			httpUtils.send(HttpRequest.HttpMethod.POST,
					NetWorkConfig.FIND_PASSWORD_SERVER,
					requestParams, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String err) {
							progressDialog.cancel();
							ToastAlone.showToast(RegisterNextActivity.this,
									"请求失败", Toast.LENGTH_LONG);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							progressDialog.cancel();
							if (arg0 == null) {
								ToastAlone.showToast(RegisterNextActivity.this,
										"请求失败", Toast.LENGTH_LONG);
								return;
							}
							String json = arg0.result;
							LogUtils.e("json-->" + json);
							if (json == null || TextUtils.isEmpty(json.trim())) {
								ToastAlone.showToast(RegisterNextActivity.this,
										"请求失败", Toast.LENGTH_LONG);
								return;
							}
							try {
								JSONObject jsonObject = new JSONObject(json);
								String code = jsonObject.optString("code");
								String msg = jsonObject.optString("msg");
								// The result value is read but ignored; success depends only on
								// "code".
								jsonObject.optString("result");
								if (code != null
										&& "0".equals(code.trim())) {
									setResult(RESULT_OK, new Intent());
									finish();
								}else {
									if (msg == null
											|| TextUtils.isEmpty(msg.trim())) {
										ToastAlone.showToast(
												RegisterNextActivity.this,
												"请求失败", Toast.LENGTH_LONG);
									} else {
										ToastAlone.showToast(
												RegisterNextActivity.this, msg,
												Toast.LENGTH_LONG);
									}
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastAlone.showToast(RegisterNextActivity.this,
										"请求失败", Toast.LENGTH_LONG);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog.cancel();
			ToastAlone.showToast(this, "请求失败", Toast.LENGTH_LONG);
		}
	}

	/**
	 * Change: checks the old password, the new password and the repeat, then posts the stored
	 * userId along with the old and new passwords.
	 */
	public void updatePassWordToServer() {
		if (Utils.getNetWorkStatus(this) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(this, "无网络链接", Toast.LENGTH_LONG);
			return;
		}
		if (userNameEdit.getText() == null) {
			ToastAlone.showToast(this, "旧密码不能为空", Toast.LENGTH_LONG);
			return;
		}
		strUserName = userNameEdit.getText().toString();
		if (strUserName == null || TextUtils.isEmpty(strUserName.trim())) {
			ToastAlone.showToast(this, "旧密码不能为空", Toast.LENGTH_LONG);
			return;
		}
		if (passWordEdit.getText() == null) {
			ToastAlone.showToast(this, "新密码不能为空", Toast.LENGTH_LONG);
			return;
		}
		strPassWord = passWordEdit.getText().toString();
		if (strPassWord == null || TextUtils.isEmpty(strPassWord.trim())) {
			ToastAlone.showToast(this, "新密码不能为空", Toast.LENGTH_LONG);
			return;
		}
		if (passWordAaginEdit.getText() == null) {
			ToastAlone.showToast(this, "再次密码不能为空", Toast.LENGTH_LONG);
			return;
		}
		String againPass = passWordAaginEdit.getText().toString();
		if (againPass == null || TextUtils.isEmpty(againPass.trim())) {
			ToastAlone.showToast(this, "再次密码不能为空", Toast.LENGTH_LONG);
			return;
		}
		if (!strPassWord.equals(againPass)) {
			ToastAlone.showToast(this, "两次输入的密码不一致", Toast.LENGTH_LONG);
			return;
		}
		progressDialog = ProgressDialog.show(this, "稍后", "正在提交信息,请稍后...");
		progressDialog.show();
		// Reads the userId saved under LOGIN_USER, for example by the sign-up path. If it is
		// absent or blank, the userId key is left out of the map entirely instead of being sent as
		// null.
		String userId = SPUtils.getInstance(this).getData("LOGIN_USER", null);
		Map<String, String> params = new HashMap<String, String>();
		params.put("platform", "android");
		params.put("appversion", Utils.getSofftVersion(this));
		if (userId != null &&!TextUtils.isEmpty(userId.trim())) {
			params.put("userId", userId);
		}
		params.put("oldPassword", strUserName);
		params.put("newPassword", strPassWord);
		try {
			requestParams = new RequestParams("UTF-8");
			Gson gson = new GsonBuilder().serializeNulls().create();
			String daString = gson.toJson(params);
			requestParams.addBodyParameter("data",
					AesUtil.encrypt(daString));
			httpUtils = new HttpUtils(Contants.TIME_OUT);
			httpUtils.configCurrentHttpCacheExpiry(10L);
			httpUtils.send(HttpRequest.HttpMethod.POST,
					NetWorkConfig.UPDATE_PASSWORD_SERVER,
					requestParams, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String err) {
							progressDialog.cancel();
							ToastAlone.showToast(RegisterNextActivity.this,
									"请求失败", Toast.LENGTH_LONG);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							progressDialog.cancel();
							if (arg0 == null) {
								ToastAlone.showToast(RegisterNextActivity.this,
										"请求失败", Toast.LENGTH_LONG);
								return;
							}
							String json = arg0.result;
							LogUtils.e("json-->" + json);
							if (json == null || TextUtils.isEmpty(json.trim())) {
								ToastAlone.showToast(RegisterNextActivity.this,
										"请求失败", Toast.LENGTH_LONG);
								return;
							}
							try {
								JSONObject jsonObject = new JSONObject(json);
								String code = jsonObject.optString("code");
								String msg = jsonObject.optString("msg");
								jsonObject.optString("result");
								// On success it shows a toast and closes without calling
								// setResult, so the caller receives the default RESULT_CANCELED.
								if (code != null && "0".equals(code.trim())) {
									ToastAlone.showToast(
											RegisterNextActivity.this, "密码修改成功",
											Toast.LENGTH_LONG);
									finish();
								}else {
									if (msg == null
											|| TextUtils.isEmpty(msg.trim())) {
										ToastAlone.showToast(
												RegisterNextActivity.this,
												"请求失败", Toast.LENGTH_LONG);
									} else {
										ToastAlone.showToast(
												RegisterNextActivity.this, msg,
												Toast.LENGTH_LONG);
									}
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastAlone.showToast(RegisterNextActivity.this,
										"请求失败", Toast.LENGTH_LONG);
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
	protected void onDestroy() {
		super.onDestroy();
		// System.gc only asks the runtime to collect garbage, and the runtime may ignore the
		// request.
		System.gc();
	}
}
