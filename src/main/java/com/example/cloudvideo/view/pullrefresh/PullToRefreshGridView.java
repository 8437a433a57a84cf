/*
 * Supplies a GridView built from this view's own XML attributes as the pull-to-refresh content.
 */
package com.example.cloudvideo.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 下拉刷新的GridView
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = new GridView(context, attrs);
		// Clears the id copied from the shared attributes, so the inner grid does not carry the
		// container's id.
		gridView.setId(View.NO_ID);
		return gridView;
	}
}
