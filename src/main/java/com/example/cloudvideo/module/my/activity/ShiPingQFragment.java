/*
 * Shows a paged grid of one user's videos, taken from the "userInfo" fragment argument, and opens
 * a video player when a cell is tapped. onActivityCreated runs initViews, iniData and addListenser
 * in that order; iniData loads page 1, and each pull-up at the end of the grid loads the next page
 * through getDongTaiInfoByServer. The shared page counter is raised before a request, and every
 * failure path, or an empty later page, steps it back so the next pull retries. The first
 * non-empty page creates the adapter over the returned list, and later pages are appended to that
 * same list. Each scroll callback posts the grid's attach state on the default EventBus.
 */
package com.example.cloudvideo.module.my.activity;

import com.example.cloudvideo.network.NetWorkConfig;
import com.example.cloudvideo.contants.Contants;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.example.cloudvideo.ContentNoneManager;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.DongTaiInfoBean;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.module.VideoPlayActivity;
import com.example.cloudvideo.module.my.adapter.SpqAdapter;
import com.example.cloudvideo.network.AesUtil;
import com.example.cloudvideo.util.AttachUtil;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshBase;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshGridView;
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

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShiPingQFragment extends Fragment implements AdapterView.OnItemClickListener {
	
	private View spqView;
	
	private PullToRefreshGridView spqGridView;
	
	private SpqAdapter spqAdapter;
	
	/**
	 * Null or empty until the first non-empty page arrives; after that it is the list the adapter
	 * was built on, so later pages are appended to it in place.
	 */
	private List<SquareMoreInfoBean.VideoInfo> listMoreBeans;
	
	//加载进度对话框
	private ProgressDialog progressDialog;
	
	//SharedPreferences
	private String userId;
	
	/**
	 * 1-based page number sent to the server with a page size of 10.
	 */
	private int page = 1;
	
	/**
	 * Read from the arguments in iniData; its id is sent as otherUserId and compared with the
	 * logged-in user id to choose the endpoint.
	 */
	private SquareMoreInfoBean.UserInfo userInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		spqView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_user_shipinqiang, container, false);
		return spqView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews must run before iniData, because the request reads spqGridView.isRefreshing()
		// to decide between a progress dialog and the refresh indicator.
		initViews();
		iniData();
		addListenser();
	}
	
	public void initViews() {
		spqGridView = (PullToRefreshGridView) spqView.findViewById(R.id.prGridView_spq);
		// Only pull-up from the end triggers loading; the pull-down handler below is empty.
		spqGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}
	
	/**
	 * 初始化数据
	 */
	private void iniData() {
		page = 1;
		// With no arguments or no userInfo, no request is made and only a failure toast is shown,
		// leaving the grid empty.
		if (getArguments() != null) {
			userInfo = (SquareMoreInfoBean.UserInfo) getArguments().getSerializable("userInfo");
		}
		if (userInfo != null) {
			getDongTaiInfoByServer();
		} else {
			ToastAlone.showToast(getActivity(), "获取用户视频墙失败", Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * 添加监听
	 */
	private void addListenser() {
		spqGridView.setOnItemClickListener(this);
		spqGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// The page is advanced before the request, and every failure path below steps it
				// back (never below 1), so the next pull retries the same page. An empty grid, as
				// after a failed first load, loads the first page.
				page = (listMoreBeans == null || listMoreBeans.size() == 0) ? 1 : page + 1;
				getDongTaiInfoByServer();
			}
		});
		spqGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount,int totalItemCount) {
				// Posted on every scroll callback, so subscribers get the attach state
				// continuously, not just when scrolling stops.
				EventBus.getDefault().post(AttachUtil.isAdapterViewAttach(view));
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps before any data has loaded are ignored; otherwise the tapped position indexes
		// listMoreBeans directly to get the video id.
		if (listMoreBeans != null && listMoreBeans.size() > 0) {
			Intent videoPlayIntent = new Intent(getActivity(),VideoPlayActivity.class);
			videoPlayIntent.putExtra("videoId", listMoreBeans.get(position).getId());
			startActivity(videoPlayIntent);
		}
	}

	
	/**
	 * 获取动态列表
	 */
	public void getDongTaiInfoByServer() {
		// With no network nothing is sent: a running pull refresh is ended and the page raised by
		// onPullUpToRefresh is stepped back.
		if (Utils.getNetWorkStatus(getActivity().getApplicationContext()) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(getActivity(), "无网络链接",Toast.LENGTH_LONG);
			if (spqGridView.isRefreshing()) {
				spqGridView.onRefreshComplete();
			}
			if (page > 1) {
				page --;
			}
			return;
		} else {
			// A blocking dialog is shown only when no pull refresh is running, as on the first
			// load; the callbacks repeat the same isRefreshing() check to dismiss whichever
			// indicator was opened.
			if (!spqGridView.isRefreshing()) {
				progressDialog = ProgressDialog.show(getActivity(), "稍后", "正在加载,请稍后...");
				progressDialog.show();
			}
		}
		Map<String, String>params = new HashMap<String, String>();
		params.put("platform", "android");
		params.put("appversion", Utils.getSofftVersion(getActivity()));
		params.put("otherUserId", new StringBuilder().append(userInfo.getId()).toString());
		params.put("pageSize", "10");
		params.put("page", new StringBuilder().append(page).toString());
		// The logged-in user id, read from preferences under "LOGIN_USER"; onSuccess reuses it to
		// word the empty-list message.
		userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
		String url = "";
		if (userId != null && !TextUtils.isEmpty(userId.trim())) {
			params.put("userId", userId);
			// Viewing one's own wall uses the self list; another user's wall, or any wall when
			// nobody is logged in, uses the other list.
			if (userId.equals(String.valueOf(userInfo.getId()))) {
				/**
				 * /twitter/service/pub/vip/video/self/list
				 */
				url = NetWorkConfig.GET_MY_DONGTAI;
			} else {
				/**
				 * /twitter/service/pub/vip/video/other/list
				 */
				url = NetWorkConfig.GET_OTHER_DONGTAI;
			}
		} else {
			url = NetWorkConfig.GET_OTHER_DONGTAI;
		}
		try {
			RequestParams params2 = new RequestParams("UTF-8");
			// The whole parameter map is serialized to JSON, nulls included, encrypted with
			// AesUtil and sent as one body field named "data".
			params2.addBodyParameter("data", AesUtil.encrypt(new GsonBuilder().serializeNulls().create().toJson(params)));
			HttpUtils httpUtils = new HttpUtils(Contants.TIME_OUT);
			httpUtils.configCurrentHttpCacheExpiry(10);
			httpUtils.send(HttpRequest.HttpMethod.POST,url,params2,new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					if (!spqGridView.isRefreshing()) {
						progressDialog.cancel();
					} else {
						spqGridView.onRefreshComplete();
					}
					if (page > 1) {
						page --;
					}
					ToastAlone.showToast(getActivity(),"请求失败",Toast.LENGTH_LONG);
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if (!spqGridView.isRefreshing()) {
						progressDialog.cancel();
					} else {
						spqGridView.onRefreshComplete();
					}
					if (responseInfo != null) {
						String json = responseInfo.result;
						if (json != null && !TextUtils.isEmpty(json.trim())) {
							try {
								LogUtils.e("json-->"+ json);
								Gson gson = new GsonBuilder().serializeNulls().create();
								Type type = new TypeToken<DongTaiInfoBean> () {}.getType();
								DongTaiInfoBean dongtaiInfo = gson.fromJson(json, type);
								if (dongtaiInfo != null) {
									// Only code "0" counts as success; any other code shows the
									// server's msg when it is non-blank, else a generic failure
									// toast.
									if (dongtaiInfo.getCode() != null && "0".equals(dongtaiInfo.getCode())) {
										List<SquareMoreInfoBean.VideoInfo> listMs = dongtaiInfo.getResult();
										if (listMs != null && listMs.size() > 0) {
											// Example: page 1 returns 10 videos and builds the
											// adapter; page 2 returns 4, which are appended for 14
											// cells and then redrawn with notifyDataSetChanged.
											if (listMoreBeans != null && listMoreBeans.size() > 0) {
												listMoreBeans.addAll(listMs);
												spqAdapter.notifyDataSetChanged();
											} else {
												// The adapter keeps this same list reference, which
												// is why the later addAll plus notifyDataSetChanged
												// updates it; the empty-content placeholder is
												// hidden and the grid shown.
												listMoreBeans = listMs;
												spqGridView.setVisibility(View.VISIBLE);
												ContentNoneManager.getInstance().setData(null, spqView, null, 0).hidden();
												spqAdapter = new SpqAdapter(getActivity(), listMoreBeans);
												spqGridView.setAdapter(spqAdapter);
											}
										} else {
											// An empty later page means the end was reached: for
											// example, an empty page 3 steps back to 2, so the
											// next pull asks for page 3 again. An empty page 1
											// hides the grid and shows a placeholder, worded by
											// whether the viewer owns the wall.
											if (page > 1) {
												ToastAlone.showToast(getActivity(), "暂无更多数据", Toast.LENGTH_LONG);
												page --;
											} else {
												String context = "";
												if (userId != null && userInfo != null && new StringBuilder().append(userInfo.getId()).toString().equals(userId)) {
													context = "亲，你还没有发布视频噢！";
												} else {
													context = "亲，他还没有发布视频噢！";
												}
												spqGridView.setVisibility(View.GONE);
												ContentNoneManager.getInstance().setData(null, spqView, context, R.drawable.icon_none_tanhao).show();
											}
										}
									} else {
										if (dongtaiInfo.getMsg() != null && !TextUtils.isEmpty(dongtaiInfo.getMsg().trim())) {
											ToastAlone.showToast(getActivity(),dongtaiInfo.getMsg(), Toast.LENGTH_LONG);
										} else {
											ToastAlone.showToast(getActivity(),"请求失败", Toast.LENGTH_LONG);
										}
										if (page > 1) {
											page --;
										}
									}
								} else {
									ToastAlone.showToast(getActivity(),"请求失败", Toast.LENGTH_LONG);
									if (page > 1) {
										page --;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
								if (page > 1) {
									page --;
								}
							}
						} else {
							ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
							if (page > 1) {
								page --;
							}
						}
					} else {
						ToastAlone.showToast(getActivity(),"请求失败", Toast.LENGTH_LONG);
						if (page > 1) {
							page --;
						}
					}
				}
			});
		} catch (Exception e) {
			// Catches errors thrown before the request is sent, such as from encryption, and
			// undoes the indicator and the page step just as onFailure does.
			e.printStackTrace();
			if (!spqGridView.isRefreshing()) {
				progressDialog.cancel();
			} else {
				spqGridView.onRefreshComplete();
			}
			if (page > 1) {
				page --;
			}
			ToastAlone.showToast(getActivity(),"请求失败", Toast.LENGTH_LONG);
		}
	}
}
