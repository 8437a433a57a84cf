/*
 * Wraps a ScrollView as the pull-to-refresh content and routes children declared in XML into it.
 * The top is reached at scroll 0, and the bottom when the visible window reaches the child's
 * height.
 */
package com.example.cloudvideo.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 下拉刷新的ScrollView，布局中的子控件放在ScrollView里
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView scrollView = new ScrollView(context);
		// fillViewport stretches a short child to the scroll view's height.
		scrollView.setFillViewport(true);
		return scrollView;
	}

	/** 布局中写在本控件里的子控件放进ScrollView */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// The base constructor adds its three views through super.addView, so only later
		// additions, such as inflated XML children, arrive here.
		refreshableView.addView(child, index, params);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return refreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		View child = refreshableView.getChildAt(0);
		// With no child, the content counts as already at its end.
		return child == null || refreshableView.getScrollY() + refreshableView.getHeight() >= child.getHeight();
	}
}
