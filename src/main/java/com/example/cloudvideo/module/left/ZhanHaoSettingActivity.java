/*
 * Profile editing screen for the logged-in user. initData reads the user id stored under
 * LOGIN_USER, loads the matching UserInfoDB row and fills in the nickname, signature and gender.
 * Saving checks the nickname and sends the new values to the server; only on success are they
 * written to the local row and the updated record posted on EventBus.
 */
package com.example.cloudvideo.module.left;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.TitleBarManager;
import com.example.cloudvideo.db.UserInfoDB;
import com.example.cloudvideo.network.NetWorkConfig;
import com.example.cloudvideo.network.ServerRequest;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * 账号设置：昵称、性别、签名
 */
public class ZhanHaoSettingActivity extends BaseActivity {
	private EditText nickNameEdit, qianMingEdit;
	private RadioGroup sexRadioGroup;
	private Button saveButton;
	private UserInfoDB userInfoDB;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_zhanghao_setting);
		new TitleBarManager(this, "账号设置", true, false);
		nickNameEdit = (EditText) findViewById(R.id.edit_nicheng);
		qianMingEdit = (EditText) findViewById(R.id.edit_qianming);
		sexRadioGroup = (RadioGroup) findViewById(R.id.radioGroup_sex);
		saveButton = (Button) findViewById(R.id.button_save);
	}

	@Override
	public void initData() {
		String userId = SPUtils.getInstance(this).getData("LOGIN_USER", null);
		// Only the first matching row is used; if none matches, userInfoDB stays null and onClick
		// ignores saves.
		List<UserInfoDB> listUserInfo = DataSupport.where("userId=?", userId).find(UserInfoDB.class);
		if (listUserInfo.size() > 0) {
			userInfoDB = listUserInfo.get(0);
			nickNameEdit.setText(userInfoDB.getNickName());
			qianMingEdit.setText(userInfoDB.getRemark());
			// Gender 0 leaves the group unchecked; 2 checks nv and any other nonzero value checks
			// nan.
			if (userInfoDB.getGender() != 0) {
				sexRadioGroup.check(userInfoDB.getGender() == 2 ? R.id.radioButton_nv : R.id.radioButton_nan);
			}
		}
	}

	@Override
	public void addLisenter() {
		saveButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Besides filtering for the save button, this blocks a save when no row was loaded.
		if (v != saveButton || userInfoDB == null) {
			return;
		}
		final String nickName = nickNameEdit.getText().toString().trim();
		// The nickname is trimmed first, so a name made only of spaces counts as empty.
		if (TextUtils.isEmpty(nickName)) {
			ToastAlone.showToast(this, "昵称不能为空", Toast.LENGTH_LONG);
			return;
		}
		final String remark = qianMingEdit.getText().toString().trim();
		int checked = sexRadioGroup.getCheckedRadioButtonId();
		// Maps the checked button back to 1 for nan and 2 for nv; with none checked the id is -1,
		// which gives 0.
		final int gender = checked == R.id.radioButton_nan ? 1 : checked == R.id.radioButton_nv ? 2 : 0;
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userInfoDB.getUserId());
		params.put("nickName", nickName);
		params.put("gender", gender + "");
		params.put("remark", remark);
		// The callback captures the final locals, so the values stored on success are exactly the
		// ones that were sent.
		ServerRequest.send(this, NetWorkConfig.UPDATE_USER_INFO, params, "正在保存,请稍后...", new ServerRequest.CallBack() {
			@Override
			public void onSuccess(String result) {
				// The local row changes only after the server call succeeds, and update writes it
				// back by its int id.
				userInfoDB.setNickName(nickName);
				userInfoDB.setGender(gender);
				userInfoDB.setRemark(remark);
				userInfoDB.update(userInfoDB.getId());
				// Subscribers for UserInfoDB events receive this edited object itself.
				EventBus.getDefault().post(userInfoDB);
				ToastAlone.showToast(ZhanHaoSettingActivity.this, "保存成功", Toast.LENGTH_LONG);
				finish();
			}
		});
	}
}
