/*
 * Runs a paged video search screen: a term handed in by the launching intent, or typed into the
 * search box, is sent to the search server, and the videos that come back fill a pull-to-refresh
 * grid. initViews, initData and addLisenter set up the screen. Every search route (first load,
 * pull down, pull up and the button) goes through getSearchResultByServer. The page field is
 * shared by all of them: pull-down and the button reset it to 1 and clear the list, and pull-up
 * raises it before the request. Failure paths lower it again. A reply appends to the shared list
 * or, when that list is empty, replaces it and builds a new adapter.
 */
package com.example.cloudvideo.module.search.activity;

import com.example.cloudvideo.network.NetWorkConfig;
import com.example.cloudvideo.contants.Contants;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.ContentNoneManager;
import com.example.cloudvideo.R;
import com.example.cloudvideo.TitleBarManager;
import com.example.cloudvideo.bean.SearchResultBean;
import com.example.cloudvideo.module.VideoPlayActivity;
import com.example.cloudvideo.module.search.adapter.SearchVideoAdapter;
import com.example.cloudvideo.network.AesUtil;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshBase;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshGridView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索更多视频界面
 *
 */
public class SearchVideoMoreActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private Button searchButton;
	private EditText searchEditText;
	private PullToRefreshGridView videoGridView;
	
	private ProgressDialog progressDialog;
	/**
	 * Holds the videos on screen. It becomes the list returned by the first successful page, and
	 * later pages are appended to it. Clearing it before a fresh search makes the next success
	 * take the replace branch.
	 */
	private List<SearchResultBean.VideoList> videoLists;
	private SearchVideoAdapter videoAdapter;
	
	/**
	 * 1-based page number sent to the server. It is raised before a pull-up request and lowered
	 * again when that request yields nothing, so a failed load of page 3 leaves it at 2.
	 */
	private int page = 1;
	/**
	 * Term passed in under the "name" extra; it becomes null once the search button is pressed.
	 */
	private String name = null;

	@Override
	public void initViews() {
		// Extras may be absent, in which case name stays null and no search runs when the screen
		// opens.
		if (getIntent().getExtras() != null) {
			name = getIntent().getExtras().getString("name", null);
		}
		setContentView(R.layout.activity_search_video_more);
		new TitleBarManager(this, "相关视频", true, false);
		searchButton = (Button) findViewById(R.id.button_search);
		searchEditText = (EditText) findViewById(R.id.editText_search);
		videoGridView = (PullToRefreshGridView) findViewById(R.id.gridView_video);
		// BOTH enables pull-down, which restarts at page 1, and pull-up, which loads the next
		// page.
		videoGridView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void initData() {
		page = 1;
		// Only a non-empty term from the intent starts a search automatically; otherwise the grid
		// stays empty until the user searches.
		if (name != null && !TextUtils.isEmpty(name)) {
			searchEditText.setText(name);
			getSearchResultByServer();					//根据name开始搜索视频
		}
	}

	@Override
	public void addLisenter() {
		searchButton.setOnClickListener(this);
		videoGridView.setOnItemClickListener(this);
		videoGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Reset and clear before the request so the page-1 reply lands on an empty list
				// and takes the replace branch in onSuccess.
				page = 1;
				if (videoLists != null && videoLists.size() > 0) {
					videoLists.clear();
					videoAdapter.notifyDataSetChanged();
				}
				getSearchResultByServer();						//下拉刷新，搜索视频
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Raised before the request; getSearchResultByServer lowers it again if the page
				// cannot be loaded.
				page++;
				getSearchResultByServer();					//上拉加载更多，搜索视频
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == searchButton) {
			// With name cleared, getSearchResultByServer reads the search box from now on,
			// including on later pulls.
			name = null;
			page = 1;
			if (videoLists != null && videoLists.size() > 0) {
				videoLists.clear();
				videoAdapter.notifyDataSetChanged();
			}
			getSearchResultByServer();						//重新开始搜索视频
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes videoLists directly; this matches because the adapter is built on the
		// same list object.
		startActivity(new Intent(SearchVideoMoreActivity.this,VideoPlayActivity.class).putExtra("videoId", videoLists.get(position).getId()));
	}
	
	/**
	 * 从服务器获取搜索的内容
	 */
	public void getSearchResultByServer() {
		// With no network the request is skipped, but the pull indicator is still stopped and a
		// pull-up's increment undone, so the next pull-up asks for the same page.
		if (Utils.getNetWorkStatus(SearchVideoMoreActivity.this) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(SearchVideoMoreActivity.this, "无网络链接", Toast.LENGTH_LONG);
			if (videoGridView.isRefreshing()) {
				videoGridView.onRefreshComplete();
			}
			if (page > 1) {
				page--;
			}
			return;
		}
		String content;
		// A name passed in by the launching screen is searched until the search button is
		// pressed; from then on the search box's text is.
		if (name!=null && !TextUtils.isEmpty(name)) {
			content = name;
		}else{
			if (searchEditText.getText() == null) {
				ToastAlone.showToast(SearchVideoMoreActivity.this, "请输入要搜索的内容", Toast.LENGTH_LONG);
				return;
			}
			// Trimmed so input made only of spaces counts as empty.
			content = searchEditText.getText().toString().trim();
			if (content == null || TextUtils.isEmpty(content)) {
				ToastAlone.showToast(SearchVideoMoreActivity.this, "请输入要搜索的内容", Toast.LENGTH_LONG);
				if (videoGridView.isRefreshing()) {
					videoGridView.onRefreshComplete();
				}
				if (page > 1) {
					page--;
				}
				return;
			}
		}
		// A pull already shows its own indicator, so the progress dialog appears only for button
		// or first-load searches. The callbacks use the same isRefreshing test to choose which of
		// the two to dismiss.
		if (!videoGridView.isRefreshing()) {
			progressDialog = ProgressDialog.show(SearchVideoMoreActivity.this,"稍后", "正在搜索,请稍后...");
			progressDialog.show();
		}
		// Request fields: the fixed platform, the app version, the term, the page and a page size
		// of 10.
		Map<String, String> params = new HashMap<String, String>();
		params.put("platform", "android");									// 平台
		params.put("appversion", Utils.getSofftVersion(SearchVideoMoreActivity.this));	// 软件版本号
		params.put("name",content);															//搜索内容
		params.put("page",page+"");
		params.put("pageSize","10");
		try {
			RequestParams param = new RequestParams("UTF-8");
			// The map is serialized to JSON with nulls kept, encrypted with AesUtil and sent as
			// the single "data" form field.
			param.addBodyParameter("data",AesUtil.encrypt(new GsonBuilder().serializeNulls().create().toJson(params)));
			HttpUtils httpUtils = new HttpUtils(Contants.TIME_OUT);
			httpUtils.configCurrentHttpCacheExpiry(10L);
			httpUtils.send(HttpRequest.HttpMethod.POST, NetWorkConfig.SEARCH_VIDEO_SERVER, param,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							if (!videoGridView.isRefreshing()) {
								progressDialog.cancel();
							}else{
								videoGridView.onRefreshComplete();
							}
							ToastAlone.showToast(SearchVideoMoreActivity.this, "请求失败", Toast.LENGTH_LONG);
							// Undoes a pull-up's increment so the failed page is requested again
							// next time.
							if (page > 1) {
								page--;
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (!videoGridView.isRefreshing()) {
								progressDialog.cancel();
							}else{
								videoGridView.onRefreshComplete();
							}
							if (responseInfo == null) {
								ToastAlone.showToast(SearchVideoMoreActivity.this, "请求失败", Toast.LENGTH_LONG);
								if (page > 1) {
									page--;
								}
								return;
							}
							String json = responseInfo.result;
							LogUtils.e("json-->"+json);
							// A reply made only of whitespace is treated like a failure.
							if (json == null || TextUtils.isEmpty(json.trim())) {
								ToastAlone.showToast(SearchVideoMoreActivity.this, "请求失败", Toast.LENGTH_LONG);
								if (page > 1) {
									page--;
								}
								return;
							}
							try {
								Gson gson = new GsonBuilder().serializeNulls().create();
								SearchResultBean resulSearchResultBean = gson.fromJson(json, SearchResultBean.class);
								if (resulSearchResultBean == null) {
									ToastAlone.showToast(SearchVideoMoreActivity.this, "请求失败", Toast.LENGTH_LONG);
									if (page > 1) {
										page--;
									}
									return;
								}
								// Only a code of "0" counts as success. Otherwise the server's
								// message is shown when it has text, else a generic failure toast.
								if (resulSearchResultBean.getCode() == null || !"0".equals(resulSearchResultBean.getCode().trim())) {
									if (resulSearchResultBean.getMsg() != null && !TextUtils.isEmpty(resulSearchResultBean.getMsg().trim())) {
										ToastAlone.showToast(SearchVideoMoreActivity.this, resulSearchResultBean.getMsg(), Toast.LENGTH_LONG);
									}else{
										ToastAlone.showToast(SearchVideoMoreActivity.this, "请求失败", Toast.LENGTH_LONG);
									}
									if (page > 1) {
										page--;
									}
									return;
								}
								if (resulSearchResultBean.getResult() == null) {
									ToastAlone.showToast(SearchVideoMoreActivity.this, "暂无数据", Toast.LENGTH_LONG);
									if (page > 1) {
										page--;
									}
									return;
								}
								// The videos sit at result.videos.list; a null videos object
								// throws, and that exception lands in the catch below.
								List<SearchResultBean.VideoList> lists = resulSearchResultBean.getResult().getVideos().getList();
								// An empty page after page 1 means no more results, so the page is
								// stepped back. On page 1 it means no matches: the grid is hidden
								// and the empty-content view is shown.
								if (lists == null || lists.size() <= 0) {
									if (page > 1) {
										ToastAlone.showToast(SearchVideoMoreActivity.this, "暂无更多数据", Toast.LENGTH_LONG);
										page--;
									}else{
										videoGridView.setVisibility(View.GONE);
										ContentNoneManager.getInstance().setData(SearchVideoMoreActivity.this, null, "对不起，没有搜索到相关视频", R.drawable.icon_search_none).show();
									}
								}else{
									// A non-empty list only needs the new page appended. Otherwise
									// the returned list becomes the backing list, the grid is
									// shown again, the empty view is hidden and a new adapter is
									// bound.
									if (videoLists != null && videoLists.size() != 0) {
										videoLists.addAll(lists);
										videoAdapter.notifyDataSetChanged();
									}else{
										videoLists = lists;
										videoGridView.setVisibility(View.VISIBLE);
										ContentNoneManager.getInstance().setData(SearchVideoMoreActivity.this, null, null, 0).hidden();
										videoAdapter = new SearchVideoAdapter(SearchVideoMoreActivity.this, videoLists);
										videoGridView.setAdapter(videoAdapter);
									}
								}
							} catch (Exception e) {
								// JSON that does not match SearchResultBean, or a missing level in
								// the result, ends here as a generic failure.
								e.printStackTrace();
								ToastAlone.showToast(SearchVideoMoreActivity.this, "请求失败", Toast.LENGTH_LONG);
								if (page > 1) {
									page--;
								}
							}
						}

					});
		} catch (Exception e) {
			// Errors thrown while building or sending the request, such as during encryption, get
			// the same cleanup as onFailure.
			e.printStackTrace();
			if (!videoGridView.isRefreshing()) {
				progressDialog.cancel();
			}else{
				videoGridView.onRefreshComplete();
			}
			ToastAlone.showToast(SearchVideoMoreActivity.this, "请求失败", Toast.LENGTH_LONG);
			if (page > 1) {
				page--;
			}
		}
	}
	
	
}
