/*
 * Shows a full-screen popup over a translucent dark background that displays a money amount and
 * has a close button and a second button. initViews runs in the constructor, so setData,
 * addListener and getXuanYaoButton work right after construction. The close button dismisses the
 * popup itself; the caller supplies the second button's behaviour.
 */
package com.example.cloudvideo.poupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.cloudvideo.R;
import com.example.cloudvideo.util.Utils;

public class DianZanXuanYaoPopupWindow extends PopupWindow
{
	private Context myContext;
	private View view;
	// 关闭，炫耀按钮
	private ImageButton coloseButton, xuanYaoButton;
	private TextView jinBiTextView;
	public DianZanXuanYaoPopupWindow(Context context)
	{
		myContext = context;
		initViews();
	}
	
	/**
	 * 监听
	 * */
	public void addListener(View.OnClickListener listener)
	{
		xuanYaoButton.setOnClickListener(listener);
	}
	
	private void initViews()
	{
		view = LayoutInflater.from(myContext).inflate(R.layout.activity_leitai_hongbao_xuanyao_dialog, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(lp);
		this.setContentView(view);
		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		// Focusable lets the popup take key events and clicks ahead of the window below it.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// The ColorDrawable value is ARGB: alpha 0x88 over black, which dims the screen behind the
		// content.
		this.setBackgroundDrawable(new ColorDrawable(0x88000000));
		xuanYaoButton = (ImageButton) view.findViewById(R.id.imButton_hongbao_xuanyao);
		jinBiTextView = (TextView) view.findViewById(R.id.textView_hongbao_xuanyao_jinbi);
		coloseButton = (ImageButton) view.findViewById(R.id.imButton_dejiang_colose);
		coloseButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
	}
	public void setData(double jinbi)
	{
		// The double becomes text by string concatenation before Utils.subZeroAndDot formats it,
		// e.g. 5.0 becomes "5.0". Values of 10,000,000 and above arrive in exponent form such as
		// "1.0E7".
		jinBiTextView.setText("￥"+Utils.subZeroAndDot(jinbi+""));
	}
	public ImageButton getXuanYaoButton()
	{
		return xuanYaoButton;
	}
	
}
