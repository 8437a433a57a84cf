/*
 * Shows a list of comments as rows with avatar, author name (or "author 回复：reply-to" when the
 * comment answers someone), time and text. getView reuses rows through a ViewHodel kept in the
 * row's tag, fills them from the list passed to the constructor, and then calls addListener to
 * wire two clicks. Tapping the avatar opens UserInfoActivity for that comment's user. Tapping the
 * reply button posts a new CommentInfo on the default EventBus for whatever subscriber handles
 * replies.
 */
package com.example.cloudvideo.module.square.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.module.my.activity.UserInfoActivity;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PingLunAdapter extends BaseAdapter {
	private Context myContext;
	/**
	 * Held by reference, not copied, so changes the caller makes to this list show up after
	 * notifyDataSetChanged.
	 */
	private List<SquareMoreInfoBean.CommentInfo> listComments;
	/**
	 * The same default head drawable is used while loading, on failure and for an empty url;
	 * resetViewBeforeLoading keeps a recycled row from briefly showing the previous user's avatar.
	 */
	private DisplayImageOptions headDisplayImageOptions = new DisplayImageOptions.Builder()
	.cacheInMemory(true).cacheOnDisk(true)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.bitmapConfig(Bitmap.Config.ARGB_8888)
	.showImageOnLoading(R.drawable.icon_reqiwang_head_moren)
	.showImageOnFail(R.drawable.icon_reqiwang_head_moren)
	.showImageForEmptyUri(R.drawable.icon_reqiwang_head_moren)
	.resetViewBeforeLoading(true).build();
	public PingLunAdapter(Context context,List<SquareMoreInfoBean.CommentInfo> listComments) {
		this.myContext=context;
		this.listComments=listComments;
	}
	@Override
	public int getCount() {
		return listComments.size();
	}
	@Override
	public Object getItem(int position) {
		return listComments.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodel viewHodel;
		if (convertView==null) {
			convertView = LayoutInflater.from(myContext).inflate(R.layout.layout_pinglun_item, parent,false);
			viewHodel = new ViewHodel();
			viewHodel.headImageView = (CircleImageView) convertView.findViewById(R.id.cImageView_head);
			viewHodel.userNameTextView = (TextView) convertView.findViewById(R.id.textView_userName);
			viewHodel.pinglunTimeTextView = (TextView) convertView.findViewById(R.id.textView_pinglun_time);
			viewHodel.contentTextView = (TextView) convertView.findViewById(R.id.textView_pinglun_content);
			viewHodel.huifuButton=(ImageButton) convertView.findViewById(R.id.imButton_huifu);
			convertView.setTag(viewHodel);
		}else {
			viewHodel = (ViewHodel) convertView.getTag();
		}
		SquareMoreInfoBean.CommentInfo commentInfo=listComments.get(position);
		// The reply form is used only when the reply-to name is non-null and not blank after trim,
		// e.g. "A" replying to "B" shows "A 回复：B"; a name of "  " falls back to plain "A".
		if (commentInfo.getReplyUserName()!=null&&!TextUtils.isEmpty(commentInfo.getReplyUserName().trim())) {
			viewHodel.userNameTextView.setText(commentInfo.getUserName()+" 回复："+commentInfo.getReplyUserName());
		}else {
			viewHodel.userNameTextView.setText(commentInfo.getUserName());
		}
		viewHodel.pinglunTimeTextView.setText(Utils.dateAndNowDateChanBie(commentInfo.getCreateTime()));
		viewHodel.contentTextView.setText(commentInfo.getContent());
        ImageLoader.getInstance().displayImage(commentInfo.getImg(), viewHodel.headImageView,headDisplayImageOptions);
		// Must run on every bind, not only on inflate, so a recycled row's listeners and tags
		// point at the new position.
		addListener(viewHodel, position);
		return convertView;
	}
	public void addListener(ViewHodel viewHodel,int position){
		// The position is kept in the view's tag and read back on click, so one listener shape
		// works for whichever row the view currently shows.
		viewHodel.headImageView.setTag(position);
		viewHodel.headImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Parses the tag through its string form; the value is the Integer set in
				// addListener.
				int ps=Integer.valueOf(v.getTag().toString());
				SquareMoreInfoBean.UserInfo userInfo=new SquareMoreInfoBean.UserInfo();
				userInfo.setId(listComments.get(ps).getUserId());
				myContext.startActivity(new Intent(myContext,UserInfoActivity.class).putExtra("userInfo", userInfo));
			}
		});
		viewHodel.huifuButton.setTag(position);
		viewHodel.huifuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		int ps=Integer.valueOf(v.getTag().toString());
				// A copy is posted, so the list's item keeps its avatar url.
				SquareMoreInfoBean.CommentInfo commentInfo=new SquareMoreInfoBean.CommentInfo();
				commentInfo.setId(listComments.get(ps).getId());
				commentInfo.setUserId(listComments.get(ps).getUserId());
				commentInfo.setUserName(listComments.get(ps).getUserName());
				// The copy carries only id, user id and user name, and its img is set to the fixed
				// string "hf" in place of the url.
				commentInfo.setImg("hf");
				EventBus.getDefault().post(commentInfo);
			}
		});
	}
	public class ViewHodel{
		CircleImageView headImageView;
		TextView userNameTextView;
		TextView pinglunTimeTextView;
		TextView contentTextView;
		ImageButton huifuButton;
	}

}
