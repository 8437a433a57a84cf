/*
 * Turns a ViewPager into a vertical one by swapping touch coordinates before the horizontal paging
 * logic sees them, and by drawing each page shifted down instead of sideways.
 */
package com.example.cloudvideo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 上下翻页的ViewPager：页面竖直排列，上下滑动翻页
 */
public class VerticalViewPager extends ViewPager {

	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(OVER_SCROLL_NEVER);
		setPageTransformer(true, new PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				// 抵消横向位移，改为竖直方向
				page.setTranslationX(page.getWidth() * -position);
				page.setTranslationY(page.getHeight() * position);
			}
		});
	}

	/** 交换触摸事件的横纵坐标 */
	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth(), height = getHeight();
		// Scales as well as swaps, so the full height maps onto the full width; for example,
		// y=height becomes x=width. Applying it twice restores the original point.
		ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// Swapping back after interception lets child views receive the original coordinates.
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(swapXY(ev));
	}
}
