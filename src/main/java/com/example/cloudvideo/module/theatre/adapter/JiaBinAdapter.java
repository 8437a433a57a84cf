/*
 * Binds a list of guest film entries to list rows, each showing an avatar loaded through Universal
 * Image Loader, a nickname and an intro. When the type flag passed to the constructor is 0, each
 * row also shows a relative time and a praise count. getView inflates a row only when no recycled
 * view is offered and keeps a ViewHodel in the view's tag for reuse. The holder's constructor
 * reads the adapter's flag once per inflated row to decide whether the time, praise and tag views
 * are shown.
 */
package com.example.cloudvideo.module.theatre.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.SmallTheatreInfoBean;
import com.example.cloudvideo.bean.SmallTheatreInfoBean.GuestFilmVo;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class JiaBinAdapter extends BaseAdapter {
	private Context myContext;
	// 为0时显示时间、点赞数和tag，为1时隐藏
	private int intJiaBinType = 1;
	private List<GuestFilmVo> listGuest;
	/**
	 * One options object is shared by every avatar: images are cached in memory and on disk and
	 * downsampled by powers of two. The same default head drawable is shown while loading, on
	 * failure and for an empty URL. resetViewBeforeLoading clears a recycled row's old avatar
	 * before the new one arrives.
	 */
	private DisplayImageOptions headDisplayImageOptions = new DisplayImageOptions.Builder()
	.cacheInMemory(true).cacheOnDisk(true) 
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.bitmapConfig(Bitmap.Config.ARGB_8888)
	.showImageOnLoading(R.drawable.icon_reqiwang_head_moren)
	.showImageOnFail(R.drawable.icon_reqiwang_head_moren)
	.showImageForEmptyUri(R.drawable.icon_reqiwang_head_moren)
	.resetViewBeforeLoading(true).build();
	/**
	 * The flag must be set here, before any row is inflated, because ViewHodel reads it when
	 * built; a value other than 0 or 1 leaves the extra views visible but never fills them.
	 */
	public JiaBinAdapter(Context context,int intJibinType,List<SmallTheatreInfoBean.GuestFilmVo> listGuestData) {
		this.myContext = context;
		this.intJiaBinType = intJibinType;
		this.listGuest = listGuestData;
	}
	@Override
	public int getCount() {
		return listGuest.size();
	}
	@Override
	public Object getItem(int position) {
		return listGuest.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the entries
		// themselves.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GuestFilmVo bean = listGuest.get(position);
		ViewHodel viewHodel = null;
		// Inflating with the parent but attachToRoot false keeps the layout params from the row's
		// XML without adding the view to the parent, which the list does itself.
		if (convertView == null) {
			convertView 
			= LayoutInflater.from(myContext).inflate(R.layout.layout_juchang_jiabin_item, parent,false);
		    viewHodel = new ViewHodel(convertView);
			convertView.setTag(viewHodel);
		}else{
			viewHodel = (ViewHodel) convertView.getTag();
		}
		// Runs for recycled rows too, so each bind replaces whatever avatar the reused view was
		// showing.
		ImageLoader.getInstance().displayImage(bean.getImg(), viewHodel.headImageView, headDisplayImageOptions);
		viewHodel.userNameTextView.setText(bean.getNickName());
		viewHodel.contentTextView.setText(bean.getIntro());
		if (intJiaBinType == 0) {
			// Time and praise text are written only in type 0; in type 1 those views are gone, so
			// stale text in them is never seen. The tag image is never set here.
			viewHodel.timeTextView.setText(Utils.dateAndNowDateChanBie(bean.getCreateTime()));
			viewHodel.zanTextView.setText(bean.getPraiseNum()+"");
		}
		return convertView;
	}
	/**
	 * Declared non-static so its constructor can read the enclosing adapter's intJiaBinType.
	 */
	public class ViewHodel {
		CircleImageView headImageView;
		TextView userNameTextView;
		TextView contentTextView;
		TextView zanTextView;
		TextView timeTextView;
		ImageView tagImageView;
		public ViewHodel(View view) {
			headImageView = (CircleImageView) view.findViewById(R.id.cImageView_head);
			userNameTextView = (TextView) view.findViewById(R.id.textView_userName);
			contentTextView = (TextView) view.findViewById(R.id.textView_jiabin_content);
			tagImageView = (ImageView) view.findViewById(R.id.imageView_top_tag);
			zanTextView = (TextView) view.findViewById(R.id.textView_zan_number);
			timeTextView = (TextView) view.findViewById(R.id.textView_pinglun_time);
			//隐藏时间，点赞数和tag
			if (1 == intJiaBinType) {
				zanTextView.setVisibility(View.GONE);
				timeTextView.setVisibility(View.GONE);
				tagImageView.setVisibility(View.GONE);
			}else {
				zanTextView.setVisibility(View.VISIBLE);
				timeTextView.setVisibility(View.VISIBLE);
				tagImageView.setVisibility(View.VISIBLE);
			}
		}
	}
}
