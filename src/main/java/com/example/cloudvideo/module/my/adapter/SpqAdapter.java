/*
 * Backs a grid of videos, each cell showing the cover and the name. The element type is a wildcard
 * of VideoInfo, so a subclass can pass a list of its own VideoInfo subtype. Cells are recycled
 * through convertView, and the name and cover are rewritten for every position. Covers load
 * through Universal Image Loader with a default image for loading, failure and an empty URL.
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
 * 视频墙adapter：视频封面和名称
 */
public class SpqAdapter extends BaseAdapter {
	private Context myContext;
	/**
	 * The wildcard lets SearchVideoAdapter hand over a List of SearchResultBean.VideoList; this
	 * list is only read, never changed here.
	 */
	private List<? extends SquareMoreInfoBean.VideoInfo> listVideos;
	// 视频封面的options配置
	private DisplayImageOptions videoDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.ARGB_8888)
			.showImageOnLoading(R.drawable.icon_square_moren).showImageOnFail(R.drawable.icon_square_moren)
			.showImageForEmptyUri(R.drawable.icon_square_moren).resetViewBeforeLoading(true).build();

	public SpqAdapter(Context context, List<? extends SquareMoreInfoBean.VideoInfo> list) {
		myContext = context;
		listVideos = list;
	}

	@Override
	public int getCount() {
		return listVideos.size();
	}

	@Override
	public Object getItem(int position) {
		return listVideos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates the grid cell layout only when there is no recycled view to reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(myContext).inflate(R.layout.layout_square_gridview_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.textView_video_name)).setText(listVideos.get(position).getName());
		// The image request is bound to this ImageView, so a recycled cell shows only the cover of
		// its current position.
		ImageLoader.getInstance().displayImage(listVideos.get(position).getImg(),
				(ImageView) convertView.findViewById(R.id.imageView_video_image), videoDisplayImageOptions);
		return convertView;
	}
}
