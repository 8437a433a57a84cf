/*
 * Shows one user's posted videos as a vertical pager and loads them from the server one page at a
 * time, with pull-up to load more. onCreate registers for EventBus events. onActivityCreated then
 * runs initViews, initData and addListener, and initData sends the first request when a userInfo
 * argument is present. getDongTaiInfoByServer sends an encrypted POST and wraps each returned
 * video with the shared userInfo into listMoreBeans, then rebuilds the adapter. The page counter
 * rises before a load-more request and falls back whenever a request fails or returns nothing,
 * while EventBus events pause or resume playback.
 */
package com.example.cloudvideo.module.my.activity;

import com.example.cloudvideo.network.NetWorkConfig;
import com.example.cloudvideo.contants.Contants;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import com.example.cloudvideo.ContentNoneManager;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.DongTaiInfoBean;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.bean.VideoHiddenStatus;
import com.example.cloudvideo.module.square.adapter.SquareMoreAdapter;
import com.example.cloudvideo.network.AesUtil;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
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

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DongTaiFragment extends Fragment{

	private VerticalViewPager dongTaiViewPager;// 动态页面
	private PullToRefreshScrollView pullToRefreshScrollView;
	private List<SquareMoreInfoBean.MoreBean> listMoreBeans;
	private SquareMoreInfoBean.UserInfo userInfo;
	private View dongTaiView;
	private SquareMoreAdapter squareMoreAdapter;
	/**
	 * Index of the pager page currently shown, set in onPageSelected; the event handlers use it to
	 * target the adapter's item.
	 */
	protected int intSelectPosition;
	private int oldePositoin;

	/**
	 * One-based page number sent with each request. Example: page 2 is loaded and a pull-up raises
	 * it to 3; if the server returns no videos it drops back to 2, so the next pull asks for page
	 * 3 again.
	 */
	private int page = 1;// 加载动态
	private boolean isHidden = false;
	/**
	 * Fallback dialog, created only when UserInfoActivity.progressDialog is null; the callbacks
	 * repeat that null test to close the same dialog they opened.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Logged-in user id, read again on every request and kept so the empty-result branch can tell
	 * whether the viewed user is the logged-in one.
	 */
	private String userId;// 用户id
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		//注册EventBus  
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Kept in a field because initViews and the ContentNoneManager calls look up children of
		// this view.
		dongTaiView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_user_dontai, container, false);
		return dongTaiView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views must be bound first because the request reads
		// pullToRefreshScrollView.isRefreshing().
		initViews();
		initData();
		addListener();
	}

	private void initViews() {
		//动态
		dongTaiViewPager = (VerticalViewPager) dongTaiView.findViewById(R.id.verticalViewPager_dongtai);
		pullToRefreshScrollView = (PullToRefreshScrollView) dongTaiView.findViewById(R.id.prScrollView_dongtai);
		// Pull-up starts disabled; it is enabled only when the last page is selected or when the
		// first load returns exactly one video.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	private void initData() {
		// 动态列表的信息
		if (getArguments() != null) {
			// The request needs this user's id, so without the "userInfo" argument only a toast is
			// shown and nothing is loaded.
			userInfo = (SquareMoreInfoBean.UserInfo) getArguments().getSerializable("userInfo");
		}
		if(userInfo!=null){
			getDongTaiInfoByServer();//获取个人动态信息
		}else{
			ToastAlone.showToast(getActivity(), "获取用户动态失败", Toast.LENGTH_LONG);
		}
		
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		isHidden = hidden;
		//跳转到其他页面，暂停播放
		if(hidden && squareMoreAdapter!=null){
			//停止播放视频
			squareMoreAdapter.stopAllPlayVideo();
		}
	}

	/**
	 * 评论列表
	 * 
	 * @param commentInfo
	 */
	@Subscribe
	public void onEventMainThread(SquareMoreInfoBean.CommentInfo commentInfo) {
		LogUtils.e("PingLunListResultBean--my");
		//添加一条评论数据
		if (commentInfo != null && squareMoreAdapter != null) {
			//视频ID对应
			if (listMoreBeans.get(intSelectPosition).getVideoInfo().getId() == commentInfo.getCreateTime().longValue()) {
				//添加评论到指定的界面去
				squareMoreAdapter.setPingLunNumber(intSelectPosition,commentInfo);
			}
		}
	}
	/**视频暂停和播放
	 * @param videoHiddenStatus
	 */
	@Subscribe
	public void onEventMainThread(VideoHiddenStatus videoHiddenStatus) {
		// 控制视频播放和暂停
		if (videoHiddenStatus != null && ("all".equals(videoHiddenStatus.getBiaoji()) 
					|| "DongTaiFragment".equals(videoHiddenStatus.getBiaoji()))) {
			//当前页面被其他页面覆盖或者跳转到其他的页面暂停播放
			if(1 == videoHiddenStatus.getStatus()){
				//停止播放视频
				if (squareMoreAdapter != null) {
					squareMoreAdapter.stopAllPlayVideo();
				}
			}else if(2 == videoHiddenStatus.getStatus()){
				//开始播放视频
				if (squareMoreAdapter != null) {
					squareMoreAdapter.startPlayVideo(intSelectPosition);
				}
			}
		}
	}
	
	private void addListener() {
		dongTaiViewPager.setOnPageChangeListener(new  VerticalViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				intSelectPosition = position;
				if(squareMoreAdapter!=null)
				squareMoreAdapter.startPlayVideo(position);
				// The first page posts true on the bus and every other page posts false.
				if(position==0){//第一个
					//不能下拉刷新
					pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
					EventBus.getDefault().post(true);
					return;
				}else if (position==listMoreBeans.size()-1) {//最后一个
					//上拉加载
					pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					EventBus.getDefault().post(false);
					return;
				}else{//中间的
					//不能下拉刷新
					pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
					EventBus.getDefault().post(false);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The page is raised before the request; every failure path lowers it again.
				page++;//页数加1
				getDongTaiInfoByServer();//获取个人动态信息
			}
		});
	}

	/*
	 * 上传请求，获取动态信息
	 */
	public void getDongTaiInfoByServer() {
		//无网络链接
		if(Utils.getNetWorkStatus(getActivity().getApplicationContext())==Contants.NETWORK_NONE){
			ToastAlone.showToast(getActivity(), "无网络链接", Toast.LENGTH_LONG);
			//刷新状态，根据实际情况加载数据
			if(pullToRefreshScrollView.isRefreshing()){
				pullToRefreshScrollView.onRefreshComplete();
			}
			if(page>1){
				page--;
			}
			return;
		}
		
		// A dialog is shown only when no pull refresh is running, which is the case for the first
		// load; a pull-up uses the scroll view's own indicator. The activity's shared dialog is
		// reused when it exists.
		if(!pullToRefreshScrollView.isRefreshing()){
			if(UserInfoActivity.progressDialog!=null){
				UserInfoActivity.progressDialog.setMessage("正在获取动态信息,请稍后...");
			}else{
				progressDialog = ProgressDialog.show(getActivity(), "稍后", "正在加载,请稍后...");
				progressDialog.show();
			}
		}
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("platform", "android");// 平台
		map.put("appversion", Utils.getSofftVersion(getActivity()));// 版本号
		//被查看用户id
		map.put("otherUserId",userInfo.getId()+"");
		map.put("pageSize", "10");//每页显示条数
		map.put("page",page+"");//页数
		//登录用户id
		userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);//获取用户id
		if (userId != null && !TextUtils.isEmpty(userId.trim())) {
			map.put("userId", userId);
		}
		try {
			RequestParams params = new RequestParams("UTF-8");
			 Gson gson = new GsonBuilder().serializeNulls().create();
			 String dataString = gson.toJson(map);
	            //数据加密
	            dataString = AesUtil.encrypt(dataString);
	            params.addBodyParameter("data", dataString);
			HttpUtils httpUtils = new HttpUtils(Contants.TIME_OUT);// 连接超时时间
			httpUtils.configCurrentHttpCacheExpiry(10L);// 缓存过期的时间
			httpUtils.send(HttpRequest.HttpMethod.POST, NetWorkConfig.GET_OTHER_DONGTAI, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							//刷新状态，根据实际情况加载数据
							if(!pullToRefreshScrollView.isRefreshing()){
								if(UserInfoActivity.progressDialog!=null){
									UserInfoActivity.progressDialog.cancel();
								}else{
									progressDialog.cancel();
								}
							}else{
								pullToRefreshScrollView.onRefreshComplete();
							}
							if(page>1){
								page--;
							}
							ToastAlone.showToast(getActivity(), "请求失败",Toast.LENGTH_LONG);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							//刷新状态，根据实际情况加载数据
							if(!pullToRefreshScrollView.isRefreshing()){
								if(UserInfoActivity.progressDialog!=null){
									UserInfoActivity.progressDialog.cancel();
								}else{
									progressDialog.cancel();
								}
							}else{
								pullToRefreshScrollView.onRefreshComplete();
							}
							if (arg0 != null) {
								String dongtaiJson = arg0.result;
								if (dongtaiJson != null && !TextUtils.isEmpty(dongtaiJson.trim())) {
									try {
										LogUtils.e("json-->" + dongtaiJson);
										Gson gson = new GsonBuilder().serializeNulls().create();
										Type type = new TypeToken<DongTaiInfoBean>() {
										}.getType();
										DongTaiInfoBean dongtaiInfo = gson.fromJson(dongtaiJson, type);
										if (dongtaiInfo != null) {
											// A code of "0" marks success. The response carries
											// only videos, so each one is paired with the viewed
											// user's userInfo to build the items the adapter
											// expects.
											if (dongtaiInfo.getCode() != null && "0".equals(dongtaiInfo.getCode())) {
												List<SquareMoreInfoBean.VideoInfo> listVideos = dongtaiInfo.getResult();// 视频信息
												if (listVideos != null && listVideos.size() >0 ) {
													List<SquareMoreInfoBean.MoreBean> listMs = new ArrayList<SquareMoreInfoBean.MoreBean>();
													for (int i = 0; i < listVideos.size(); i++) {
														SquareMoreInfoBean.MoreBean moreBean = new SquareMoreInfoBean.MoreBean();
														moreBean.setUserInfo(userInfo);
														moreBean.setVideoInfo(listVideos.get(i));
														listMs.add(moreBean);
													}
													// Load-more path: the adapter is rebuilt over the
													// whole list and the pager jumps to the first new
													// item. Example: 10 items plus 10 new gives 20
													// items, and the current item becomes 10.
													if(listMoreBeans!=null && listMoreBeans.size() > 0){
														//追加到已有数据后面
														listMoreBeans.addAll(listMs);
														squareMoreAdapter = new SquareMoreAdapter(getActivity(), listMoreBeans,false,false);
														dongTaiViewPager.setAdapter(squareMoreAdapter);
														dongTaiViewPager.setCurrentItem(listMoreBeans.size()-listMs.size());
													}else{
														//设置数据
														listMoreBeans = listMs;
														
														dongTaiViewPager.setVisibility(View.VISIBLE);
														ContentNoneManager.getInstance().setData(null,dongTaiView, null, 0);
														
														// A lone video is both first and last, so pull-up is
														// enabled here and true is posted, matching what
														// selecting index 0 posts.
														if(listMoreBeans.size() == 1){
															EventBus.getDefault().post(true);
															pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
														}
														squareMoreAdapter = new SquareMoreAdapter(getActivity(), listMoreBeans,false,false);
														dongTaiViewPager.setAdapter(squareMoreAdapter);
													}
												} else {
													// An empty later page means no more data and the
													// page is rolled back. An empty first page shows the
													// empty state, and its text depends on whether the
													// viewed id equals the logged-in id.
													if(page>1){
														ToastAlone.showToast(getActivity(), "暂无更多数据", Toast.LENGTH_LONG);
														page--;
													}else{
														String str = null;
														if(userId!=null && userInfo!=null && (userInfo.getId()+"").equals(userId)){
															str = "亲，你还没有发布视频噢！";
														}else{
															str = "亲，他还没有发布视频噢！";
														}
														dongTaiViewPager.setVisibility(View.GONE);
														ContentNoneManager.getInstance().setData(null,dongTaiView, str, R.drawable.icon_none_tanhao).show();
													}
												}
											} else {
												// The server's message is shown when it is
												// non-blank; otherwise a generic failure toast is
												// shown.
												if (dongtaiInfo.getMsg() != null && !TextUtils.isEmpty(dongtaiInfo.getMsg().trim())) {
													ToastAlone.showToast(getActivity(), dongtaiInfo.getMsg(), Toast.LENGTH_LONG);
												} else {
													ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
												}
												if(page>1){
													page--;
												}
											}
										} else {
											ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
											if(page>1){
												page--;
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
										ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
										if(page>1){
											page--;
										}
									}
								} else {
									ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
									if(page>1){
										page--;
									}
								}
							} else {
								ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
								if(page>1){
									page--;
								}
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			//刷新状态，根据实际情况加载数据
			if(!pullToRefreshScrollView.isRefreshing()){
				if(UserInfoActivity.progressDialog!=null){
					UserInfoActivity.progressDialog.cancel();
				}else{
					progressDialog.cancel();
				}
			}else{
				pullToRefreshScrollView.onRefreshComplete();
			}
			if(page>1){
				page--;
			}
			ToastAlone.showToast(getActivity(), "请求失败",Toast.LENGTH_LONG);
		}
	}
	
	@Override
	public void onDestroy() {
		// Playback is stopped before the adapter reference is dropped, and unregistering keeps the
		// bus from delivering events to the destroyed fragment.
		if (squareMoreAdapter != null) {
			//停止播放视频
			squareMoreAdapter.stopAllPlayVideo();
			squareMoreAdapter = null;
		}
		// 注销EventBus  
	    EventBus.getDefault().unregister(this);
	    System.gc();
		super.onDestroy();
	}
}
