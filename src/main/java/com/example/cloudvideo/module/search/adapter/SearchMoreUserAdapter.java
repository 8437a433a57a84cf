/*
 * Lists the users found by a search. Each row shows the nickname, the remark text and an avatar
 * loaded through Universal Image Loader. A default head image shows while loading, on failure and
 * for an empty URL. Rows are recycled through convertView, and all three fields are rewritten for
 * every position, so a reused row shows only its current user.
 */
package com.example.cloudvideo.module.search.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.SearchResultBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 搜索到的用户adapter：头像、昵称和签名
 */
public class SearchMoreUserAdapter extends BaseAdapter {
	private Context myContext;
	/**
	 * The same list object the search screen indexes on item click, read by reference.
	 */
	private List<SearchResultBean.UsersList> listUsers;
	// 头像的options配置
	private DisplayImageOptions headDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.ARGB_8888)
			.showImageOnLoading(R.drawable.icon_reqiwang_head_moren).showImageOnFail(R.drawable.icon_reqiwang_head_moren)
			.showImageForEmptyUri(R.drawable.icon_reqiwang_head_moren).resetViewBeforeLoading(true).build();

	public SearchMoreUserAdapter(Context context, List<SearchResultBean.UsersList> list) {
		myContext = context;
		listUsers = list;
	}

	@Override
	public int getCount() {
		return listUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return listUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids follow the list order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates the row layout only when no recycled row is offered.
		if (convertView == null) {
			convertView = LayoutInflater.from(myContext).inflate(R.layout.layout_search_user_item, parent, false);
		}
		SearchResultBean.UsersList user = listUsers.get(position);
		((TextView) convertView.findViewById(R.id.textView_user_name)).setText(user.getNickName());
		((TextView) convertView.findViewById(R.id.textView_qian_ming)).setText(user.getRemark());
		// The request is tied to this ImageView, and resetViewBeforeLoading clears the old avatar
		// first, so a recycled row does not show another user's head.
		ImageLoader.getInstance().displayImage(user.getImg(), (ImageView) convertView.findViewById(R.id.cImageView_head),
				headDisplayImageOptions);
		return convertView;
	}
}
