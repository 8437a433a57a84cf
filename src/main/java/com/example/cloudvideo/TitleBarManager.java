/*
 * Wires the shared title bar of an activity's current layout, setting the title text, which
 * buttons are visible, and a back button that closes the activity. The views are looked up once in
 * the constructor, so the activity's content view must already contain these IDs.
 */
package com.example.cloudvideo;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * 标题入口
 * */
public class TitleBarManager {

	private Activity mActivity;
	private TextView titleTextView;
	private ImageButton backButton;
	private ImageButton menuButton;
	private ImageButton newsButton;

	public TitleBarManager(Activity activity, String title, boolean isBack,boolean isNews) {
		this.mActivity = activity;
		backButton = (ImageButton) activity.findViewById(R.id.imbutton_back);
		titleTextView = (TextView) activity.findViewById(R.id.textView_title);
		menuButton = (ImageButton) activity.findViewById(R.id.imbutton_title_menu);
		newsButton = (ImageButton) activity.findViewById(R.id.imButton_news);
		// When isBack is false, the back and menu buttons keep the visibility set in the layout.
		if(isBack) {
			backButton.setVisibility(View.VISIBLE);
			menuButton.setVisibility(View.GONE);
		}
		if(!isNews){
			newsButton.setVisibility(View.GONE);
		}
		titleTextView.setText(title);
		// The listener reads mActivity at click time, so setmActivity changes which activity gets
		// finished.
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
	}

	public Activity getmActivity() {
		return mActivity;
	}

	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public TextView getTitleTextView() {
		return titleTextView;
	}

	public void setTitleTextView(TextView titleTextView) {
		this.titleTextView = titleTextView;
	}

	public ImageButton getBackButton() {
		return backButton;
	}

	/**
	 * The setters only replace the field; the click listener stays on the old button, and the
	 * title is not set again on a new TextView.
	 */
	public void setBackButton(ImageButton backButton) {
		this.backButton = backButton;
	}

	public ImageButton getMenuButton() {
		return menuButton;
	}

	public void setMenuButton(ImageButton menuButton) {
		this.menuButton = menuButton;
	}

	public ImageButton getNewsButton() {
		return newsButton;
	}

	public void setNewsButton(ImageButton newsButton) {
		this.newsButton = newsButton;
	}

}
