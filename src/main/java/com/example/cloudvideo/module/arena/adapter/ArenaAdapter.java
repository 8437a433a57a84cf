/*
 * Binds a list of arena entries to list rows, reusing each inflated row through a ViewHodel stored
 * in the row's tag. getView fills the image, name and video count for every row and then takes one
 * of two paths. A finished arena shows the winner's avatar and nickname, makes the avatar open the
 * user-info screen, and hides and disables the bounty and countdown. A running arena shows the
 * bounty and a live countdown and hides the user views. Because rows are recycled, each path must
 * reset every view state that the other path changes.
 */
package com.example.cloudvideo.module.arena.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.ArenaJsonBean;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.module.my.activity.UserInfoActivity;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.CircleImageView;
import com.example.cloudvideo.view.TimeTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 擂台adapter
 */
public class ArenaAdapter extends BaseAdapter {

    private Context myContext;//上下文
    /**
     * Holds the caller's list reference as given; getCount, getItem, getView and the avatar click
     * handler all read this one list.
     */
    private List<ArenaJsonBean.ArenaInfoBean> listArenas;//数据集合
    /**
     * Options for the arena image: cached in memory and on disk, with the same placeholder while
     * loading, on failure and for an empty URI. resetViewBeforeLoading clears a recycled ImageView
     * so the previous row's picture is not left showing.
     */
    private DisplayImageOptions videoDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .showImageOnLoading(R.drawable.icon_square_moren)
            .showImageOnFail(R.drawable.icon_square_moren)//加载失败
            .showImageForEmptyUri(R.drawable.icon_square_moren)// 没有图片资源
            .resetViewBeforeLoading(true).build();

    /**
     * Same settings as the arena image options, but with the avatar placeholder, used for the
     * winner's head image.
     */
    private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .showImageOnLoading(R.drawable.icon_lef_head_moren)
            .showImageOnFail(R.drawable.icon_lef_head_moren)//加载失败
            .showImageForEmptyUri(R.drawable.icon_lef_head_moren)// 没有图片资源
            .resetViewBeforeLoading(true).build();

    //构造方法
    public ArenaAdapter(Context myContext, List<ArenaJsonBean.ArenaInfoBean> listArenas) {
        super();
        this.myContext = myContext;
        this.listArenas = listArenas;
    }

    @Override
    public int getCount() {
        // A null list passed to the constructor would make this call throw.
        return listArenas.size();
    }

    @Override
    public Object getItem(int position) {
        return listArenas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodel viewHodel = null;
        // Only a new row is inflated and wrapped in a holder; a recycled row gets its holder back
        // from the tag set here.
        if (convertView == null) {
            convertView = LayoutInflater.from(myContext).inflate(R.layout.layout_arena_item, parent, false);
            viewHodel = new ViewHodel(convertView);
            convertView.setTag(viewHodel);
        } else {
            viewHodel = (ViewHodel) convertView.getTag();
        }
        ArenaJsonBean.ArenaInfoBean arenaInfoBean = listArenas.get(position);
        ImageLoader.getInstance().displayImage(arenaInfoBean.getImg(), viewHodel.arenaIamgeView, videoDisplayImageOptions);
        viewHodel.leiNameTextView.setText(arenaInfoBean.getName());//擂台名称
        // Appending an empty string makes the count a String, so the text overload of setText is
        // used.
        viewHodel.videoCountTextView.setText(arenaInfoBean.getVideoNum() + "");//视频数量
        SquareMoreInfoBean.UserInfo user = arenaInfoBean.getUserInfo();
        // Both branches below must set the same views, because a recycled row may carry the state
        // left by the other branch.
        if (arenaInfoBean.isFinish()) {//擂台是否结束
            if (user != null) {//是否有用户信息
                ImageLoader.getInstance().displayImage(user.getImg(), viewHodel.headCImageView, displayImageOptions);
                viewHodel.userNameTextView.setText(user.getNickName());
                viewHodel.headCImageView.setVisibility(View.VISIBLE);
                viewHodel.userNameTextView.setVisibility(View.VISIBLE);
                viewHodel.userNameTextView.setVisibility(View.VISIBLE);
                // The click listener is attached only when user info exists; otherwise the avatar
                // is hidden and cannot be clicked.
                addListener(position, viewHodel);//增加事件处理
            } else {
                viewHodel.userNameTextView.setVisibility(View.GONE);
                viewHodel.headCImageView.setVisibility(View.GONE);
                viewHodel.userNameTextView.setVisibility(View.GONE);
            }
            setViewsDisabled(viewHodel);//把控件设置为不可用
        } else {
            viewHodel.jiangJinTextView.setText(Utils.subZeroAndDot(arenaInfoBean.getBounty() + ""));//设置奖金--去掉最后的.00数据
            // The remaining time is computed from the arena's end time on every bind, so a
            // recycled row always counts down for its current arena.
            viewHodel.daoJiShiTextView.setTimes(Utils.getCountDown(arenaInfoBean.getEndTime()));//设置倒计时
            // The isRun check keeps run() from being called again on a row whose countdown is
            // already running.
            if (!viewHodel.daoJiShiTextView.isRun()) {//倒计时是否在运行
                viewHodel.daoJiShiTextView.setRun(true);
                viewHodel.daoJiShiTextView.run();//需要重新开启
            }
            setViewsEnabled(viewHodel);
        }
        return convertView;
    }

    /**
     * 增加事件处理
     *
     * @param position
     * @param viewHodel
     */
    public void addListener(int position, ViewHodel viewHodel) {
        // The position goes into the avatar's tag, so the shared click handler knows which row was
        // clicked.
        viewHodel.headCImageView.setTag(position);
        viewHodel.headCImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is parsed back into an int, and the user info is read from the list at
                // click time, not at bind time.
                int ps = Integer.valueOf(v.getTag().toString());
                // The user info is passed as the "userInfo" extra, so its type must be
                // Serializable or Parcelable for this putExtra call to compile.
                myContext.startActivity(new Intent(myContext, UserInfoActivity.class).putExtra("userInfo", listArenas.get(ps).getUserInfo()));
            }
        });
    }

    /**
     * 擂台已结束:隐藏奖金和倒计时,并把控件设置为不可用
     *
     * @param viewHodel
     */
    public void setViewsDisabled(ViewHodel viewHodel) {
        // Avatar and name visibility is not touched here, because getView has already set it by
        // whether user info exists.
        viewHodel.jiangJinTextView.setVisibility(View.GONE);
        viewHodel.daoJiShiTextView.setVisibility(View.GONE);
        viewHodel.userNameTextView.setEnabled(false);
        viewHodel.daoJiShiTextView.setEnabled(false);
        viewHodel.leiNameTextView.setEnabled(false);
        viewHodel.jiangJinTextView.setEnabled(false);
        viewHodel.canYuImageView.setEnabled(false);
    }

    /**
     * 擂台未结束:重新设置为可以用
     *
     * @param viewHodel
     */
    public void setViewsEnabled(ViewHodel viewHodel) {
        viewHodel.jiangJinTextView.setVisibility(View.VISIBLE);
        // A running arena never shows a user, so the avatar and name are hidden here to undo a
        // finished arena's state on a recycled row.
        viewHodel.headCImageView.setVisibility(View.GONE);
        viewHodel.userNameTextView.setVisibility(View.GONE);
        viewHodel.daoJiShiTextView.setVisibility(View.VISIBLE);
        viewHodel.userNameTextView.setEnabled(true);
        viewHodel.daoJiShiTextView.setEnabled(true);
        viewHodel.leiNameTextView.setEnabled(true);
        viewHodel.jiangJinTextView.setEnabled(true);
        viewHodel.canYuImageView.setEnabled(true);
    }

    //内部类
    public class ViewHodel {
        /**
         * Caches the row's child views so a recycled row does not need findViewById again.
         */
        ImageView arenaIamgeView;//擂台图片
        CircleImageView headCImageView;//头像
        TextView userNameTextView;//用户名
        TextView jiangJinTextView;//奖金
        TimeTextView daoJiShiTextView;//剩余时间
        TextView leiNameTextView;//擂台名称
        ImageView canYuImageView;//参与按钮
        TextView videoCountTextView;//视频数量

        //构造方法
        public ViewHodel(View view) {
            // Each id must exist in layout_arena_item with the matching widget type; a different
            // type would throw ClassCastException in the cast.
            this.arenaIamgeView = (ImageView) view.findViewById(R.id.imageView_leitai);
            this.headCImageView = (CircleImageView) view.findViewById(R.id.cImageView_head);
            this.userNameTextView = (TextView) view.findViewById(R.id.textView_userName);
            this.jiangJinTextView = (TextView) view.findViewById(R.id.textView_jiangjin);
            this.daoJiShiTextView = (TimeTextView) view.findViewById(R.id.textView_daojishi);
            this.leiNameTextView = (TextView) view.findViewById(R.id.textView_leitai_name);
            this.canYuImageView = (ImageView) view.findViewById(R.id.imageView_canyu);
            this.videoCountTextView = (TextView) view.findViewById(R.id.textView_leitai_number);

        }
    }
}
