/*
 * Shows the signed-in user's profile header (avatar, gender icon, two badges, signature and the
 * collect, fan and follow counts) above a vertical pager of the user's own videos, and falls back
 * to a blank "未登录" header when no login is stored. The login id is read from the "LOGIN_USER"
 * preference. getUserInfoByServer posts an AES-encrypted JSON body, upserts the returned
 * UserInfoDB with LitePal and calls showUserInfo to fill the views. getDongTaiInfoByServer loads
 * pages of ten videos into listMoreBeans behind a SquareMoreAdapter. EventBus links it to other
 * screens: it posts VideoHiddenStatus to stop playback when paused or hidden, and it receives
 * stop, comment-count, deletion and touch-mode events between its onCreate registration and
 * onDestroy unregistration.
 */
package com.example.cloudvideo.module.my;

import com.example.cloudvideo.network.NetWorkConfig;
import com.example.cloudvideo.contants.Contants;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cloudvideo.ContentNoneManager;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.FenSiOrGuanZhuJsonBean;
import com.example.cloudvideo.bean.OtherUserInfoBean;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.bean.VideoHiddenStatus;
import com.example.cloudvideo.db.UserInfoDB;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.module.my.activity.FenSiOrGuanZhuActivity;
import com.example.cloudvideo.module.my.activity.MyShouCangActivity;
import com.example.cloudvideo.module.my.activity.MyTopNewsActivity;
import com.example.cloudvideo.module.my.activity.UserInfoActivity;
import com.example.cloudvideo.module.my.adapter.MyInfoFragmentAdapter;
import com.example.cloudvideo.module.square.adapter.SquareMoreAdapter;
import com.example.cloudvideo.network.AesUtil;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.CircleImageView;
import com.example.cloudvideo.view.DragTopLayout;
import com.example.cloudvideo.view.VerticalViewPager;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshBase;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshScrollView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class MyFragment extends Fragment implements 
		RadioGroup.OnCheckedChangeListener,View.OnClickListener{
	
	private ViewPager viewPager;
	private VerticalViewPager dongTaiViewPager;
	private RadioGroup radioGroup;
	/**
	 * Page list for MyInfoFragmentAdapter. It starts with the single entry "1", and "2" is
	 * appended the first time the second tab is checked, so the second page is only created on
	 * demand.
	 */
	private List<String> listTags;
	private MyInfoFragmentAdapter myInfoFragmentAdapter;
	private LinearLayout shouCangLayout;
	private CircleImageView headImageView;
	private ImageView jiangZhangImageView;
	private ImageView sexImageView;
	private ImageView fenGeImageView;
	private ImageView fenGeImageView2;
	private TextView qianMingTextView;
	
	private Button myTagsButton;
	/**
	 * Only when true does checking the first tab bring back the tags button, and only then does
	 * clicking it open MyTopNewsActivity.
	 */
	private boolean isShowTags = false;
	private View myView; 
	private LinearLayout fenSiLayout;
	private LinearLayout guanZhuLayout;
	private TextView fenSiTextView;
	private TextView guanZhuTextView;
	private TextView shouCangTextView;
	private DragTopLayout dragTopLayout;
	private ImageView leitaiJiangZhangImageView;
	
	private PullToRefreshScrollView pullToRefreshScrollView;
	/**
	 * Built in showUserInfo from userInfoDB. It is handed to MyInfoFragmentAdapter and compared
	 * with userId to pick the empty-list message.
	 */
	private SquareMoreInfoBean.UserInfo userInfo;
	/**
	 * Accumulated video list shared by the vertical pager's adapter, paging, deletion and comment
	 * handlers; it stays null until the first non-empty page arrives.
	 */
	private List<SquareMoreInfoBean.MoreBean> listMoreBeans;
	/**
	 * Index of the currently selected video page, kept by the pager listener and reset after each
	 * load.
	 */
	protected int intSelectPosition;
	private HttpUtils httpUtils;
	/**
	 * Fallback loading dialog, created only when UserInfoActivity.progressDialog is null; the
	 * response handlers cancel whichever of the two was used.
	 */
	private ProgressDialog progressDialog;
	private SquareMoreAdapter squareMoreAdapter;
	private String userId;
	private RequestParams requestParams;
	/**
	 * When true as the fragment becomes visible, a follow-list change event is posted and the flag
	 * is cleared.
	 */
	private boolean isGuanZhuChange = false;
	/**
	 * Filled from the profile response; the tags button does nothing until it is non-null.
	 */
	private OtherUserInfoBean.MessInfo messInfo;
	private List<UserInfoDB> listUserInfo;
	/**
	 * Latest profile from the server and the only source showUserInfo draws from. A logged-in user
	 * gets a failure toast until the first successful response sets it.
	 */
	private UserInfoDB userInfoDB;
	/**
	 * One-based page number for the video list. It is raised before a pull-up load and lowered
	 * again on every failure or empty result, so a retry asks for the same page: a pull-up from
	 * page 1 requests page 2, a failure sets it back to 1, and the next pull-up again requests
	 * page 2.
	 */
	private int page = 1;
	
	
	/**
	 * Avatar options used for gender 0 and 1 and for the logged-out header; loading, failure and
	 * empty URIs all show the default male head.
	 */
	private DisplayImageOptions headBoy = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.showImageOnLoading(R.drawable.icon_lef_head_moren)
			.showImageOnFail(R.drawable.icon_lef_head_moren)
			.showImageForEmptyUri(R.drawable.icon_lef_head_moren)
			.resetViewBeforeLoading(true)
			.build();
	
	/**
	 * Same caching and scaling as headBoy, but with the female placeholder, used for gender 2.
	 */
	private DisplayImageOptions headGirl = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.bitmapConfig(Bitmap.Config.ARGB_8888)
	.showImageOnLoading(R.drawable.icon_head_moren_nv)
	.showImageOnFail(R.drawable.icon_head_moren_nv)
	.showImageForEmptyUri(R.drawable.icon_head_moren_nv)
	.resetViewBeforeLoading(true)
	.build();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registered before super.onCreate so handlers are in place before any view exists; the
		// matching unregister is in onDestroy.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		myView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_my_fragment, container, false);
		return myView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews has to run first, because initData (through showUserInfo) and addListener both
		// use the views it looks up.
		initViews();
		initData();
		addListener();
		
	}
	/**
	 * Set in onPause so that onResume refetches the profile only when returning from a pause, not
	 * on the first resume after initData has already requested it.
	 */
	private boolean isPuase = false;
	@Override
	public void onPause() {
		super.onPause();
		isPuase = true;
		MobclickAgent.onPageEnd("MyFragment");
		// Posted with the "all" tag; this fragment's own VideoHiddenStatus handler also receives
		// it and stops its adapter.
		VideoHiddenStatus videoHiddenStatus = new VideoHiddenStatus();
		videoHiddenStatus.setBiaoji("all");
		videoHiddenStatus.setStatus(1);
		EventBus.getDefault().post(videoHiddenStatus);   //停播视频
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		MobclickAgent.onPageStart("MyFragment");
		  //统计时长
		if(isPuase){
			isPuase = false;
			// The login id is read again so that a login or logout made while paused is used for
			// the request.
			userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
			if(userId != null && !TextUtils.isEmpty(userId.trim())){
				
				//请求服务器，获取基本信息
				getUserInfoByServer();
			}
			
		}
	}
	/**
	 * 初始化控件
	 */
	private void initViews() {
		viewPager = (ViewPager) myView.findViewById(R.id.viewPaget_my_userinfo);
		radioGroup = (RadioGroup) myView.findViewById(R.id.radioGroup_my);
		shouCangLayout = (LinearLayout) myView.findViewById(R.id.linear_shoucang);
		headImageView = (CircleImageView) myView.findViewById(R.id.cImageView_head);
		jiangZhangImageView = (ImageView) myView.findViewById(R.id.imageView_jiangzhang);
		sexImageView = (ImageView) myView.findViewById(R.id.imageView_sex);
		fenGeImageView = (ImageView) myView.findViewById(R.id.imageView_fenge1);
		fenGeImageView2 = (ImageView) myView.findViewById(R.id.imageView_fenge2);
		qianMingTextView = (TextView) myView.findViewById(R.id.textView_qian_ming);
		guanZhuTextView = (TextView) myView.findViewById(R.id.textView_guanzhu_number);
		fenSiTextView = (TextView) myView.findViewById(R.id.textView_fensi_number);
		shouCangTextView = (TextView) myView.findViewById(R.id.textView_shoucang_number);
		
		
		myTagsButton = (Button) myView.findViewById(R.id.button_my_tags);
		dragTopLayout = (DragTopLayout) myView.findViewById(R.id.dragTopLayout_user);
		fenSiLayout = (LinearLayout) myView.findViewById(R.id.linear_fensi);
		guanZhuLayout = (LinearLayout) myView.findViewById(R.id.linear_guanzhu);
		dongTaiViewPager = (VerticalViewPager) myView.findViewById(R.id.verticalViewPager_dongtai);
		leitaiJiangZhangImageView = (ImageView) myView.findViewById(R.id.imageView_leizhu);
		pullToRefreshScrollView = (PullToRefreshScrollView) myView.findViewById(R.id.prScrollView_dongtai);
		
		// Counts show "0" until a profile is displayed.
		guanZhuTextView.setText("0");
		shouCangTextView.setText("0");
		fenSiTextView.setText("0");
		
		
		
		
		dragTopLayout.setOverDrag(false);  //拖动到底时禁止回弹
		// Pull-up loading starts off; the vertical pager listener turns it on only when the last
		// video page is selected.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
	}
	
	private void initData() {
		
		listTags = new  ArrayList<String>();
		// One initial page, so the adapter first holds only the first tab.
		listTags.add("1");
		
		
		userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
		
			
			// With a stored login, both the profile and the first video page are requested.
			// Otherwise showUserInfo fills the logged-out header.
			if(userId != null && !TextUtils.isEmpty(userId.trim())){
				
				//请求服务器，获取基本信息
				getUserInfoByServer();
				
				getDongTaiInfoByServer();
				
				
			}else{
				
				showUserInfo();
			}
		
		
	}
	/**
	 * 添加监听事件
	 */
	private void addListener() {
		
		// Switches gestures by page. On the first video the header can be dragged; on the last,
		// pull-up loading of the next page is enabled; in between both are off. With 5 videos,
		// position 0 enables dragging, position 4 enables pull-up, and positions 1 to 3 disable
		// both.
		dongTaiViewPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				intSelectPosition = position;
				
				if(squareMoreAdapter != null ){
					// Starts playback of the newly selected video through the adapter.
					squareMoreAdapter.startPlayVideo(position);
				}
				if(position == 0){   //第一页
					pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
					dragTopLayout.setTouchMode(true);
				}else if(position == listMoreBeans.size() - 1){   //最后一页
					dragTopLayout.setTouchMode(false);
					pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				}else{   //中间页
					pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
					dragTopLayout.setTouchMode(false);
				}
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		
		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				
				
			}
			
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				
				// Advances the page before the request; getDongTaiInfoByServer moves it back if
				// the load fails or returns nothing.
				page ++;
				getDongTaiInfoByServer();
				
				
				
			}
		});
		
		// Keeps the radio buttons in step when the user swipes the tab pager instead of tapping a
		// button.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					radioGroup.check(R.id.raButton_dongtai);
					break;
				case 1:
					radioGroup.check(R.id.raButton_wode_yanshuo);
					break;

				default:
					break;
				}
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		
		radioGroup.setOnCheckedChangeListener(this);
		shouCangLayout.setOnClickListener(this);
		headImageView.setOnClickListener(this);
		myTagsButton.setOnClickListener(this);
		fenSiLayout.setOnClickListener(this);
		guanZhuLayout.setOnClickListener(this);

	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A single status object is filled for whichever tab was checked and posted to stop that
		// tab's video playback.
		VideoHiddenStatus videoHiddenStatus = new VideoHiddenStatus();
		
		switch (checkedId) {
		case R.id.raButton_dongtai:    //动态
			viewPager.setCurrentItem(0);
			// The tags button is only shown again here if isShowTags allows it; the second tab
			// hides it.
			if(isShowTags){
				myTagsButton.setVisibility(View.VISIBLE);
			}
			
			videoHiddenStatus.setBiaoji("DongTaiFragment");
			videoHiddenStatus.setStatus(1);
			// The "DongTaiFragment" tag is also matched by this fragment's own handler, which
			// stops the video list's playback.
			EventBus.getDefault().post(videoHiddenStatus);
			
			break;
		case R.id.raButton_wode_yanshuo:    //我的原说
			// The size check adds "2" only once, so checking the tab again does not duplicate the
			// page. This depends on myInfoFragmentAdapter having been created by showUserInfo.
			if(listTags != null && listTags.size() == 1){
				listTags.add("2");
				myInfoFragmentAdapter.notifyDataSetChanged();
			}
			
			
			videoHiddenStatus.setBiaoji("MyDongTaiFragment");
			videoHiddenStatus.setStatus(1);
			EventBus.getDefault().post(videoHiddenStatus);
			
			myTagsButton.setVisibility(View.GONE);
			viewPager.setCurrentItem(1);
			break;

		}
	}
	
	
	/**
	 * 开始或停止播放视频处理事件
	 */
	@Subscribe
	public void onEventMainThread(VideoHiddenStatus videoHiddenStatus) {
		
		// Only status 1 with the tag "all" or "DongTaiFragment" stops this list's playback; other
		// tags are left for other receivers.
		if(videoHiddenStatus != null){
			String biaoji = videoHiddenStatus.getBiaoji();
			int status = videoHiddenStatus.getStatus();
			if(("all".equals(biaoji) || "DongTaiFragment".equals(biaoji)) && 1 == status){
				if(squareMoreAdapter != null){
					squareMoreAdapter.stopAllPlayVideo();   //停播视频
				}
				
			}
			
			
		}
		 
	}

	@Subscribe
	public void onEventMainThread(SquareMoreInfoBean.CommentInfo commentInfo) {
		
		LogUtils.e("PingLunListResultBean--my");
		// Updates the comment count of the selected video through the adapter when the event
		// matches that video.
		if(commentInfo != null ){
			if(squareMoreAdapter != null && listMoreBeans.get(intSelectPosition).getVideoInfo().getId() == commentInfo.getCreateTime().longValue()){   //评论数量
					squareMoreAdapter.setPingLunNumber(intSelectPosition, commentInfo);
			}
			
		}
		 
	}
	
	
	
	@Override
	public void onClick(View v) {
		// The checks are separate ifs, but a clicked view equals at most one of these fields, so
		// at most one screen opens.
		if(v == shouCangLayout){  //我的收藏
			
			Intent intent = new Intent(getActivity(), MyShouCangActivity.class);
			startActivity(intent);
		}
		if(v == headImageView){    //点击到登录
			userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
			// Tapping the avatar opens the login screen only when no login id is stored; a
			// logged-in user's tap does nothing here.
			if(userId == null || TextUtils.isEmpty(userId.trim())){
				
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			
		}
		if(v == myTagsButton && messInfo != null && isShowTags){
			Intent intent = new Intent(getActivity(), MyTopNewsActivity.class);
			startActivity(intent);
		}
		if(v == fenSiLayout){ //粉丝
			
			// queryType picks the list that FenSiOrGuanZhuActivity shows: 1 for the fan layout, 2
			// for the follow layout.
			Intent intent = new Intent(getActivity(), FenSiOrGuanZhuActivity.class).putExtra("queryType", 1);
			startActivity(intent);
		}
		if(v == guanZhuLayout){ //关注
			Intent intent = new Intent(getActivity(), FenSiOrGuanZhuActivity.class).putExtra("queryType", 2);
			startActivity(intent);
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When shown again through a show/hide transaction, the profile is refreshed or the
		// logged-out header drawn. isPuase is cleared so a following onResume does not request it
		// a second time.
		if(!hidden){
			isPuase = false;
			userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
			if(userId != null && !TextUtils.isEmpty(userId.trim())){
				//请求服务器，获取基本信息
				getUserInfoByServer();
			}else{
				showUserInfo();
			}
			
			
			
			if(isGuanZhuChange){
				// The follow-change signal is a bean with remark "guanzhu" and id -1.
				FenSiOrGuanZhuJsonBean.FenSiOrGuanZhuBean fenSiBean = new FenSiOrGuanZhuJsonBean.FenSiOrGuanZhuBean();
				fenSiBean.setRemark("guanzhu");
				fenSiBean.setId(-1);
				EventBus.getDefault().post(fenSiBean);
				isGuanZhuChange = false;
			}
		}else if(hidden){
			VideoHiddenStatus videoHiddenStatus = new VideoHiddenStatus();
			videoHiddenStatus.setBiaoji("all");
			videoHiddenStatus.setStatus(1);
			EventBus.getDefault().post(videoHiddenStatus);   //停播视频
		}
	}
	
	@Subscribe
	public void onEventMainThread(String deleteString) {
		
		// The event string must contain "delete" and have the index after the first "-". For
		// example "delete-3" removes item 3; an index at or beyond the list size is ignored.
		if(deleteString != null && deleteString.contains("delete")){
			String[] str = deleteString.split("-");
			int ps = Integer.valueOf(str[1]);
			
			if(listMoreBeans.size() > ps){
				listMoreBeans.remove(ps);
				if(listMoreBeans.size() > 0){
					// A new adapter is set rather than notifying the old one, and the pager is
					// then repositioned.
					squareMoreAdapter = new SquareMoreAdapter(getActivity(), listMoreBeans,false, true);
	    			dongTaiViewPager.setAdapter(squareMoreAdapter);
	    			
					// Keeps the same index when an item now occupies it, otherwise selects the new
					// last item. With 5 videos, deleting index 4 leaves 4 items, so index 3 is
					// selected; deleting index 2 leaves index 2 selected.
					if(listMoreBeans.size() > ps){
						dongTaiViewPager.setCurrentItem(ps);
					}
					if(listMoreBeans.size() <= ps){
						dongTaiViewPager.setCurrentItem(ps - 1);
					}
				}else{
					
					// When the last video is deleted, the pager is hidden and the empty-state view
					// is shown.
					dongTaiViewPager.setVisibility(View.GONE);
					ContentNoneManager.getInstance().setData(null, myView, "亲，你还没有发布视频噢！", R.drawable.icon_none_tanhao).show();
				}
			}
		}
		
		
	}
	
	@Subscribe
	public void onEventMainThread(Boolean isCanTouch) {
		// Lets other screens turn header dragging on or off.
		dragTopLayout.setTouchMode(isCanTouch);
	}
	
	/**
	 * Draws the header from userInfoDB when a login is stored, or resets it to the logged-out
	 * state. Exceptions are caught and reported with a failure toast.
	 */
	public void showUserInfo(){
		try {
			userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
			if(userId != null && !TextUtils.isEmpty(userId.trim())){
				
				if(userInfoDB != null ){
					
					int sex = 0;
		            if(userInfoDB.getGender() == 0){
		            	sex = 0;   
		            }else{
		            	sex = userInfoDB.getGender();
		            }
		            // Gender 0 hides the gender icon, 1 shows the boy icon, 2 shows the girl icon
		            // with the female placeholder avatar. Any other value leaves the icon and
		            // avatar as they were.
		            if(sex == 0){
		            	fenGeImageView.setVisibility(View.GONE);
		            	sexImageView.setVisibility(View.GONE);
		            	ImageLoader.getInstance().displayImage(userInfoDB.getImg(), headImageView, headBoy);
		            }else if(1 == sex){
		            	sexImageView.setVisibility(View.VISIBLE);
		            	ImageLoader.getInstance().displayImage(userInfoDB.getImg(), headImageView, headBoy);
		            	sexImageView.setImageResource(R.drawable.icon_geren_boy);
		            	
		            }else if(2 == sex){
		            	sexImageView.setVisibility(View.VISIBLE);
		            	ImageLoader.getInstance().displayImage(userInfoDB.getImg(), headImageView, headGirl);
		            	sexImageView.setImageResource(R.drawable.icon_geren_girl);
		            }
		            
		            
		            if(userInfoDB.getRemark() != null && !TextUtils.isEmpty(userInfoDB.getRemark().trim())){
						qianMingTextView.setText(userInfoDB.getRemark());
					}
		            
		    		int jiangZhang = userInfoDB.getHot();
		    		int leizhu = userInfoDB.getIsCompetionWinner();
		    		// Badge visibility, where fenGeImageView shows when at least one badge is
		    		// shown and fenGeImageView2 only when both are. For example, hot 0 with leizhu
		    		// 1 shows the competition badge and fenGeImageView only, while both non-zero
		    		// shows all four views. This overrides the separator hidden in the gender-0
		    		// branch above.
		    		if(jiangZhang == 0){
		    			jiangZhangImageView.setVisibility(View.GONE);
		    			
		    			
		    			if(leizhu == 0){
		    				leitaiJiangZhangImageView.setVisibility(View.GONE);
		    				fenGeImageView.setVisibility(View.GONE);
		    				fenGeImageView2.setVisibility(View.GONE);
			    			
						}else{
							leitaiJiangZhangImageView.setVisibility(View.VISIBLE);
							fenGeImageView.setVisibility(View.VISIBLE);
		    				fenGeImageView2.setVisibility(View.GONE);
						}
		    		}else{
		    			jiangZhangImageView.setVisibility(View.VISIBLE);
		    			fenGeImageView.setVisibility(View.VISIBLE);
		    			if(leizhu == 0){
		    				leitaiJiangZhangImageView.setVisibility(View.GONE);
		    				fenGeImageView2.setVisibility(View.GONE);
			    			
						}else{
							leitaiJiangZhangImageView.setVisibility(View.VISIBLE);
							fenGeImageView2.setVisibility(View.VISIBLE);
						}
		    		}
		    		
		    		
		    		
		    		shouCangTextView.setText(String.valueOf(userInfoDB.getCollects()));
		    		fenSiTextView.setText(String.valueOf(userInfoDB.getFans()));
		    		guanZhuTextView.setText(String.valueOf(userInfoDB.getFocus()));
		    		
		    		userInfo = new SquareMoreInfoBean.UserInfo();
					
					userInfo.setImg(userInfoDB.getImg());
					userInfo.setNickName(userInfoDB.getNickName());
					userInfo.setBadge(userInfoDB.getBadge());
					userInfo.setRemark(userInfoDB.getRemark());
					// Integer.valueOf throws on a non-numeric stored id; the outer catch then
					// shows the failure toast.
					userInfo.setId(Integer.valueOf(userInfoDB.getUserId()));
					// The adapter is created once with the first userInfo; later calls only
					// refresh the header views.
					if (myInfoFragmentAdapter == null) {
						myInfoFragmentAdapter = new MyInfoFragmentAdapter(getChildFragmentManager(), userInfo, listTags, pullToRefreshScrollView);
						viewPager.setAdapter(myInfoFragmentAdapter);
					}
			
				}else{
					
					// Logged in but no profile has been received yet.
					ToastAlone.showToast(getActivity(), "获取用户信息失败", Toast.LENGTH_LONG);
					
				}
		    	
			}else{
				
				jiangZhangImageView.setVisibility(View.GONE);
				fenGeImageView.setVisibility(View.GONE);
				leitaiJiangZhangImageView.setVisibility(View.GONE);
				fenGeImageView2.setVisibility(View.GONE);
				sexImageView.setVisibility(View.GONE);
				qianMingTextView.setText("未登录");
				shouCangTextView.setText("0");
	    		fenSiTextView.setText("0");
	    		guanZhuTextView.setText("0");
				// Header dragging is turned off while logged out.
				dragTopLayout.setTouchMode(false);  //拖动禁止
				// A null URI makes the image loader show the empty-URI placeholder, the default
				// male head.
				ImageLoader.getInstance().displayImage(null, headImageView, headBoy);
				
			}
			
		} catch (Exception e) {
			
			e.printStackTrace();
			ToastAlone.showToast(getActivity(), "获取用户信息失败", Toast.LENGTH_LONG);
		}
		
		
	}
	
	
	/**
	 * Without a network connection only a toast is shown and the header is left as it is.
	 * Otherwise the map is serialized by Gson (nulls kept), encrypted with AesUtil and sent as the
	 * single "data" body field.
	 */
	public void getUserInfoByServer() {
		if (Utils.getNetWorkStatus(getActivity()) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(getActivity(), "无网络链接",
					Toast.LENGTH_LONG);

		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("platform", "android");
			map.put("appversion", Utils.getSofftVersion(getActivity()));
			userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
			if(userId != null && !TextUtils.isEmpty(userId.trim())){
				// Both ids are the user's own, so the server returns this user's profile.
				map.put("userId", userId);
				map.put("otherUserId", userId);
			}
			
			try {
				requestParams = new RequestParams("UTF-8");
				Gson gson = new GsonBuilder().serializeNulls().create();
				// 转为json
				String daString = gson.toJson(map);
				// 加密
				requestParams.addBodyParameter("data",
						AesUtil.encrypt(daString));

				httpUtils = new HttpUtils(Contants.TIME_OUT);
				httpUtils.configCurrentHttpCacheExpiry(10L);
				httpUtils.send(HttpRequest.HttpMethod.POST, NetWorkConfig.GET_USER_INFO,
						requestParams, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								
								ToastAlone.showToast(getActivity(),
										"请求失败",
										Toast.LENGTH_LONG);
								showUserInfo();

							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								if (responseInfo != null) {

									// 获取返回的数据
									String json = responseInfo.result;
									LogUtils.e("json-->" + json);
									if (json != null
											&& !TextUtils.isEmpty(json.trim())) {

										try {
											Gson gson = new GsonBuilder()
													.serializeNulls().create();
											OtherUserInfoBean userInfoBean = gson.fromJson(
													json, OtherUserInfoBean.class);
											if (userInfoBean != null) {
												// The response code "0" marks success; any other
												// code shows the server's message, or a generic
												// failure toast when the message is blank.
												if (userInfoBean.getCode() != null
														&& "0".equals(userInfoBean
																.getCode())) {
												    
													messInfo = userInfoBean.getResult().getMessInfo();
													userInfoDB = userInfoBean.getResult().getUserInfo();
													if(userInfoDB != null){
														// The server's numeric id is copied into the userId
														// string column used for the local lookup and the
														// login preference.
														userInfoDB.setUserId(userInfoDB.getId()+"");
														// Upsert by userId: an existing row is updated
														// through its local id, and if update reports 0 or
														// -1 rows the profile is saved as a new row. Without
														// an existing row it is saved directly.
														List<UserInfoDB> listuser = DataSupport.where("userId=?", userInfoDB.getUserId()).find(UserInfoDB.class);
														if(listuser != null && listuser.size() > 0){
															long id = listuser.get(0).getId();
															int index = userInfoDB.update(id);
															if(index == -1 || index == 0){
																userInfoDB.save();
															}
															
														}else{
															userInfoDB.save();
														}
														// Stores the server's id as the login id so later
														// reads of "LOGIN_USER" match the local row.
														SPUtils.getInstance(getActivity()).saveData("LOGIN_USER", userInfoDB.getUserId());
														showUserInfo();
														
													}else{
														ToastAlone.showToast(getActivity(),"请求失败", Toast.LENGTH_LONG);
													}
													
												} else {

													if (userInfoBean.getMsg() != null
															&& !TextUtils
																	.isEmpty(userInfoBean
																			.getMsg()
																			.trim())) {
														ToastAlone.showToast(getActivity(),
																userInfoBean
																		.getMsg(),
																Toast.LENGTH_LONG);

													} else {
														ToastAlone.showToast(getActivity(),
																"请求失败",
																Toast.LENGTH_LONG);
													}

												}
											} else {

												ToastAlone.showToast(getActivity(),
														"请求失败",
														Toast.LENGTH_LONG);

											}
										} catch (Exception e) {
											e.printStackTrace();
											ToastAlone.showToast(getActivity(),
													"请求失败",
													Toast.LENGTH_LONG);
											showUserInfo();
										}

									} else {
										
										ToastAlone.showToast(getActivity(),
												"请求失败",
												Toast.LENGTH_LONG);
									}
								} else {
									
									ToastAlone.showToast(getActivity(),
											"请求失败",
											Toast.LENGTH_LONG);

								}
								// Redraws the header from whatever userInfoDB now holds, including
								// when the response was empty or rejected.
								showUserInfo();
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
				ToastAlone.showToast(getActivity(),
						"请求失败", Toast.LENGTH_LONG);
				// Failures while building or sending the request fall back to the cached profile.
				showUserInfo();
			}
		}
	}
	
	/**
	 * Loads one page of the user's own videos. Without a network it ends any pull refresh and
	 * rolls the page back. Otherwise it shows a loading dialog only when no pull refresh is in
	 * progress, reusing UserInfoActivity's static dialog when it exists.
	 */
	public void getDongTaiInfoByServer() {
		
		if (Utils.getNetWorkStatus(getActivity().getApplicationContext()) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(getActivity(), "无网络链接",
					Toast.LENGTH_LONG);
			if(pullToRefreshScrollView.isRefreshing()){
	            pullToRefreshScrollView.onRefreshComplete();
			}
			if(page > 1){
            	page -- ;
            }
		} else {
			
            if(!pullToRefreshScrollView.isRefreshing()){
    			
				if(UserInfoActivity.progressDialog != null){
					UserInfoActivity.progressDialog.setMessage("正在获取动态信息,请稍后...");
	            }else{
	            	progressDialog = ProgressDialog.show(getActivity(), "稍后", "正在加载,请稍后...");
					progressDialog.show();
	            }
            }
			
			Map<String, String> map = new HashMap<String, String>();
			map.put("platform", "android");
			map.put("appversion", Utils.getSofftVersion(getActivity()));
			
			userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
			if(userId != null && !TextUtils.isEmpty(userId.trim())){
				// otherUserId and userId are both the stored login and isMySelf is 1, so the
				// request is for the user's own videos.
				map.put("otherUserId", userId);
			}
			map.put("pageSize", "10");
			map.put("page", page+"");
			map.put("isMySelf", String.valueOf(1));
			
			userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
			if(userId != null && !TextUtils.isEmpty(userId.trim())){
				map.put("userId", userId);
			}
			
			try {
				RequestParams requestParams = new RequestParams("UTF-8");
				Gson gson = new GsonBuilder().serializeNulls().create();
				// 转为json
				String daString = gson.toJson(map);
				// 加密
				requestParams.addBodyParameter("data",
						AesUtil.encrypt(daString));

				HttpUtils httpUtils = new HttpUtils(Contants.TIME_OUT);
				httpUtils.configCurrentHttpCacheExpiry(10L);
				httpUtils.send(HttpRequest.HttpMethod.POST, NetWorkConfig.GET_MY_DONGTAI,
						requestParams, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								// Closes whichever indicator was opened: the pull-refresh footer
								// if refreshing, otherwise the shared or local dialog.
								if(!pullToRefreshScrollView.isRefreshing()){
									if(UserInfoActivity.progressDialog != null){
										
										UserInfoActivity.progressDialog.cancel();
						            	
					            	}else{
					            		progressDialog.cancel();
					            	}
					            }else{
					            	
					            	pullToRefreshScrollView.onRefreshComplete();
					            }
								if(page > 1){
					            	page -- ;
					            }
								ToastAlone.showToast(getActivity(),
										"请求失败",
										Toast.LENGTH_LONG);

							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								if(!pullToRefreshScrollView.isRefreshing()){
									
									if(UserInfoActivity.progressDialog != null){
										
										UserInfoActivity.progressDialog.cancel();
						            	
					            	}else{
					            		progressDialog.cancel();
					            	}
					            }else{
					            	
					            	pullToRefreshScrollView.onRefreshComplete();
					            }
								if (responseInfo != null) {

									// 获取返回的数据
									String json = responseInfo.result;
									if (json != null
											&& !TextUtils.isEmpty(json.trim())) {

										try {
											LogUtils.e("json-->" + json);
											Gson gson = new GsonBuilder()
													.serializeNulls().create();
											Type type = new TypeToken<SquareMoreInfoBean>() {
											}.getType();
											SquareMoreInfoBean dongtaiInfo = gson
													.fromJson(json, type);
											if (dongtaiInfo != null) {
												if (dongtaiInfo.getCode() != null
														&& "0".equals(dongtaiInfo
																.getCode())) {
												   
													List<SquareMoreInfoBean.MoreBean> listMs = dongtaiInfo.getResult();
													if(listMs != null && listMs.size() > 0){
														// A later page is appended to the existing list and
														// the selection moves to its first new item. With 10
														// videos loaded and 10 more received, the list grows
														// to 20 and intSelectPosition becomes 20 - 10 = 10.
														if(listMoreBeans != null && listMoreBeans.size() > 0){
															listMoreBeans.addAll(listMs);
															squareMoreAdapter.notifyDataSetChanged();
															intSelectPosition = listMoreBeans.size() - listMs.size();
														}else{
															// On the first page the list is adopted as is, the
															// empty-state view is cleared, and a new adapter
															// starts at item 0.
															listMoreBeans = listMs;
															dongTaiViewPager.setVisibility(View.VISIBLE);
					        								ContentNoneManager.getInstance().setData(null, myView, null, 0);
															squareMoreAdapter = new SquareMoreAdapter(getActivity(), listMoreBeans,false, true);
															dongTaiViewPager.setAdapter(squareMoreAdapter);
															intSelectPosition = 0;
															dongTaiViewPager.setCurrentItem(intSelectPosition);
														}
														dongTaiViewPager.setCurrentItem(intSelectPosition);
														if(squareMoreAdapter != null ){
															// Starts playback of the selected item, because
															// setCurrentItem on an item that is already selected
															// does not trigger the page listener.
															squareMoreAdapter.startPlayVideo(intSelectPosition);
														}
													}else{
														// An empty later page only reports that there is no
														// more data and rolls the page back; an empty first
														// page shows the empty-state view.
														if(page > 1){
															ToastAlone.showToast(getActivity(), "暂无更多数据", Toast.LENGTH_LONG);
															page --;
														}else{
															
															String context = "亲，他还没有发布视频噢！";
															// The first-person message is chosen only when the
															// profile's id equals the stored login id; otherwise
															// the third-person text stays.
															if(userId != null && userInfo != null && String.valueOf(userInfo.getId()).equals(userId)){
																
																context = "亲，你还没有发布视频噢！";
																
															}
															dongTaiViewPager.setVisibility(View.GONE);
					        								ContentNoneManager.getInstance().setData(null, myView,context , R.drawable.icon_none_tanhao).show();
														}
														
													}
													
													
												} else {

													if (dongtaiInfo.getMsg() != null
															&& !TextUtils
																	.isEmpty(dongtaiInfo
																			.getMsg()
																			.trim())) {
														ToastAlone.showToast(getActivity(),
																dongtaiInfo
																		.getMsg(),
																Toast.LENGTH_LONG);

													} else {
														ToastAlone.showToast(getActivity(),
																"请求失败",
																Toast.LENGTH_LONG);
													}
													
													// A non-zero code, like every other failure branch
													// here, rolls the page back so the next pull-up
													// requests the same page.
													if(page > 1){
														page -- ;
														
													}

												}
											} else {

												ToastAlone.showToast(getActivity(),
														"请求失败",
														Toast.LENGTH_LONG);
												if(page > 1){
													page -- ;
													
												}

											}
										} catch (Exception e) {
											e.printStackTrace();
											ToastAlone.showToast(getActivity(),
													"请求失败",
													Toast.LENGTH_LONG);
											if(page > 1){
												page -- ;
												
											}
										}

									} else {
										
										ToastAlone.showToast(getActivity(),
												"请求失败",
												Toast.LENGTH_LONG);
										if(page > 1){
											page -- ;
											
										}
									}
								} else {
									
									ToastAlone.showToast(getActivity(),
											"请求失败",
											Toast.LENGTH_LONG);
									if(page > 1){
										page -- ;
										
									}

								}
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
				// A failure while building or sending the request closes the indicator, rolls the
				// page back and reports the failure, the same as onFailure.
				if(!pullToRefreshScrollView.isRefreshing()){
					if(UserInfoActivity.progressDialog != null){
						
						UserInfoActivity.progressDialog.cancel();
		            	
	            	}else{
	            		progressDialog.cancel();
	            	}
	            }else{
	            	
	            	pullToRefreshScrollView.onRefreshComplete();
	            }
				if(page > 1){
	            	page -- ;
	            }
				ToastAlone.showToast(getActivity(), "请求失败",
						Toast.LENGTH_LONG);

			}
		}
	}
	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering here, matching the register in onCreate, stops events from reaching a
		// destroyed fragment.
		EventBus.getDefault().unregister(this);
	}
}
