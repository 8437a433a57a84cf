/*
 * Reuses the user-info pager, except that tag "1" gets an empty placeholder Fragment. While that
 * page is current, the externally supplied dongTaiView is shown instead. On any other page the
 * view is hidden, and other tags get the parent's fragments.
 */
package com.example.cloudvideo.module.my.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.example.cloudvideo.bean.SquareMoreInfoBean;

import java.util.List;

/**
 * 我的页面：标签1是我的动态（MyFragment自己的视频列表盖在这页上），标签2是我的视频墙
 */
public class MyInfoFragmentAdapter extends UserInfoFragmentAdapter {
	private List<String> listTags;
	private View dongTaiView;

	public MyInfoFragmentAdapter(FragmentManager fm, SquareMoreInfoBean.UserInfo userInfo, List<String> listTags,
			View dongTaiView) {
		super(fm, userInfo, listTags);
		this.listTags = listTags;
		this.dongTaiView = dongTaiView;
	}

	@Override
	public Fragment getItem(int position) {
		// The empty Fragment only holds the page slot; its visible content is the overlaid view.
		return "1".equals(listTags.get(position)) ? new Fragment() : super.getItem(position);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// Runs each time the current page changes, so the overlay's visibility follows the
		// selected tag.
		dongTaiView.setVisibility("1".equals(listTags.get(position)) ? View.VISIBLE : View.GONE);
	}
}
