/*
 * Binds a list of TopMessInfo messages to rows. Each row shows the sender's avatar, a video image,
 * the nickname, a time text from Utils.dateAndNowDateChanBie and an action label chosen by message
 * type. Rows are recycled through a ViewHodel kept in the view tag. The adapter has no click
 * handling and never changes its list; the two image option sets differ only in their placeholder
 * drawable.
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
import com.example.cloudvideo.bean.MyTopNewsBean.TopMessInfo;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 我的消息adapter
 */
public class MyTopNewsAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, and read on every getCount and getView call.
	 */
	private List<TopMessInfo> listMessInfos;
	private Context myContext;

	// 视频图片的options配置
	private DisplayImageOptions videoDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.ARGB_8888)
			.showImageOnLoading(R.drawable.icon_square_moren) // 加载图片时的图片
			.showImageOnFail(R.drawable.icon_square_moren) // 加载失败图片
			.showImageForEmptyUri(R.drawable.icon_square_moren) // 网址为空时的图片
			.resetViewBeforeLoading(true).build();

	// 头像的options配置
	private DisplayImageOptions headDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.ARGB_8888)
			.showImageOnLoading(R.drawable.icon_reqiwang_head_moren) // 加载图片时的图片
			.showImageOnFail(R.drawable.icon_reqiwang_head_moren) // 加载失败图片
			.showImageForEmptyUri(R.drawable.icon_reqiwang_head_moren) // 网址为空时的图片
			.resetViewBeforeLoading(true).build();

	public MyTopNewsAdapter(Context context, List<TopMessInfo> list) {
		myContext = context;
		this.listMessInfos = list;
	}

	@Override
	public int getCount() {
		return listMessInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return listMessInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodel viewHodel;
		if (convertView == null) {
			convertView = LayoutInflater.from(myContext).inflate(R.layout.layout_my_news_item, parent, false);
			viewHodel = new ViewHodel(convertView);
			convertView.setTag(viewHodel);
		} else {
			viewHodel = (ViewHodel) convertView.getTag();
		}
		TopMessInfo messInfo = listMessInfos.get(position);
		// 头像
		ImageLoader.getInstance().displayImage(messInfo.getUserImg(), viewHodel.headImageView,
				headDisplayImageOptions);
		// 视频图片
		ImageLoader.getInstance().displayImage(messInfo.getVideoImg(), viewHodel.videoImage,
				videoDisplayImageOptions);
		// 名字
		viewHodel.userNameTextView.setText(messInfo.getNickName());
		// 时间
		viewHodel.timeTextView.setText(Utils.dateAndNowDateChanBie(messInfo.getCreateTime()));

		// Stays null for type 0 and for any type outside 1 to 3.
		String zuoyong = null;
		int messType = messInfo.getMessageType();
		// Type 0 hides the label, while types 1, 2 and 3 each select their own label text.
		if (0 == messType) {
			viewHodel.zuoYongTextView.setVisibility(TextView.GONE);
		} else if (1 == messType) {
			zuoyong = "评论了";
		} else if (2 == messType) {
			zuoyong = "关注了";
		} else if (3 == messType) {
			zuoyong = "赞了";
		}

		// Every non-zero type makes the label visible again, which a recycled row hidden for type
		// 0 needs. For example, type 5 shows the label with null text, which TextView displays as
		// empty.
		if (0 != messType) {
			viewHodel.zuoYongTextView.setVisibility(TextView.VISIBLE);
			viewHodel.zuoYongTextView.setText(zuoyong);
		}
		return convertView;
	}

	/**
	 * Holds the five row views, looked up once per inflated row and stored in the row's tag.
	 */
	public class ViewHodel {
		CircleImageView headImageView;
		TextView userNameTextView;
		TextView timeTextView;
		TextView zuoYongTextView;
		ImageView videoImage;

		public ViewHodel(View v) {
			headImageView = (CircleImageView) v.findViewById(R.id.cImageView_head);
			userNameTextView = (TextView) v.findViewById(R.id.textView_userName);
			timeTextView = (TextView) v.findViewById(R.id.textView_news_time);
			zuoYongTextView = (TextView) v.findViewById(R.id.textView_zuo_yong);
			videoImage = (ImageView) v.findViewById(R.id.imageView_xianshi);
		}
	}
}
