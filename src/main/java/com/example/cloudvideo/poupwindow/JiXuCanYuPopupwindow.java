/*
 * Popup telling the user no red packet was won and inviting them to keep taking part; it has only
 * the base window's close button.
 */
package com.example.cloudvideo.poupwindow;

import android.content.Context;

import com.example.cloudvideo.R;

/**
 * 没有抢到红包，继续参与
 */
public class JiXuCanYuPopupwindow extends HongBaoPopupWindow {

	public JiXuCanYuPopupwindow(Context context) {
		super(context, R.layout.layout_jixu_canyu_dialog);
	}
}
