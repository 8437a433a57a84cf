/*
 * Lays out the first child as a header above the second child and lets a vertical drag reveal or
 * hide the header by moving the boundary between them. onInterceptTouchEvent decides when a drag
 * starts. onTouchEvent changes the revealed height shown and requests layout. onLayout places both
 * children from shown. On release, open snaps the header fully shown or hidden. The host calls
 * setTouchMode to say whether a downward drag may open the header.
 */
package com.example.cloudvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 可拖动的头部：第一个子控件是头部，第二个是内容。内容在顶部时(touchMode)向下拖出头部，向上拖收起头部
 */
public class DragTopLayout extends FrameLayout {
	private final int touchSlop;
	private boolean touchMode = true;
	private boolean overDrag = true;
	/** 拖动时头部露出的高度 */
	private int shown;
	/** 松手后头部展开还是收起 */
	private boolean open = true;
	private float lastY;
	/**
	 * While true, onLayout keeps the finger-driven shown instead of resetting it from open.
	 */
	private boolean dragging;

	public DragTopLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public DragTopLayout setOverDrag(boolean overDrag) {
		this.overDrag = overDrag;
		return this;
	}

	/** 内容是否在顶部，只有在顶部时才能拖动头部 */
	public void setTouchMode(boolean touchMode) {
		this.touchMode = touchMode;
	}

	private int headerHeight() {
		return getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (getChildCount() < 2) {
			super.onLayout(changed, left, top, right, bottom);
			return;
		}
		if (!dragging) {
			// Outside a drag, the height is recomputed from open, which also picks up a header
			// whose measured height has changed.
			shown = open ? headerHeight() : 0;
		}
		View header = getChildAt(0), content = getChildAt(1);
		// The header's bottom edge sits at shown, so part of it lies above the top while shown is
		// less than its height.
		int headerTop = shown - header.getMeasuredHeight();
		header.layout(0, headerTop, right - left, shown);
		// The content is measured again here to the space left below shown, because the
		// FrameLayout measure pass gave it the full height.
		content.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(Math.max(0, bottom - top - shown), MeasureSpec.EXACTLY));
		content.layout(0, shown, right - left, bottom - top);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
			dragging = false;
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - lastY;
			// Only a downward move past touchSlop while closed with touchMode on, or an upward
			// move while open, takes the gesture from the children.
			boolean opening = dy > touchSlop && touchMode && !open;
			boolean closing = dy < -touchSlop && open;
			if (opening || closing) {
				dragging = true;
				lastY = ev.getY();
			}
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// With touchMode off and the header closed, downward moves only track lastY, so the
			// header stays closed.
			if (!touchMode && !open && ev.getY() > lastY) {
				lastY = ev.getY();
				return true;
			}
			dragging = true;
			// Example without overDrag: with a header of 200, shown at 150 and a move of +80,
			// shown becomes min(200, 230) = 200.
			int max = overDrag ? getHeight() : headerHeight();
			shown = (int) Math.max(0, Math.min(max, shown + ev.getY() - lastY));
			lastY = ev.getY();
			requestLayout();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松手后停在完全展开或收起
			open = shown > headerHeight() / 2;
			dragging = false;
			requestLayout();
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
