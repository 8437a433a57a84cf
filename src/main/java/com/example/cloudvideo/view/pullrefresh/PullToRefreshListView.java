/*
 * Supplies a ListView built from this view's XML attributes as the pull-to-refresh content.
 */
package com.example.cloudvideo.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 下拉刷新的ListView，列表第一行是刷新头
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		// Clears the id copied from the shared attributes, so only the container has it.
		listView.setId(View.NO_ID);
		// The empty, unselectable header counts in getCount and shifts every item position by one.
		listView.addHeaderView(new View(context), null, false);
		return listView;
	}
}
