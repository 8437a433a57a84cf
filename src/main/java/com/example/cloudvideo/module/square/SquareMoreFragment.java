/*
 * Shows one column's videos as vertical pages, loaded from the server ten at a time. A MainBean
 * passed in through setTagBundle supplies the column id and the starting item. The request
 * parameters go to JSON, are encrypted and are posted. Each reply either replaces the list or is
 * appended to it, and then the pager moves to intSelectPosition and the adapter starts that video.
 * The fields page, intSelectPosition, listMoreBeans and squareMoreAdapter are shared by the
 * pull-to-refresh listeners, the lifecycle callbacks, the EventBus handlers and the network
 * callbacks.
 */
package com.example.cloudvideo.module.square;

import com.example.cloudvideo.network.NetWorkConfig;
import com.example.cloudvideo.contants.Contants;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.Toast;

import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.MainBean;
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
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广场列表更多
 * 
 */
public class SquareMoreFragment extends Fragment{
	/**
	 * Inflated in onCreateView; initViews looks up its children, so it must exist before
	 * onActivityCreated runs.
	 */
	private View squareMoreView;
	/**
	 * 下拉刷新上下拉加载的scrollview
	 */
	private PullToRefreshScrollView pullToRefreshScrollView;
	/**
	 * 视频显示列表
	 */
	private VerticalViewPager squareMoreViewPager;
	/**
	 * 广场更多适配器
	 */
	private SquareMoreAdapter squareMoreAdapter;
	/**
	 * 广场更多实体类
	 */
	private List<SquareMoreInfoBean.MoreBean> listMoreBeans;
   /**
    * 选中的Position
    */
	private int intSelectPosition=0;
   /**
    * 栏目id
    */
	private int columnId=-1;
    /**
     * 选中的位置
     */
	private int position=-1;
    /**
     * 加载第几页
     */
	private int page=1;
	private float intY;
	/**
	 * 提示加载对话框
	 */
	private ProgressDialog progressDialog;
	/**
	 * Set in onPause and cleared in onResume only when the fragment is visible, so playback
	 * restarts only on the first resume after a pause.
	 */
	private boolean isPuase=false;
	/**
	 * Mirrors the last onHiddenChanged value, so onResume does not start a video while the
	 * fragment is hidden.
	 */
	private boolean isHide=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registration here pairs with the unregister in onDestroy; the three onEventMainThread
		// handlers receive events between the two.
		EventBus.getDefault().register(this);
		// Keeps the host activity's screen on while videos play; the flag stays on the activity
		// window, not just this fragment.
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		squareMoreView = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_square_more, container, false);
		return squareMoreView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews must run first because initData starts a request that reads
		// pullToRefreshScrollView; the listeners are attached after that first request is sent.
		initViews();
		initData();
		addLisenter();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		pullToRefreshScrollView=(PullToRefreshScrollView) squareMoreView.findViewById(R.id.prScrollView_square_more);
		squareMoreViewPager = (com.example.cloudvideo.view.VerticalViewPager) squareMoreView.findViewById(R.id.verticalViewPager_squere_more);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		//获取首页传递过来的值
	     if(getTagBundle()!=null){
	    	 // Requires the bundle to carry a MainBean under the key "mainBean"; its data id
	    	 // selects the column and its position is the first page shown.
	    	 MainBean mainBean=(MainBean) getTagBundle().getSerializable("mainBean");
	    	 columnId=mainBean.getDataId(); 
	    	 position=mainBean.getPosition(); 
	    	 intSelectPosition=position;
	     }
	     //请求服务器并且获取数据
		getSqureMoreInfoByServer();
	}

	/**
	 * 添加监听器
	 */
	public void addLisenter() {
		//ViewPager列表
		squareMoreViewPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
							// Stored so the reply handlers, the resume logic and the event
							// handlers all act on the page currently on screen.
							intSelectPosition=position;
							if(squareMoreAdapter!=null){
								//开始播放视频，同时关闭其他视频播放
								squareMoreAdapter.startPlayVideo(intSelectPosition);
							}
							//首页只允许下拉，末页只允许上拉，其余禁用
							if(position==0){
									// With ten items, page 0 allows only pull-down (reload page
									// 1), page 9 allows only pull-up (load the next page), and
									// every page between disables pulling; a one-item list matches
									// the first branch, so only pull-down is offered.
									pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}else if(position==listMoreBeans.size()-1){
									pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							}else{
								pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
							}
					}
					@Override
					public void onPageScrolled(int position, float positionOffset,
							int positionOffsetPixels) {
						}
					@Override
					public void onPageScrollStateChanged(int state) {
				}
				});
		 //下拉刷新的监听
		  pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
	                 @Override
	                 public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {//下拉刷新
	                	 // The list is set to null so that onSuccess takes the replace branch and
	                	 // builds a fresh adapter instead of appending to the old items.
	                	 intSelectPosition=0;
						 page=1;
						 if(listMoreBeans!=null){
							 listMoreBeans.clear();
							 squareMoreAdapter.notifyDataSetChanged();
							 listMoreBeans=null;
						 }
						 getSqureMoreInfoByServer();
	                 }
	                 @Override
	                 public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {//上拉加载
	                	  // The page number is raised before the request; the failure paths in
	                	  // getSqureMoreInfoByServer lower it again when it is above 1, so the
	                	  // next pull asks for the same page.
	                	  page++;
	                	  getSqureMoreInfoByServer();
	                 }
	               });
	}
	 /**
		 * 获取传递过来的Bundle
		 */
		public void setTagBundle(Bundle bundle) {
			// Must be called before onActivityCreated for initData to see the column;
			// onHiddenChanged reads the bundle again each time the fragment is shown.
			this.bundle = bundle;
		}

		private Bundle bundle;

		public Bundle getTagBundle() {
			return bundle;
		}
		
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SquareMoreFragment");
		isPuase=true;
		if(squareMoreAdapter!=null){
			//关闭视频播放
			squareMoreAdapter.stopAllPlayVideo();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SquareMoreFragment");
		// Restarts the remembered video only when returning from a pause while visible and only if
		// some items are loaded.
		if(isPuase&&!isHide){
			if(squareMoreAdapter!=null&&listMoreBeans!=null&&listMoreBeans.size()>0){
				//开始播放视频
				squareMoreAdapter.startPlayVideo(intSelectPosition);
			}
			isPuase=false;
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		//为true时隐藏，为false是显示
		LogUtils.e("onHiddenChanged-->"+hidden);
		isHide=hidden;
		// Hiding stops all playback; showing either reloads from the bundle or resumes the
		// remembered item.
		if(hidden){
			if(squareMoreAdapter!=null){
				//关闭视频播放
				squareMoreAdapter.stopAllPlayVideo();
			}
		}else{
			//获取首页传递过来的值
			int caId=-1;
		    int po=-1;
		     if(getTagBundle()!=null){
		    	 MainBean mainBean=(MainBean) getTagBundle().getSerializable("mainBean");
		    	 caId=mainBean.getDataId(); 
		    	 po=mainBean.getPosition(); 
		     }
		     // Both values came from the bundle, so the column is reloaded from page 1 at the
		     // given item; the cleared list makes the reply take the replace branch.
		     if(caId!=-1&&po!=-1){//都能够获取值
		    	 columnId=caId; 
		    	 position=po; 
				 intSelectPosition=position;
				 page=1;
				 if(listMoreBeans!=null){
					 listMoreBeans.clear();
					 squareMoreAdapter=new SquareMoreAdapter(getActivity(),listMoreBeans,true,false);
					 squareMoreViewPager.setAdapter(squareMoreAdapter);
				 }
		    	 getSqureMoreInfoByServer();
		     }else{//未能获取到值
		    	 // With no bundle values, the current list is reused: the pager jumps back to the
		    	 // remembered item and plays it, and it refetches only if nothing is loaded.
		    	 if(squareMoreAdapter!=null&&listMoreBeans!=null&&listMoreBeans.size()>=intSelectPosition){
			    	     //绑定到内容
			    	      squareMoreViewPager.setCurrentItem(intSelectPosition);
			    	     //开始播放视频
						  squareMoreAdapter.startPlayVideo(intSelectPosition);
		    	 }else{
		    		 getSqureMoreInfoByServer();
		    	 }
		     }
		}
	}
	/**
	 * 更新当前视频的评论数
	 * @param commentInfo
	 */
	@Subscribe
	public void onEventMainThread(SquareMoreInfoBean.CommentInfo commentInfo) {
		LogUtils.e("PingLunListResultBean");
		if(commentInfo!=null&&squareMoreAdapter!=null){
			// Updates the comment count only when the current video's id equals the event's
			// createTime as an int; events for other videos are ignored.
			if(listMoreBeans.get(intSelectPosition).getVideoInfo().getId()==commentInfo.getCreateTime().intValue()){
				squareMoreAdapter.setPingLunNumber(intSelectPosition, commentInfo);
			}
		}
	}
	/**
	 * 更新当前视频的用户信息
	 * @param userInfo
	 */
	@Subscribe
	public void onEventMainThread(SquareMoreInfoBean.UserInfo userInfo) {
		if(userInfo!=null&&listMoreBeans!=null){
				// Stores the new user info on the bean of the page now on screen.
				listMoreBeans.get(intSelectPosition).setUserInfo(userInfo);
		}
	}
	/**
	 * 点击隐藏当前播放的视频内容
	 */
	@Subscribe
	public void onEventMainThread(final VideoHiddenStatus hiddenStatus) {
		//停止播放
		if(hiddenStatus!=null&&("all".equals(hiddenStatus.getBiaoji())||"SquareMoreFragment".equals(hiddenStatus.getBiaoji()))){
			if(1==hiddenStatus.getStatus()){//停止播放
				if(squareMoreAdapter!=null){
					//关闭视频播放
					squareMoreAdapter.stopAllPlayVideo();
				}
			}
		}
	}
	/**
	 * 请求服务器获取栏目数据
	 */
	public void getSqureMoreInfoByServer() {
		// With no network, a toast is shown, any running pull animation is ended and no request is
		// sent.
		if(Utils.getNetWorkStatus(getActivity().getApplicationContext())==Contants.NETWORK_NONE){
			ToastAlone.showToast(getActivity(), "无网络链接", Toast.LENGTH_LONG);
			if(pullToRefreshScrollView.isRefreshing()){//刷新
				pullToRefreshScrollView.onRefreshComplete();
			}
			return;
		}else{
			// The dialog appears only for loads not started by a pull gesture; both callbacks
			// repeat this isRefreshing check to choose between cancelling the dialog and ending
			// the refresh.
			if(!pullToRefreshScrollView.isRefreshing()){//刷新
				progressDialog=ProgressDialog.show(getActivity(), "稍后", "正在加载,请稍后...");
				progressDialog.show();
			}
		}
		// 分装需要传递的参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("columnId",columnId+"");
		params.put("pageSize", "10");
		params.put("page", page+"");// page
		params.put("platform", "android");// 平台类型,android
		params.put("appversion",
				Utils.getSofftVersion(getActivity()));// 程序版本号
		// The user id is sent only when one is stored and is not blank.
		String userId =SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
		if (userId != null && !TextUtils.isEmpty(userId.trim())) {
			params.put("userId", userId);// 用户id
		}
		try {
			// The parameter map is turned into JSON with nulls kept, the JSON is encrypted as a
			// whole, and it is sent as a single "data" form field.
			Gson gson = new GsonBuilder().serializeNulls().create();
			String srtParams = gson.toJson(params);
			//封装参数
			RequestParams requestparams = new RequestParams("UTF-8"); 
			requestparams.addBodyParameter("data",
					AesUtil.encrypt(srtParams));
			//访问网络
			HttpUtils httpUtils = new HttpUtils(Contants.TIME_OUT);
			httpUtils.configCurrentHttpCacheExpiry(10l);
			httpUtils.send(HttpRequest.HttpMethod.POST,
					NetWorkConfig.GET_SQUARE_MORE_INFO,
					requestparams, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException exception,
								String msg) {
							if(!pullToRefreshScrollView.isRefreshing()){//刷新
								progressDialog.cancel();
							}else{
								pullToRefreshScrollView.onRefreshComplete();
							}
							if(page>1){
								page--;
							}
							ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
						}
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if(!pullToRefreshScrollView.isRefreshing()){//刷新
								progressDialog.cancel();
							}else{
								pullToRefreshScrollView.onRefreshComplete();
							}
							if (responseInfo != null) {
								String json = responseInfo.result;
								if (json != null && !TextUtils.isEmpty(json.trim())) {
									try {
										LogUtils.e("json-->" + json);
										Gson gson = new GsonBuilder().serializeNulls().create();
										// 解析json
										Type type = new TypeToken<SquareMoreInfoBean>() {
										}.getType();
										SquareMoreInfoBean squareInfoBean = null;
										squareInfoBean = gson.fromJson(json, type);
										if (squareInfoBean != null) {// 获取数据
											// Code "0" means success; any other code shows the
											// server's msg when present and otherwise a generic
											// failure toast.
											if(squareInfoBean.getCode()!=null&&"0".equals(squareInfoBean.getCode().trim())){
												List<SquareMoreInfoBean.MoreBean> listMore=squareInfoBean.getResult();
											    if(listMore!=null){
												    if(listMore.size()>0){
												    	// Appending example: 10 items are loaded and page 2
												    	// returns 10, so the size becomes 20 and
												    	// intSelectPosition becomes 20 - 10 = 10, the first
												    	// new item.
												    	if (listMoreBeans != null&&listMoreBeans.size()>0) {
												    		listMoreBeans.addAll(listMore);
												    		squareMoreAdapter.notifyDataSetChanged();
												    		intSelectPosition=listMoreBeans.size()-listMore.size();
														} else {
															// Replace branch, used on the first load and after
															// any reset: the returned list is used as it is and
															// a new adapter is bound to it.
															listMoreBeans = listMore;
															//下拉刷新进来,重新加载数据
															squareMoreAdapter = new SquareMoreAdapter(getActivity(), listMoreBeans,true,false);
															//绑定适配器
															squareMoreViewPager.setAdapter(squareMoreAdapter);
															//绑定到内容
															squareMoreViewPager.setCurrentItem(intSelectPosition);
														}
												    	//绑定到内容
												        squareMoreViewPager.setCurrentItem(intSelectPosition);
													    // The pager moves to the chosen item before playback
													    // starts, so the video that plays is the one on
													    // screen.
													    if (squareMoreAdapter != null) {
														  //开始播放视频
														  squareMoreAdapter.startPlayVideo(intSelectPosition);
												        }
												    }else{//没有数据,提示
												    	ToastAlone.showToast(getActivity(), "暂无数据", Toast.LENGTH_LONG);
												    	// An empty page rolls the page number back, so the
												    	// next pull-up asks for the same page again.
												    	if(page>1){
															page--;
														}
												    }
											    }else{//请求服务器失败
											    	ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
											    	if(page>1){
														page--;
													}
											    }
											}else{
												if(squareInfoBean.getMsg()!=null&&!TextUtils.isEmpty(squareInfoBean.getMsg().trim())){
													ToastAlone.showToast(getActivity(), squareInfoBean.getMsg(), Toast.LENGTH_LONG);
												}else{
												    ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
													}
												if(page>1){
													page--;
												}
											}
										}else{//解析失败
											ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
											if(page>1){
												page--;
											}
										}
									} catch (Exception e) {
										// A parse error is handled like any other failed load: a
										// toast is shown and the page is rolled back.
										e.printStackTrace();
										ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
										if(page>1){
											page--;
										}
									}
								} else {//请求服务器失败
									ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
									if(page>1){
										page--;
									}
								}
							} else {//请求服务器失败
								ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
								if(page>1){
									page--;
								}
							}
						}
					});
		} catch (Exception e) {
			// Covers errors thrown while encrypting or sending; the dialog or refresh is closed
			// here because no callback will run.
			e.printStackTrace();
			ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
			if(!pullToRefreshScrollView.isRefreshing()){//刷新
				progressDialog.cancel();
			}else{
				pullToRefreshScrollView.onRefreshComplete();
			}
			if(page>1){
				page--;
			}
		}
	}
	@Override
	public void onDestroy() {
	  // Matches the registration in onCreate, so events stop reaching the fragment after it is
	  // destroyed.
	  EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
