/*
 * Backs a list of favourite videos. Each row shows the video name, the author's nickname when user
 * info is present, and the cover image. Universal Image Loader fetches the cover using one options
 * object that every row shares. The list is kept by reference, so callers change it and then call
 * notifyDataSetChanged.
 */
package com.example.cloudvideo.module.my.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 我的收藏adapter：视频封面、名称和作者
 */
public class ShouCangAdapter extends BaseAdapter {
	private Context myContext;
	/**
	 * Read on every getCount and getView call, so its current contents decide what rows exist.
	 */
	private List<SquareMoreInfoBean.MoreBean> listMoreBeans;
	// 视频封面的options配置
	private DisplayImageOptions videoDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.ARGB_8888)
			.showImageOnLoading(R.drawable.icon_square_moren).showImageOnFail(R.drawable.icon_square_moren)
			.showImageForEmptyUri(R.drawable.icon_square_moren).resetViewBeforeLoading(true).build();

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
		// The position doubles as the id, so an item's id changes if items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is offered; a reused row is rewritten below.
		if (convertView == null) {
			convertView = LayoutInflater.from(myContext).inflate(R.layout.layout_shoucang_item, parent, false);
		}
		SquareMoreInfoBean.MoreBean moreBean = listMoreBeans.get(position);
		((TextView) convertView.findViewById(R.id.textView_video_name)).setText(moreBean.getVideoInfo().getName());
		// The nickname is set only when the item carries user info.
		if (moreBean.getUserInfo() != null) {
			((TextView) convertView.findViewById(R.id.textView_user_name)).setText(moreBean.getUserInfo().getNickName());
		}
		// resetViewBeforeLoading clears the recycled row's old cover first, and the default image
		// shows while loading, on failure and for an empty URL.
		ImageLoader.getInstance().displayImage(moreBean.getVideoInfo().getImg(),
				(ImageView) convertView.findViewById(R.id.imageView_video_image), videoDisplayImageOptions);
		return convertView;
	}
}
