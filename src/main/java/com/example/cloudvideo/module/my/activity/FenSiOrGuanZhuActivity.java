/*
 * Shows a paged list of either fans (queryType 1) or followed users (any other queryType), for the
 * logged-in user or for another user named in the launch intent. Each load builds a parameter map,
 * serializes it to JSON, encrypts it with AesUtil and POSTs it as the single body field "data".
 * The reply is parsed with Gson: the first non-empty page creates the adapter, and later pages are
 * appended to the same list. The page field is shared state. Pull-up raises it, pull-down and
 * initData reset it to 1, and every failure path lowers it so the next pull asks for the same page
 * again.
 */
package com.example.cloudvideo.module.my.activity;

import com.example.cloudvideo.network.NetWorkConfig;
import com.example.cloudvideo.contants.Contants;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.ContentNoneManager;
import com.example.cloudvideo.R;
import com.example.cloudvideo.TitleBarManager;
import com.example.cloudvideo.bean.FenSiOrGuanZhuJsonBean;
import com.example.cloudvideo.module.my.adapter.FenSiOrShouCangAdapter;
import com.example.cloudvideo.network.AesUtil;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshBase;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshListView;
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

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点击粉丝或关注跳转的界面
 */
public class FenSiOrGuanZhuActivity extends BaseActivity {
	private PullToRefreshListView prListView;
	private ProgressDialog progressDialog;
	
	/**
	 * Picks the title, the request URL and the empty-state text; extras can override the default
	 * of 1.
	 */
	private int queryType = 1;//默认是粉丝=1 其他为关注
	
	/**
	 * 1-based page number sent to the server, kept above 0 by the "page > 1" guards on every
	 * rollback.
	 */
	private int page = 1;
	private FenSiOrShouCangAdapter fenSiOrShouCangAdapter;
	/**
	 * Stays null until the first non-empty page arrives. The adapter is then built on this list,
	 * and later pages are added with addAll plus notifyDataSetChanged.
	 */
	private List<FenSiOrGuanZhuJsonBean.FenSiOrGuanZhuBean> listFens;

	// 用户登录的userId
	private String userId;
	//别人的userID 默认为null
	private String otherUserId = null;
	
	@Override
	public void initViews() {
		
		// Without extras the defaults stay in place, so the screen shows the logged-in user's own
		// fans.
		if(getIntent().getExtras() != null){
			queryType = getIntent().getExtras().getInt("queryType", 1);
			otherUserId = getIntent().getExtras().getString("otherUserId",null);
		}
		setContentView(R.layout.activity_my_shoucang);
		if(1 == queryType){
			new TitleBarManager(this, "粉丝", true, false);
		}else{
			new TitleBarManager(this, "关注", true, false);
		}
		prListView = (PullToRefreshListView) findViewById(R.id.prListView_shoucang);

	}

	@Override
	public void initData() {
		// Resetting here makes the first request always ask for page 1.
		page=1;
		getFenSiOrGuanZhuInfoByServer();
	}

	@Override
	public void addLisenter() {
		prListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing the list makes the next non-empty response take the first-load branch,
				// which replaces the list and builds a new adapter.
				page=1;
				if(listFens != null&&listFens.size()>0){
					listFens.clear();
					fenSiOrShouCangAdapter.notifyDataSetChanged();
				}
				getFenSiOrGuanZhuInfoByServer();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// An empty list, as after a failed first load, loads the first page.
				page = (listFens == null || listFens.size() == 0) ? 1 : page + 1;
				getFenSiOrGuanZhuInfoByServer();
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	public void getFenSiOrGuanZhuInfoByServer() {

		// With no network the request is skipped. The pull animation is ended and a page raised by
		// pull-up is rolled back, for example from 3 to 2.
		if (Utils.getNetWorkStatus(this) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(this, "无网络链接", Toast.LENGTH_LONG);
			if (prListView.isRefreshing()) {
				prListView.onRefreshComplete();
			}
			if (page > 1) {
				page--;
			}
			return;
		}

		// The dialog is shown only for loads not started by a pull gesture. Every callback checks
		// the same condition to decide whether to cancel the dialog or end the refresh.
		if (!prListView.isRefreshing()) {
			progressDialog = ProgressDialog.show(this, "稍后", "正在加载,请稍后...");
			progressDialog.show();
		}
		Map<String, String> mapParams = new HashMap<String, String>();
		// 平台
		mapParams.put("platform", "android");
		// 版本号
		mapParams.put("appversion", Utils.getSofftVersion(this));

		// 每页条数与页码
		mapParams.put("pageSize", "20");
		mapParams.put("page", page+"");
		// Read again on every request, so a login change takes effect on the next load.
		userId = SPUtils.getInstance(this).getData("LOGIN_USER", null);
		if (userId != null && !TextUtils.isEmpty(userId.trim())) {
			mapParams.put("userId", userId);
		}
		
		//点击别人的粉丝
		if(otherUserId != null && !TextUtils.isEmpty(otherUserId.trim())){
			// A non-blank otherUserId from the intent wins. Otherwise the logged-in id is sent
			// under the same key, and with neither id the key is left out.
			mapParams.put("otherUserId", otherUserId);
		}else if(userId != null && !TextUtils.isEmpty(userId.trim())) {//点击自己的粉丝 取自己的id 默认是自己
			mapParams.put("otherUserId", userId);
		}
		try {
			RequestParams params = new RequestParams("UTF-8");
			Gson gson = new GsonBuilder().serializeNulls().create();
			// serializeNulls keeps null map values as JSON nulls before the whole map is
			// encrypted.
			String encrypt = AesUtil.encrypt(gson.toJson(mapParams));
			params.addBodyParameter("data", encrypt);
			HttpUtils httpUtils = new HttpUtils(Contants.TIME_OUT);
			httpUtils.configCurrentHttpCacheExpiry(10L);
			String url = "";
			// queryType 1 asks for the fans list; every other value asks for the followed list.
			if(1 == queryType){
				//粉丝的
				url = NetWorkConfig.GET_FANS_LIST;
			}else{
				//关注的
				url = NetWorkConfig.GET_FOCUS_LIST;
			}
			httpUtils.send(HttpRequest.HttpMethod.POST,url,params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					if (!prListView.isRefreshing()) {
						progressDialog.cancel();
					} else {
						prListView.onRefreshComplete();
					}
					// Undoes the increment from pull-up so a later pull retries the same page.
					if (page > 1) {
						page--;
					}
					// 请求失败事件
					ToastAlone.showToast(FenSiOrGuanZhuActivity.this, "请求失败", Toast.LENGTH_LONG);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if (!prListView.isRefreshing()) {
						progressDialog.cancel();
					} else {
						prListView.onRefreshComplete();
					}
					if (responseInfo == null) {
						ToastAlone.showToast(FenSiOrGuanZhuActivity.this, "请求失败", Toast.LENGTH_LONG);
						if (page > 1) {
							page--;
						}
						return;
					}
					String json = responseInfo.result;

					if (json == null || TextUtils.isEmpty(json.trim())) {
						ToastAlone.showToast(FenSiOrGuanZhuActivity.this, "请求失败", Toast.LENGTH_LONG);
						if (page > 1) {
							page--;
						}
						return;
					}
					try {
						LogUtils.e("json-->" + json);
						Gson gson = new GsonBuilder().serializeNulls().create();
						Type type = new TypeToken<FenSiOrGuanZhuJsonBean>() {
						}.getType();
						FenSiOrGuanZhuJsonBean fenSiOrGuanZhuJsonBean = (FenSiOrGuanZhuJsonBean) gson.fromJson(json, type);
						if (fenSiOrGuanZhuJsonBean != null) {
							// Only the code "0" counts as success; any other code, including null,
							// goes to the error branch.
							if (fenSiOrGuanZhuJsonBean.getCode() != null
									&& "0".equals(fenSiOrGuanZhuJsonBean.getCode())) {
								List<FenSiOrGuanZhuJsonBean.FenSiOrGuanZhuBean> listMess = fenSiOrGuanZhuJsonBean.getResult();
								if (listMess != null && listMess.size() > 0) {
									// An empty list is treated as a first load, which also covers
									// a list just cleared by pull-down.
									if (listFens== null || listFens.size() <= 0) {
										// 第一次加载
										listFens= listMess;
										// The adapter gets true when viewing one's own list (no
										// otherUserId) and false when viewing another user's.
										if(otherUserId == null || TextUtils.isEmpty(otherUserId.trim())){
											fenSiOrShouCangAdapter = new FenSiOrShouCangAdapter(FenSiOrGuanZhuActivity.this, listFens,true,queryType);
										}else{
											fenSiOrShouCangAdapter = new FenSiOrShouCangAdapter(FenSiOrGuanZhuActivity.this, listFens,false,queryType);
										}
										prListView.setVisibility(View.VISIBLE);
										// Hides any empty-state view left from an earlier empty
										// first page.
										ContentNoneManager.getInstance().setData(FenSiOrGuanZhuActivity.this, null, null, 0).hidden();
										prListView.setAdapter(fenSiOrShouCangAdapter);
									} else {
										// 上拉加载更多
										listFens.addAll(listMess);
										fenSiOrShouCangAdapter.notifyDataSetChanged();
									}
								} else {
									// 没有返回数据
									if (page > 1) {
										ToastAlone.showToast(FenSiOrGuanZhuActivity.this,"暂无更多数据", Toast.LENGTH_LONG);
										page--;
									} else {
										//显示空布局
										prListView.setVisibility(View.GONE);
										String content = "";
										if(1 == queryType){
											content = "还没有人关注你噢，赶快发个视频让大家关注你吧";
										}else{
											content = "你还没有关注任何人";
										}
										ContentNoneManager.getInstance().setData(FenSiOrGuanZhuActivity.this, null, content, R.drawable.icon_none_tanhao).show();
									}
								}
							} else {
								// 请求失败
								if (fenSiOrGuanZhuJsonBean.getMsg() != null
										&& !TextUtils.isEmpty(fenSiOrGuanZhuJsonBean.getMsg().trim())) {
									ToastAlone.showToast(FenSiOrGuanZhuActivity.this, fenSiOrGuanZhuJsonBean.getMsg(),
											Toast.LENGTH_LONG);
								} else {
									ToastAlone.showToast(FenSiOrGuanZhuActivity.this, "请求失败", Toast.LENGTH_LONG);
								}
								if (page > 1) {
									page--;
								}
							}
						} else {
							// 数据结构出错
							ToastAlone.showToast(FenSiOrGuanZhuActivity.this, "请求失败", Toast.LENGTH_LONG);
							if (page > 1) {
								page--;
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						// 数据解析失败
						ToastAlone.showToast(FenSiOrGuanZhuActivity.this, "请求失败", Toast.LENGTH_LONG);
						if (page > 1) {
							page--;
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if (!prListView.isRefreshing()) {
				progressDialog.cancel();
			} else {
				prListView.onRefreshComplete();
			}
			if (page > 1) {
				page--;
			}
			// 加密或发送请求出错
			ToastAlone.showToast(FenSiOrGuanZhuActivity.this, "请求失败", Toast.LENGTH_LONG);
		}
	}
}
