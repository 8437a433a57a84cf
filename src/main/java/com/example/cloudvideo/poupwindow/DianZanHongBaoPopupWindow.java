/*
 * Red-packet popup for a contest the user liked that has now ended. setData writes the contest
 * name into the message, and addListener wires the claim button. Closing comes from the base
 * window.
 */
package com.example.cloudvideo.poupwindow;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.HongBaoStatusBean;

/**
 * 点赞红包：点赞过的擂台结束后送的红包，点领取
 */
public class DianZanHongBaoPopupWindow extends HongBaoPopupWindow {

	public DianZanHongBaoPopupWindow(Context context) {
		super(context, R.layout.layout_dianzan_hongbao_dialog);
	}

	/**
	 * Rebuilds the whole message from the given name on each call, so call it before showing the
	 * popup.
	 */
	public void setData(HongBaoStatusBean.Redpackets redpackets) {
		((TextView) view.findViewById(R.id.textView_hongbao_content))
				.setText("你点赞的擂台《" + redpackets.getName() + "》结束啦，送你一个红包");
	}

	/** 领取按钮的监听 */
	public void addListener(View.OnClickListener listener) {
		view.findViewById(R.id.imButton_lingqu).setOnClickListener(listener);
	}
}
