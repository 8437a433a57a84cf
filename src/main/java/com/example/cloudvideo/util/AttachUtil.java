/*
 * Tells whether a list is scrolled all the way to its top.
 */
package com.example.cloudvideo.util;

import android.widget.AbsListView;

/**
 * 列表是否滑到顶部
 */
public class AttachUtil {
	public static boolean isAdapterViewAttach(AbsListView listView) {
		// A null or empty list counts as being at the top.
		if (listView == null || listView.getChildCount() == 0) {
			return true;
		}
		// True only when item 0 is first and its top edge is not above the top padding, so a
		// partly scrolled first item returns false.
		return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}
}
