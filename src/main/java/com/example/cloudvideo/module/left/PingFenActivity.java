package com.example.cloudvideo.module.left;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.util.ToastAlone;

/**
 * 去评分：打开应用市场中本应用的页面
 */
public class PingFenActivity extends BaseActivity {

	@Override
	public void initViews() {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastAlone.showToast(this, "没有找到你手机上的应用市场", Toast.LENGTH_LONG);
		}
		// This runs in both cases, so the screen never stays open.
		finish();
	}

	@Override
	public void initData() {

	}

	@Override
	public void addLisenter() {

	}

	@Override
	public void onClick(View v) {

	}
}
