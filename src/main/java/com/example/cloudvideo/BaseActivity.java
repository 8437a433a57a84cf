/*
 * Base screen for the app. onCreate registers the activity with ExitUtil and then runs the
 * subclass hooks. onDestroy unregisters the activity before calling the superclass.
 */
package com.example.cloudvideo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.example.cloudvideo.util.ExitUtil;

/**
 * 界面基类：依次初始化界面、数据和监听
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitUtil.getInstance().addActivity(this);
		// The order matters: initData and addLisenter in subclasses use views looked up in
		// initViews, so swapping these calls would hand them null fields.
		initViews();
		initData();
		addLisenter();
	}

	@Override
	protected void onDestroy() {
		ExitUtil.getInstance().removeActivity(this);
		super.onDestroy();
	}

	public abstract void initViews();

	public abstract void initData();

	public abstract void addLisenter();

	/** 出错提示，确定后关闭界面 */
	public void showErrDialog(String msg) {
		// The dialog cannot be cancelled, so back or an outside touch leaves it open; its button
		// is the only way out, and it also finishes the activity.
		new AlertDialog.Builder(this).setTitle("提示").setMessage(msg).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}).show();
	}
}
