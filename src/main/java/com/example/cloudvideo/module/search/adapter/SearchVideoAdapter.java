/*
 * Shows video search hits exactly like the video wall, handing the VideoList results to
 * SpqAdapter, which accepts any list of VideoInfo subtypes.
 */
package com.example.cloudvideo.module.search.adapter;

import android.content.Context;

import com.example.cloudvideo.bean.SearchResultBean;
import com.example.cloudvideo.module.my.adapter.SpqAdapter;

import java.util.List;

/**
 * 搜索到的视频adapter：和视频墙一样显示视频封面和名称
 */
public class SearchVideoAdapter extends SpqAdapter {

	public SearchVideoAdapter(Context context, List<SearchResultBean.VideoList> list) {
		super(context, list);
	}
}
