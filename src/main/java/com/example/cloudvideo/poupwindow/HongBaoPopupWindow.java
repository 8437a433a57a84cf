/*
 * Base for the red-packet popups. It inflates the given layout and makes the window fill the
 * screen. The window is focusable, can be closed by an outside touch and has a translucent dark
 * background. The layout's close button is wired to dismiss, and subclasses reach their own
 * buttons through the protected view.
 */
package com.example.cloudvideo.poupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.cloudvideo.R;

/**
 * 红包类弹窗：铺满屏幕的半透明背景，带关闭按钮
 */
public class HongBaoPopupWindow extends PopupWindow {
	/**
	 * Root of the inflated layout, kept so subclasses can find and wire their own views.
	 */
	protected View view;

	public HongBaoPopupWindow(Context context, int layoutId) {
		view = LayoutInflater.from(context).inflate(layoutId, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		this.setContentView(view);
		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// ARGB 0x88000000 is black with alpha 0x88, which is 136 of 255, so the background is
		// about 53% opaque.
		this.setBackgroundDrawable(new ColorDrawable(0x88000000));
		// Every layout passed in must contain imButton_dejiang_colose, or findViewById returns
		// null here.
		view.findViewById(R.id.imButton_dejiang_colose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
