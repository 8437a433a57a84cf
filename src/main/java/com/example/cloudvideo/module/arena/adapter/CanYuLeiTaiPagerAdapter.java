/*
 * Builds one page per tag string. Tag "1" gives a ZhanKuangFragment and any other tag a
 * WoShiLeiZhuFragment, and both receive the same competitionId and isFinish arguments.
 */
package com.example.cloudvideo.module.arena.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.cloudvideo.module.arena.activity.WoShiLeiZhuFragment;
import com.example.cloudvideo.module.arena.activity.ZhanKuangFragment;

import java.util.List;

/**
 * 参与擂台：标签1战况，标签2我是擂主
 */
public class CanYuLeiTaiPagerAdapter extends FragmentPagerAdapter {
	private int competitionId;
	private List<String> listTags;
	private boolean isFinish;

	public CanYuLeiTaiPagerAdapter(FragmentManager fm, int competitionId, List<String> listTags, boolean isFinish) {
		super(fm);
		this.competitionId = competitionId;
		this.listTags = listTags;
		this.isFinish = isFinish;
	}

	@Override
	public Fragment getItem(int position) {
		// Example: tags ["1", "2"] give a ZhanKuangFragment at position 0 and a
		// WoShiLeiZhuFragment at position 1; an unexpected tag also falls to the second kind.
		Fragment fragment = "1".equals(listTags.get(position)) ? new ZhanKuangFragment() : new WoShiLeiZhuFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("competitionId", competitionId);
		bundle.putBoolean("isFinish", isFinish);
		// The arguments are set before the fragment is returned, so they are in place when the
		// fragment is attached.
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getCount() {
		// The page count follows the list passed in; the adapter keeps that list itself, so
		// changes to it change the count.
		return listTags.size();
	}
}
