/*
 * Stacks a menu view behind a content view and opens the menu by sliding the content right with
 * translationX, leaving behindOffset pixels of it on screen. showMenu and showContent set
 * menuShowing, and showOffset applies that state. A rightward drag longer than a third of the menu
 * width opens the menu; a touch released while it is open closes it. When open, a shadow drawable
 * is painted at the content's left edge.
 */
package com.example.cloudvideo.view.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：菜单在内容下面，内容向右滑开露出菜单
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private View behind, above;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int shadowWidth, behindOffset;
	private Drawable shadowDrawable;
	private float fadeDegree;
	private boolean menuShowing;
	private float downX;
	private boolean dragging;
	private final int touchSlop;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	public void setViews(View behind, View above) {
		removeAllViews();
		this.behind = behind;
		this.above = above;
		if (behind != null) {
			addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		showOffset();
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId);
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		menuShowing = true;
		showOffset();
	}

	public void showContent() {
		menuShowing = false;
		showOffset();
	}

	/** 菜单的宽度：屏幕宽度减去内容留在屏幕上的部分 */
	private int menuWidth() {
		// Example: width 1080 and behindOffset 200 give 880, so the content slides 880 px and 200
		// px stays visible.
		return Math.max(0, getWidth() - behindOffset);
	}

	private void showOffset() {
		if (above == null) {
			return;
		}
		above.setTranslationX(menuShowing ? menuWidth() : 0);
		if (behind != null) {
			// An INVISIBLE menu neither draws through the content nor receives touches.
			behind.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
			behind.setAlpha(menuShowing ? 1 : 1 - fadeDegree);
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Applied again on resize because menuWidth depends on getWidth, which is 0 before the
		// first layout.
		showOffset();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (menuShowing && shadowDrawable != null) {
			int left = (int) above.getTranslationX();
			// The shadow is shadowWidth pixels wide and ends exactly at the content's translated
			// left edge.
			shadowDrawable.setBounds(left - shadowWidth, 0, left, getHeight());
			shadowDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			dragging = false;
			// 菜单打开时点内容区域收起菜单
			return menuShowing && ev.getX() >= menuWidth();
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE && !menuShowing && touchModeAbove != TOUCHMODE_NONE) {
			// In margin mode the drag must start near the left edge. For example, shadowWidth 10
			// and touchSlop 16 allow starts up to x=36, and only a rightward move past touchSlop
			// counts.
			boolean fromEdge = touchModeAbove == TOUCHMODE_FULLSCREEN || downX < shadowWidth * 2 + touchSlop;
			dragging = fromEdge && ev.getX() - downX > touchSlop;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Once the gesture is here, every action is consumed. While open, any release closes the
		// menu; while closed, the drag must exceed a third of menuWidth, e.g. 294 px for 880.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (menuShowing) {
				showContent();
			} else if (dragging && ev.getX() - downX > menuWidth() / 3) {
				showMenu();
			}
			dragging = false;
		}
		return true;
	}
}
