/*
 * Maps each tag to a pager page: tag "1" becomes a DongTaiFragment and any other tag becomes a
 * ShiPingQFragment. Every page gets the same userInfo as a Serializable argument under "userInfo",
 * and the number of tags is the number of pages.
 */
package com.example.cloudvideo.module.my.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.module.my.activity.DongTaiFragment;
import com.example.cloudvideo.module.my.activity.ShiPingQFragment;

import java.util.List;

/**
 * 用户信息页：标签1动态，标签2视频墙
 */
public class UserInfoFragmentAdapter extends FragmentPagerAdapter {
	private SquareMoreInfoBean.UserInfo userInfo;
	private List<String> listTags;

	public UserInfoFragmentAdapter(FragmentManager fm, SquareMoreInfoBean.UserInfo userInfo, List<String> listTags) {
		super(fm);
		this.userInfo = userInfo;
		this.listTags = listTags;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls getItem only to create a page that does not exist yet, so the
		// arguments are attached here, before the fragment is returned.
		Fragment fragment = "1".equals(listTags.get(position)) ? new DongTaiFragment() : new ShiPingQFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("userInfo", userInfo);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getCount() {
		return listTags.size();
	}
}
