/*
 * Builds the square screen's column list: each row shows a column's name, icon, a strip of video
 * thumbnails and a "more" button. The constructor assigns rows a view type that cycles 0, 1, 2,
 * and getView uses it to pick one of three background colours. Thumbnail tiles are rebuilt on
 * every bind by getVideoView. Clicks on a tile or on "more" post a MainBean tagged SQUARE_2 on the
 * default EventBus, carrying the column name and id and, for tiles, the tile index.
 */
package com.example.cloudvideo.module.square.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.MainBean;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.bean.SquareInfoBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class SquareAdapter extends BaseAdapter {
	private List<SquareInfoBean.Column> listColumns;
	/**
	 * Overwritten on each getView with the bound column's videos; it is scratch state, not a
	 * per-row store.
	 */
	private List<SquareInfoBean.VideoInfo> listVideos;
	private Context myContext;
	/**
	 * Also recomputed per bind and passed to getVideoView, so its value only matters during the
	 * current getView call.
	 */
	private boolean huangguanTag = false;// 是否显示皇冠
	private Resources resources;
	/**
	 * Only used as a counter while the constructor fills viewType.
	 */
	private int intBgTag = -1;// 判断背景使用
	private String[] names={"人气王","最热","最新"};
	private int[] darawable={R.drawable.icon_renqi,R.drawable.icon_hot,R.drawable.icon_new};
	/**
	 * Maps row position to view type, filled once in the constructor from the list size at that
	 * time.
	 */
	private Map<Integer, Integer> viewType=new ArrayMap<Integer, Integer>();//根据viewType改变背景
	private VideoImageAdapter videoImageAdapter;
	private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
	.cacheInMemory(true).cacheOnDisk(true)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.bitmapConfig(Bitmap.Config.ARGB_8888)
	.showImageOnLoading(R.drawable.icon_square_moren)
	.showImageOnFail(R.drawable.icon_square_moren)
	.showImageForEmptyUri(R.drawable.icon_square_moren)
	.resetViewBeforeLoading(true).build();
	public SquareAdapter(Context context,List<SquareInfoBean.Column> listColumns) {
		this.myContext=context;
		this.resources=context.getResources();
		this.listColumns=listColumns;
		// Counts 0, 1, 2 then wraps, e.g. 5 columns give types 0, 1, 2, 0, 1, matching the three
		// types getViewTypeCount reports.
		for (int i = 0; i < listColumns.size(); i++) {
			intBgTag++;
			viewType.put(i, intBgTag);
			if (2==intBgTag) {
				intBgTag=-1;
			}
		}
	}
	@Override
	public int getCount() {
		return listColumns.size();
	}
	@Override
	public Object getItem(int position) {
		return listColumns.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getItemViewType(int position) {
		return viewType.get(position);
	}
	/***
	 * ViewType的数量
	 */
	@Override
	public int getViewTypeCount() {
		// Must stay equal to the number of distinct values in viewType (0 to 2), or the list
		// view's recycler would get out-of-range types.
		return 3;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodel viewHodel;
		int type=getItemViewType(position);
		if (convertView==null) {
			viewHodel = new ViewHodel();
			convertView = LayoutInflater.from(myContext).inflate(R.layout.layout_square_item, parent,false);
			viewHodel.squareTagImageView = (ImageView) convertView.findViewById(R.id.imageView_gc_tag);
			viewHodel.squareNameTextView = (TextView) convertView.findViewById(R.id.textView_gc_name);
			viewHodel.videoImageLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout_video_image);
			viewHodel.itemRelative = (RelativeLayout) convertView.findViewById(R.id.relativelayout_item);
			viewHodel.fengeView = convertView.findViewById(R.id.view1);
			viewHodel.moreImageButton = (ImageButton) convertView.findViewById(R.id.imButton_more);
			// setPadding takes raw pixels, so this top padding is 10 px regardless of screen
			// density.
			viewHodel.itemRelative.setPadding(0, 10, 0, 0);
			// Colour is set only at inflate time; this holds because the list view only hands back
			// a convertView of the same type, which already has the matching colour.
			if (type==0) {
				viewHodel.itemRelative.setBackgroundColor(resources.getColor(R.color.color_gc_bg_1));
			}else if (1==type) {
				viewHodel.itemRelative.setBackgroundColor(resources.getColor(R.color.color_gc_bg_2));
			}else if (2==type) {
				viewHodel.itemRelative.setBackgroundColor(resources.getColor(R.color.color_gc_bg_3));
			}
			convertView.setTag(viewHodel);
		}else {
			viewHodel = (ViewHodel) convertView.getTag();
		}
		viewHodel.squareNameTextView.setText(listColumns.get(position).getName());
        ImageLoader.getInstance().displayImage(listColumns.get(position).getImg(), viewHodel.squareTagImageView);
		// Both branches are needed because a recycled view may have been the last row and still
		// have its separator hidden.
		if (position==listColumns.size()-1) {
			viewHodel.fengeView.setVisibility(View.GONE);
		}else {
			viewHodel.fengeView.setVisibility(View.VISIBLE);
		}
		listVideos = listColumns.get(position).getVideoColumn();
		// The crown shows on every tile of a column whose trimmed name equals "言王"; a null name
		// counts as no crown.
		if (listColumns.get(position).getName()!=null&&"言王".equals(listColumns.get(position).getName().trim())) {
			huangguanTag = true;
		}else {
			huangguanTag = false;
		}
		// Clears tiles left over from the row this view showed before.
		viewHodel.videoImageLayout.removeAllViews(); 
		if (listVideos!=null&&listVideos.size()>0) {
			// Walks backwards while inserting at index 0, so tiles end in list order: for 3 videos
			// it adds 2, then puts 1 before it, then 0 first.
			for (int i = listVideos.size()-1; i >=0; i--) {
				viewHodel.videoImageLayout.addView(getVideoView(i,listVideos,position,listColumns,huangguanTag),0);
			}
		}else {
			viewHodel.videoImageLayout.removeAllViews();
		}
		MainBean mainBean=new MainBean();
		mainBean.setIntTag(Contants.SQUARE_2);
		mainBean.setStrTitle(listColumns.get(position).getName());
		// "More" sends position 0 and leaves refresh unset, unlike tiles, which send their own
		// index with refresh true.
		mainBean.setPosition(0);
		mainBean.setDataId(listColumns.get(position).getId());
		// Stored in the tag so the shared click listener posts the bean of the row currently
		// bound, not one captured from an earlier bind.
		viewHodel.moreImageButton.setTag(mainBean);
		viewHodel.moreImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainBean mainBean02=(MainBean) v.getTag();
				EventBus.getDefault().post(mainBean02);
			}
		});
		return convertView;
	}
	public class ViewHodel{
		ImageView squareTagImageView;
		TextView squareNameTextView;
		LinearLayout videoImageLayout;
		RelativeLayout itemRelative;
		View fengeView;
		ImageButton moreImageButton;
	}
	private View getVideoView(int i,final List<SquareInfoBean.VideoInfo> listVideos,int position,List<SquareInfoBean.Column> listColumn,boolean huangguanTag){
		// Inflated with a null parent, so the layout_ attributes of the item's root are dropped
		// and addView in getView supplies default layout params.
		View view=LayoutInflater.from(myContext).inflate(R.layout.layout_square_gridview_item, null);
		ImageView videoImage=(ImageView) view.findViewById(R.id.imageView_video_image);
		MainBean mainBean=new MainBean();
		mainBean.setIntTag(Contants.SQUARE_2);
		mainBean.setStrTitle(listColumn.get(position).getName());
		mainBean.setPosition(i);
		mainBean.setDataId(listColumn.get(position).getId());
		mainBean.setRefresh(true);
		videoImage.setTag(mainBean);
		TextView videoName=(TextView) view.findViewById(R.id.textView_video_name);
		videoName.setText(listVideos.get(i).getName());
		ImageView huanguanImageView=(ImageView) view.findViewById(R.id.imageView_huangguan);
        ImageLoader.getInstance().displayImage(listVideos.get(i).getImg(), videoImage,displayImageOptions);
		videoImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainBean mainBean=(MainBean) v.getTag();
				EventBus.getDefault().post(mainBean);
			}
		});
		if (huangguanTag) {
			huanguanImageView.setVisibility(View.VISIBLE);
		}else {
			huanguanImageView.setVisibility(View.GONE);
		}
		return view;
	}

}
