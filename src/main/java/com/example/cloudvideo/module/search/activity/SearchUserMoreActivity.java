/*
 * Searches users by name against a remote endpoint and shows the matches in a pull-to-refresh list
 * whose rows open a user profile. A search term passed in the launching intent is searched at
 * once, and from the search button on the typed text is used. Every search goes through
 * getSearchResultByServer, which sends an encrypted page request. Its callback either replaces the
 * shared list on a first page or appends to it on later pages. The page counter is shared by the
 * pull gestures, the button and the callback, and is rolled back whenever a later page cannot be
 * fetched.
 */
package com.example.cloudvideo.module.search.activity;

import com.example.cloudvideo.network.NetWorkConfig;
import com.example.cloudvideo.contants.Contants;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.ContentNoneManager;
import com.example.cloudvideo.R;
import com.example.cloudvideo.TitleBarManager;
import com.example.cloudvideo.bean.SearchResultBean;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.module.my.activity.UserInfoActivity;
import com.example.cloudvideo.module.search.adapter.SearchMoreUserAdapter;
import com.example.cloudvideo.network.AesUtil;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshBase;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshListView;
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

public class SearchUserMoreActivity extends BaseActivity implements
		OnItemClickListener {

	private Button searchButton;
	private EditText searchEditText;

	private ProgressDialog progressDialog;

	/**
	 * Backs the adapter, and the callback keeps a reference to the server's list and appends to
	 * it. It stays null until the first non-empty result, and pull-down and button searches empty
	 * it so the next result is treated as page one.
	 */
	private List<SearchResultBean.UsersList> usersLists;
	private PullToRefreshListView listView;
	private SearchMoreUserAdapter searchMoreUserAdapter;
	/**
	 * Filled from the intent extras in initViews and set to null by the search button, so after
	 * that the typed text drives every search, including pull-to-refresh.
	 */
	private String name = null;

	/**
	 * Always at least 1. Every path that increments it for a request gives the step back when that
	 * request fails or returns nothing, so the next pull-up retries the same page.
	 */
	private int page = 1;// 当前查询第几页 默认1

	@Override
	public void initViews() {
		if (getIntent().getExtras() != null) {
			name = getIntent().getExtras().getString("name", null);
		}
		setContentView(R.layout.activity_search_user_more);
		new TitleBarManager(this, "相关用户", true, false);

		searchButton = (Button) findViewById(R.id.button_search);

		searchEditText = (EditText) findViewById(R.id.editText_search);

		listView = (PullToRefreshListView) findViewById(R.id.prListView_search_user_more);
		// BOTH enables pull-down (restart from page 1) and pull-up (next page), which the listener
		// in addLisenter maps to these two behaviours.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void initData() {
		page = 1;
		// Without an intent term nothing is fetched, and the screen waits for the search button.
		if (name != null && !TextUtils.isEmpty(name)) {
			searchEditText.setText(name);
			getSearchResultByServer();
		}

	}

	@Override
	public void addLisenter() {
		searchButton.setOnClickListener(this);

		listView.setOnItemClickListener(this);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The list is emptied before the request so that the callback sees an empty list
				// and builds a fresh adapter rather than appending to stale rows.
				page = 1;
				if (usersLists != null && usersLists.size() > 0) {
					usersLists.clear();
					searchMoreUserAdapter.notifyDataSetChanged();
				}
				getSearchResultByServer();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The increment happens before the request, and the callback or the offline check
				// undoes it if the page yields nothing.
				page++;
				getSearchResultByServer();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == searchButton) {
			// 发起搜索
			name = null;
			page = 1;
			if (usersLists != null && usersLists.size() > 0) {
				usersLists.clear();
				searchMoreUserAdapter.notifyDataSetChanged();
			}
			getSearchResultByServer();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the list header, so items start at position 1
		if (usersLists != null && position > 0 && usersLists.size() >= position) {
			SquareMoreInfoBean.UserInfo userInfo = new SquareMoreInfoBean.UserInfo();
			userInfo.setId(usersLists.get(position - 1).getId());
			startActivity(new Intent(this, UserInfoActivity.class).putExtra(
					"userInfo", userInfo));
		}
	}

	public void getSearchResultByServer() {
		// Offline, the pending refresh is ended and a pull-up's increment is undone, for example
		// page 3 goes back to 2, before returning without a request.
		if (Utils.getNetWorkStatus(this) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(this, "无网络链接", Toast.LENGTH_LONG);
			if (listView.isRefreshing()) {
				listView.onRefreshComplete();
			}
			if (page > 1) {
				page--;
			}
			return;
		}
		String content = null;
		// A name passed in the intent is searched until the search button is pressed; from then on
		// the typed text is.
		if (name != null && !TextUtils.isEmpty(name)) {
			content = name;
		} else {

			if (searchEditText.getText() == null) {
				ToastAlone.showToast(this, "请输入要搜索的内容", Toast.LENGTH_LONG);
				return;
			} else {
				content = searchEditText.getText().toString().trim();
				if (content == null || TextUtils.isEmpty(content)) {
					ToastAlone.showToast(this, "请输入要搜索的内容", Toast.LENGTH_LONG);
					if (listView.isRefreshing()) {
						listView.onRefreshComplete();
					}
					if (page > 1) {
						page--;
					}
					return;
				}
			}
		}
		// A blocking dialog is shown only for button and initial searches, since a pull gesture
		// already shows its own indicator. The callbacks test isRefreshing again to decide which
		// of the two to dismiss.
		if (!listView.isRefreshing()) {
			progressDialog = ProgressDialog.show(this, "稍后", "正在搜索,请稍后...");
			progressDialog.show();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("platform", "android");
		params.put("appversion", Utils.getSofftVersion(this));
		params.put("name", content);
		params.put("page", page + "");
		// Results come 10 per page, and page is sent as a decimal string.
		params.put("pageSize", "10");

		RequestParams rp;
		try {
			rp = new RequestParams("UTF-8");
			// The whole parameter map is serialized to JSON, keeping null values, then
			// AES-encrypted and sent as the single form field "data".
			String aes = AesUtil.encrypt(new GsonBuilder().serializeNulls()
					.create().toJson(params));

			rp.addBodyParameter("data", aes);

			HttpUtils http = new HttpUtils(Contants.TIME_OUT);
			http.configCurrentHttpCacheExpiry(10);
			http.send(HttpRequest.HttpMethod.POST,
					NetWorkConfig.SEARCH_USER_SERVER,
					rp, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// Whichever loading indicator was shown for this request is dismissed,
							// and the same branch appears in onSuccess and the outer catch.
							if (!listView.isRefreshing()) {
								progressDialog.cancel();
							} else {
								listView.onRefreshComplete();
							}

							// A failed later page is given back so the user can pull up again for
							// it. Page 1 is never decremented below 1.
							if (page > 1) {
								page--;
							}

							ToastAlone.showToast(SearchUserMoreActivity.this,
									"请求失败", Toast.LENGTH_LONG);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							if (!listView.isRefreshing()) {
								progressDialog.cancel();
							} else {
								listView.onRefreshComplete();
							}

							if (arg0 != null) {
								String json = arg0.result;
								LogUtils.e("json-->" + json);

								// An empty or blank body counts as a failure, the same as a
								// transport error.
								if (json == null || TextUtils.isEmpty(json.trim())) {
									ToastAlone
											.showToast(
													SearchUserMoreActivity.this,
													"请求失败",
													1);
									if (page > 1) {
										page--;
									}
								} else {
									try {
										Gson gson = new GsonBuilder()
												.serializeNulls().create();
										SearchResultBean searchResultBean = gson
												.fromJson(json,
														SearchResultBean.class);

										if (searchResultBean != null) {
											// Only a trimmed code of "0" is success. Any other
											// code goes to the message branch below.
											if (searchResultBean.getCode() != null
													&& "0".equals(searchResultBean
															.getCode().trim())) {
												// 搜索成功
												if (searchResultBean
														.getResult() != null) {
													// 有数据返回搜索结果

													List<com.example.cloudvideo.bean.SearchResultBean.UsersList> tempList = searchResultBean
															.getResult()
															.getUsers()
															.getList();

													if (tempList != null
															&& tempList.size() > 0) {
														// An empty current list means this response starts a
														// new result set: the list reference is replaced,
														// the empty-state view is hidden and a new adapter
														// is attached. Otherwise the rows are appended to
														// the existing adapter's list.
														if (usersLists == null
																|| usersLists
																		.size() == 0) {
															//刷新
															usersLists = tempList;

															listView.setVisibility(View.VISIBLE);
															ContentNoneManager
																	.getInstance()
																	.setData(
																			SearchUserMoreActivity.this,
																			null,
																			null,
																			0)
																	.hidden();
															searchMoreUserAdapter = new SearchMoreUserAdapter(
																	SearchUserMoreActivity.this,
																	usersLists);
															listView.setAdapter(searchMoreUserAdapter);
														} else {
															//加载更多
															usersLists.addAll(tempList);
															searchMoreUserAdapter.notifyDataSetChanged();
														}
													} else {
														// No rows on a later page means the end was reached,
														// so the counter returns to the last page that had
														// data. No rows on page 1 hides the list and shows
														// the "no users found" placeholder.
														if (page > 1) {
															ToastAlone
																	.showToast(
																			SearchUserMoreActivity.this,
																			"暂无更多数据",
																			1);
															page--;
														} else {
															listView.setVisibility(View.GONE);
															ContentNoneManager
																	.getInstance()
																	.setData(SearchUserMoreActivity.this,null, "对不起，没有搜索到相关用户", R.drawable.icon_search_none)
																	.show();
														}
													}
												} else {
													ToastAlone
															.showToast(
																	SearchUserMoreActivity.this,
																	"暂无数据",
																	1);
													if (page > 1) {
														page--;
													}
												}
											} else {
												// The server's own message is shown when it is
												// non-blank, and the generic failure text otherwise.
												if (searchResultBean.getMsg() != null
														&& !TextUtils
																.isEmpty(searchResultBean
																		.getMsg()
																		.trim())) {
													ToastAlone
															.showToast(
																	SearchUserMoreActivity.this,
																	searchResultBean
																			.getMsg(),
																	1);
												} else {
													ToastAlone
															.showToast(
																	SearchUserMoreActivity.this,
																	"请求失败",
																	1);
												}
												if (page > 1) {
													page--;
												}
											}
										} else {
											ToastAlone.showToast(
													SearchUserMoreActivity.this,
													"请求失败", Toast.LENGTH_LONG);
											if (page > 1) {
												page--;
											}
										}
									} catch (Exception e) {
										// Malformed JSON or other parsing errors end up here, are
										// reported as a generic failure, and have the page rolled
										// back like any other failed response.
										e.printStackTrace();
										ToastAlone.showToast(
												SearchUserMoreActivity.this,
												"请求失败", Toast.LENGTH_LONG);
										if (page > 1) {
											page--;
										}
									}
								}
							} else {
								ToastAlone.showToast(
										SearchUserMoreActivity.this, "请求失败",
										Toast.LENGTH_LONG);
								if (page > 1) {
									page--;
								}
							}

						}
					});
		} catch (Exception e) {
			// Reached when building the parameters, encrypting or starting the request throws,
			// before any callback runs. The indicator and the page counter are restored the same
			// way as in onFailure.
			e.printStackTrace();
			if (!listView.isRefreshing()) {
				progressDialog.cancel();
			} else {
				listView.onRefreshComplete();
			}
			if (page > 1) {
				page--;
			}
			ToastAlone.showToast(this, "请求失败", Toast.LENGTH_LONG);
		}
	}
}
