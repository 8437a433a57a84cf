/*
 * A vertical LinearLayout wrapping a content view supplied by the subclass, with a header label
 * above and a footer label below, both hidden by negative margins. When the content reports it is
 * at its top or bottom and the mode allows that direction, the touch is intercepted. The container
 * then scrolls by half the finger travel to reveal a label, and releasing far enough calls the
 * listener. refreshing blocks all touches until the owner calls onRefreshComplete.
 */
package com.example.cloudvideo.view.pullrefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.cloudvideo.R;

/**
 * 下拉刷新、上拉加载的容器：内容到顶时下拉，到底时上拉，拉过一定距离松开即刷新
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * The ptrMode attribute is read by ordinal, so the order of these constants has to match the
	 * attribute's values.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Direction of the current pull. It is set when a drag starts and cleared on down, on cancel
	 * and on completion.
	 */
	private static final int PULL_NONE = 0, PULL_START = 1, PULL_END = 2;

	protected final T refreshableView;
	private final TextView headerView;
	private final TextView footerView;
	private final int touchSlop;
	/**
	 * 60 dp. Because the offset is half the drag, the finger has to travel twice this distance to
	 * trigger a refresh.
	 */
	private final int refreshDistance;
	/**
	 * 48 dp. This is both the label height and the largest scroll offset while pulling.
	 */
	private final int labelHeight;
	private Mode mode;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	private int pulling = PULL_NONE;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		// Falls back to PULL_FROM_START when the attribute is absent.
		mode = Mode.values()[array.getInt(R.styleable.PullToRefresh_ptrMode, Mode.PULL_FROM_START.ordinal())];
		array.recycle();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		labelHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
		headerView = createLabel(context);
		footerView = createLabel(context);
		// Called from this constructor, so a subclass implementation can rely only on its
		// arguments; its own fields are not set yet.
		refreshableView = createRefreshableView(context, attrs);
		// 刷新头和尾在内容的上下两边之外，拉动时滚动出来，不改变布局
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, labelHeight);
		headerParams.topMargin = -labelHeight;
		LayoutParams footerParams = new LayoutParams(LayoutParams.MATCH_PARENT, labelHeight);
		footerParams.bottomMargin = -labelHeight;
		// super.addView bypasses subclass overrides such as the one in PullToRefreshScrollView,
		// which would otherwise put these views inside the content.
		super.addView(headerView, -1, headerParams);
		// Height 0 with weight 1 gives the content all the space, while the labels' negative
		// margins cancel out their own height.
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		super.addView(footerView, -1, footerParams);
	}

	private TextView createLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setTextColor(Color.GRAY);
		return label;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 内容是否已到顶部 */
	protected abstract boolean isReadyForPullStart();

	/** 内容是否已到底部 */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public Mode getMode() {
		return mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void onRefreshComplete() {
		refreshing = false;
		pulling = PULL_NONE;
		// Scrolling back to 0 hides whichever label was showing.
		scrollTo(0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing or disabled, every event goes to the children.
		if (refreshing || mode == Mode.DISABLED) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = PULL_NONE;
			return false;
		}
		// dy is measured from the down point, not from the previous move.
		return ev.getAction() == MotionEvent.ACTION_MOVE && startPull(ev.getY() - downY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing || mode == Mode.DISABLED) {
			return false;
		}
		float dy = ev.getY() - downY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = PULL_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			// startPull is retried on each move when this view received the gesture directly
			// instead of by interception.
			if (pulling != PULL_NONE || startPull(dy)) {
				showPull(dy);
			}
			return true;
		case MotionEvent.ACTION_UP:
			// A refresh needs the pull to end in its starting direction with half the travel at
			// least refreshDistance. Example at density 2: refreshDistance is 120 px, so a 250 px
			// pull refreshes (125 ≥ 120) and a 230 px pull snaps back. A PULL_START that ends
			// above the down point also snaps back.
			if (pulling != PULL_NONE && Math.abs(dy) / 2 >= refreshDistance && (pulling == PULL_START) == (dy > 0)) {
				refresh();
			} else {
				onRefreshComplete();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			onRefreshComplete();
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean startPull(float dy) {
		// Start wins when both directions qualify. A direction already set is kept, because a
		// failed test does not clear pulling.
		if (dy > touchSlop && mode.allowsStart() && isReadyForPullStart()) {
			pulling = PULL_START;
		} else if (dy < -touchSlop && mode.allowsEnd() && isReadyForPullEnd()) {
			pulling = PULL_END;
		}
		return pulling != PULL_NONE;
	}

	private void showPull(float dy) {
		boolean far = Math.abs(dy) / 2 >= refreshDistance;
		// The offset stops at labelHeight, so the label stays fully shown while the text changes.
		// Example at density 2: the label is fully out after 192 px of travel, and the release
		// text appears at 240 px.
		int offset = (int) Math.min(Math.abs(dy) / 2, labelHeight);
		if (pulling == PULL_START) {
			headerView.setText(far ? "松开刷新" : "下拉刷新");
			// A negative scroll moves the content down and exposes the header above it.
			scrollTo(0, -offset);
		} else {
			footerView.setText(far ? "松开加载更多" : "上拉加载更多");
			scrollTo(0, offset);
		}
	}

	private void refresh() {
		refreshing = true;
		// The label stays fully shown until onRefreshComplete scrolls back.
		scrollTo(0, pulling == PULL_START ? -labelHeight : labelHeight);
		if (pulling == PULL_START) {
			headerView.setText("正在刷新...");
			if (listener != null) {
				listener.onPullDownToRefresh(this);
			}
		} else {
			footerView.setText("正在加载...");
			if (listener != null) {
				listener.onPullUpToRefresh(this);
			}
		}
	}
}
