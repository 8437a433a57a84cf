/*
 * Shows or hides the shared empty-content block. setData looks up the block and fills its text and
 * image, and show or hidden then toggle that same view, so setData must run first.
 */
package com.example.cloudvideo;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 无内容时的提示（布局 layout_content_none），显示在给定的界面或控件里
 */
public class ContentNoneManager {
	/**
	 * There is one shared instance, and noneView keeps whatever the last setData found, so calls
	 * from different screens overwrite each other.
	 */
	private static ContentNoneManager instance = new ContentNoneManager();
	private View noneView;

	public static ContentNoneManager getInstance() {
		return instance;
	}

	public ContentNoneManager setData(Activity activity, View view, String text, int drawableRes) {
		// An activity, when given, wins; the view is searched only when activity is null.
		noneView = activity != null ? activity.findViewById(R.id.linearLayout_content_none)
				: view.findViewById(R.id.linearLayout_content_none);
		// A null text or a zero drawable resource leaves the current text or image unchanged.
		if (text != null) {
			((TextView) noneView.findViewById(R.id.textView_content_none)).setText(text);
		}
		if (drawableRes != 0) {
			((ImageView) noneView.findViewById(R.id.imageView_content_none)).setImageResource(drawableRes);
		}
		return this;
	}

	public void show() {
		noneView.setVisibility(View.VISIBLE);
	}

	public void hidden() {
		noneView.setVisibility(View.GONE);
	}
}
