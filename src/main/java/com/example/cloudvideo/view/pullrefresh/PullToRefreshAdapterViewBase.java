/*
 * Adapts the pull-to-refresh container to AbsListView content. The adapter and listeners pass
 * straight to the wrapped list, and the two readiness checks tell the base class when the list is
 * at its top or bottom.
 */
package com.example.cloudvideo.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.example.cloudvideo.util.AttachUtil;

/**
 * 列表类的下拉刷新控件
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		refreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		refreshableView.setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		refreshableView.setOnScrollListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return AttachUtil.isAdapterViewAttach(refreshableView);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		int count = refreshableView.getCount();
		// An empty list counts as at its end, so pulling up is allowed at once.
		if (count == 0 || refreshableView.getChildCount() == 0) {
			return true;
		}
		// Example: with 20 items, last visible position 19 and the last child's bottom at 980 in a
		// 1000 px list, it is ready.
		return refreshableView.getLastVisiblePosition() == count - 1
				&& refreshableView.getChildAt(refreshableView.getChildCount() - 1).getBottom() <= refreshableView.getHeight();
	}
}
