/*
 * Popup shown to a contest winner after the prize is claimed; setXuanYaoListener wires the share
 * button, and closing comes from the base.
 */
package com.example.cloudvideo.poupwindow;

import android.content.Context;
import android.view.View;

import com.example.cloudvideo.R;

/**
 * 擂主领奖成功，点炫耀分享
 */
public class LeiZhuXuanYaoPopupwindow extends HongBaoPopupWindow {

	public LeiZhuXuanYaoPopupwindow(Context context) {
		super(context, R.layout.layout_leizhu_xuanyao_dialog);
	}

	public void setXuanYaoListener(View.OnClickListener listener) {
		view.findViewById(R.id.imButton_xuanyao).setOnClickListener(listener);
	}
}
