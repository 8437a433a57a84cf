/*
 * Runs the SMS-code step for either registering or recovering a password. Either button first
 * requires a valid phone number. The code button asks the server to send a code, and the next
 * button checks the entered code with the server. Only a code the server accepts opens
 * RegisterNextActivity, which receives the phone, code and type. When that screen returns
 * RESULT_OK, this one also returns RESULT_OK and closes, so both steps end together.
 */
package com.example.cloudvideo.module.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.TitleBarManager;
import com.example.cloudvideo.network.NetWorkConfig;
import com.example.cloudvideo.network.ServerRequest;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 短信验证：注册(type 1)或找回密码(type 2)的第一步，验证通过后进入RegisterNextActivity
 */
public class RegisterActivity extends BaseActivity {
	/**
	 * Request code for RegisterNextActivity: 1 << 4 is 16, and 16 | 3 gives 19, which
	 * onActivityResult matches.
	 */
	private static final int NEXT_CODE = 1 << 4 | 3;
	private EditText phoneEdit, codeEdit;
	private Button getCodeButton, nextButton;
	/**
	 * Stays 0 when the intent has no extras, becomes 1 when extras lack the key, and only the
	 * value 2 picks the recovery title; it is sent as "type" and passed on to the next step.
	 */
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
		// Both buttons need the phone, so it is checked before working out which button was
		// clicked; an empty or invalid number stops either request.
		final String phone = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastAlone.showToast(this, "手机号不能为空", Toast.LENGTH_LONG);
			return;
		}
		if (!Utils.isPhoneNumberValid(phone)) {
			ToastAlone.showToast(this, "手机号不合法", Toast.LENGTH_LONG);
			return;
		}
		// One map serves both requests; the check request adds "code" to it below.
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("type", intType + "");
		if (v == getCodeButton) {
			ServerRequest.send(this, NetWorkConfig.GET_SMS_CODE, params, "正在发送验证码,请稍后...", new ServerRequest.CallBack() {
				@Override
				public void onSuccess(String result) {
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
			// The callback runs only when the server reports success, so a wrong code never opens
			// the next step; phone and code are final so the callback can forward them.
			ServerRequest.send(this, NetWorkConfig.CHECK_SMS_CODE, params, "正在验证,请稍后...", new ServerRequest.CallBack() {
				@Override
				public void onSuccess(String result) {
					Intent intent = new Intent(RegisterActivity.this, RegisterNextActivity.class);
					intent.putExtra("phone", phone);
					intent.putExtra("code", code);
					intent.putExtra("type", intType);
					startActivityForResult(intent, NEXT_CODE);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as backing out of the next step, leaves this screen open for
		// another try.
		if (NEXT_CODE == requestCode && Activity.RESULT_OK == resultCode) {
			setResult(Activity.RESULT_OK, new Intent(this, LoginActivity.class));
			finish();
		}
	}
}
