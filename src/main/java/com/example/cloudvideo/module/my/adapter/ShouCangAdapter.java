package com.example.cloudvideo.module.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的收藏adapter：视频封面、名称和作者
 */
public class ShouCangAdapter extends BaseAdapter {
	private Context myContext;
	private List<SquareMoreInfoBean.MoreBean> listMoreBeans;

	public ShouCangAdapter(Context context, List<SquareMoreInfoBean.MoreBean> list) {
		myContext = context;
		listMoreBeans = list;
	}

	@Override
	public int getCount() {
		return listMoreBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return listMoreBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(myContext).inflate(R.layout.layout_shoucang_item, parent, false);
		}
		SquareMoreInfoBean.MoreBean moreBean = listMoreBeans.get(position);
		((TextView) convertView.findViewById(R.id.textView_video_name)).setText(moreBean.getVideoInfo().getName());
		if (moreBean.getUserInfo() != null) {
			((TextView) convertView.findViewById(R.id.textView_user_name)).setText(moreBean.getUserInfo().getNickName());
		}
		ImageLoader.getInstance().displayImage(moreBean.getVideoInfo().getImg(),
				(ImageView) convertView.findViewById(R.id.imageView_video_image));
		return convertView;
	}
}
