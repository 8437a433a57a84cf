/*
 * Lists the video entries of one competition in a pull-to-refresh grid, fetched page by page from
 * the server, and opens VideoPlayActivity on tap. Every load goes through getZhangKuangByServer,
 * which sends a JSON request encrypted by AesUtil.encrypt and then appends to or replaces
 * listZhangKuangs. Pull down, pull up and a matching String event all just set page and call it.
 * The shared page counter is moved before a load and stepped back on any failure, so a failed page
 * is asked for again. Like and pei events from EventBus update the cell last opened, which is
 * remembered in selectPosition.
 */
package com.example.cloudvideo.module.arena.activity;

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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.example.cloudvideo.ContentNoneManager;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.ZhanKuangDianZanBean;
import com.example.cloudvideo.bean.ZhanKuangJsonBean;
import com.example.cloudvideo.bean.ZhangKuangPeiBean;
import com.example.cloudvideo.module.VideoPlayActivity;
import com.example.cloudvideo.module.arena.adapter.ZhanKuangAdapter;
import com.example.cloudvideo.network.AesUtil;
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
import de.greenrobot.event.Subscribe;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我是擂主
 */
public class WoShiLeiZhuFragment extends Fragment implements AdapterView.OnItemClickListener {

	private PullToRefreshGridView zhanKuangGridView;
	private ZhanKuangAdapter zhuanKunangAdapter;
	private ProgressDialog progressDialog;
	private HttpUtils httpUtils;
	private RequestParams requestParams;
	private View leizhuView;
	/**
	 * Rows shown by the grid. It is null until the first non-empty page arrives, and it is emptied
	 * before a reload so that the next answer builds a fresh adapter.
	 */
	private List<ZhanKuangJsonBean.ZhangKuangInfoBean> listZhangKuangs;

	/**
	 * The competition of this page, and selectPosition the cell opened on it. -1 means no
	 * competition or no selected cell. Arguments set competitionId only when they are present.
	 */
	private int competitionId = -1;
	private int selectPosition = -1;
	/**
	 * Read from the SPUtils key "LOGIN_USER" on every load, and sent only when it is non-empty.
	 */
	private String userId;

	/**
	 * 1-based number of the page last asked for. The rollbacks never lower it below 1.
	 */
	private int page = 1;

	/**
	 * isFinish comes from the arguments and is passed to the adapter. isHidden follows
	 * onHiddenChanged and blocks refresh events while the fragment is hidden.
	 */
	private boolean isFinish;
	private boolean isHidden;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		leizhuView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_user_shipinqiang, container, false);

		return leizhuView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// Arguments are read before initData, which loads only when competitionId is no longer -1.
		if (getArguments() != null) {
			competitionId = getArguments().getInt("competitionId");
			isFinish = getArguments().getBoolean("isFinish", false);
		}

		// initViews must come first, because initData and addListener both use the grid it finds.
		initViews();
		initData();
		addListener();
		super.onActivityCreated(savedInstanceState);
	}

	private void addListener() {
		zhanKuangGridView.setOnItemClickListener(this);
		// 刷新监听
		zhanKuangGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Pull down restarts at page 1 and empties the list, so onSuccess takes
						// its first-page branch and builds a new adapter.
						page = 1;

						if (listZhangKuangs != null
								&& listZhangKuangs.size() > 0) {
							listZhangKuangs.clear();
						}

						getZhangKuangByServer();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Pull up asks for the next page. If the load fails, the callbacks step
						// page back (3 returns to 2), so the next pull asks for 3 again.
						page++;
						getZhangKuangByServer();
					}
				});

	}

	private void initViews() {
		zhanKuangGridView = (PullToRefreshGridView) leizhuView
				.findViewById(R.id.prGridView_spq);
		// BOTH turns on pull-down and pull-up, which call the two listener methods below.
		zhanKuangGridView.setMode(PullToRefreshBase.Mode.BOTH);

	}

	// 刷新事件
	@Subscribe
	public void onEventMainThread(String competition) {
		// The event carries a competition id as text. Only the id that matches this page, while
		// the fragment is not hidden, triggers a reload from page 1.
		if (competition != null && !TextUtils.isEmpty(competition)
				&& (competitionId == Integer.valueOf(competition))
				&& !isHidden) {

			page = 1;
			if (listZhangKuangs != null && listZhangKuangs.size() > 0) {
				listZhangKuangs.clear();
			}
			if ((-1 != competitionId)) {
				getZhangKuangByServer();
			}
		}
	}

	private void initData() {
		page = 1;
		if ((-1 != competitionId)) {
			getZhangKuangByServer();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		isHidden = hidden;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (listZhangKuangs != null && listZhangKuangs.size() > 0) {
			// Remembered so that later like and pei events update this cell. The position indexes
			// listZhangKuangs directly.
			selectPosition = position;
			// 视频播放界面
			Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
			intent.putExtra("competitionId", competitionId);
			intent.putExtra("videoId",
					listZhangKuangs.get(position).getVideoId());
			startActivity(intent);
		}
	}

	@Subscribe
	public void onEventMainThread(ZhanKuangDianZanBean dianZanBean) {
		// Ignored until a cell has been opened, and ignored for events of other competitions.
		if (dianZanBean != null && (-1 != selectPosition)) {
			if ((-1 != competitionId)
					&& (competitionId == dianZanBean.getCompetitionId())) {
				zhuanKunangAdapter.setDianZanNumber(selectPosition, dianZanBean);
			}
		}
	}

	@Subscribe
	public void onEventMainThread(ZhangKuangPeiBean peiBean) {
		// The player's hate comes back to the opened cell of this competition, as its like does.
		if (peiBean != null && (-1 != selectPosition) && (-1 != competitionId)
				&& (competitionId == peiBean.getCompetitionId())) {
			zhuanKunangAdapter.setPeiNumber(selectPosition, peiBean);
		}
	}

	public void getZhangKuangByServer() {
		// When offline, no request is made, the pull indicator is stopped and the page advance is
		// undone.
		if (Utils.getNetWorkStatus(getActivity()) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(getActivity(), "无网络链接", Toast.LENGTH_LONG);

			if (zhanKuangGridView.isRefreshing()) {
				zhanKuangGridView.onRefreshComplete();
			}

			if (page > 1) {
				page--;
			}

		} else {
			// A pull already shows its own indicator, so the dialog appears only for loads not
			// started by a pull. Every callback below mirrors this by cancelling either the dialog
			// or the pull indicator.
			if (!zhanKuangGridView.isRefreshing()) {
				progressDialog = ProgressDialog.show(getActivity(), "稍后",
						"正在加载,请稍后...");
				progressDialog.show();
			}

			// Request fields: 10 rows per page, the current page, the optional user id, the
			// competition and the isMyCompetition flag.
			Map<String, String> params = new HashMap<String, String>();
			params.put("platform", "android");
			params.put("appversion", Utils.getSofftVersion(getActivity()));
			params.put("pageSize", "10");
			params.put("page", page + "");

			userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER",
					null);

			if (userId != null && !TextUtils.isEmpty(userId)) {
				params.put("userId", userId);

			}

			params.put("competitionId", competitionId + "");
			params.put("isMyCompetition", isMyCompetition());

			try {
				requestParams = new RequestParams("UTF-8");

				// The whole map is sent as one JSON string, encrypted and placed in the single
				// body field "data". serializeNulls keeps null-valued keys in that string.
				String encryptString = new GsonBuilder().serializeNulls()
						.create().toJson(params);

				requestParams.addBodyParameter("data",
						AesUtil.encrypt(encryptString));

				httpUtils = new HttpUtils(Contants.TIME_OUT);
				httpUtils.configCurrentHttpCacheExpiry(10);

				httpUtils.send(
						HttpRequest.HttpMethod.POST,
						NetWorkConfig.GET_ZHUANGKUANG_INFO,
						requestParams, new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException exception,
									String err) {
								if (!zhanKuangGridView.isRefreshing()) {
									progressDialog.cancel();
								} else {
									zhanKuangGridView.onRefreshComplete();
								}

								// A failed request undoes the page advance of a pull up.
								if (page > 1) {
									page--;
								}

								ToastAlone.showToast(getActivity(), "请求失败",
										Toast.LENGTH_LONG);

							}

							@Override
							public void onSuccess(ResponseInfo<String> responseJson) {
								if (!zhanKuangGridView.isRefreshing()) {
									progressDialog.cancel();
								} else {
									zhanKuangGridView.onRefreshComplete();
								}

								if (responseJson != null) {
									String json = responseJson.result;
									LogUtils.e("json-->" + json);
									if ((json != null)
											&& !TextUtils.isEmpty(json.trim())) {

										try {

											Gson gson = new GsonBuilder()
													.serializeNulls().create();
											Type type = new TypeToken<ZhanKuangJsonBean>() {
											}.getType();
											ZhanKuangJsonBean kuangJsonBean = gson
													.fromJson(json, type);

											if (kuangJsonBean != null) {
												// Only code "0" counts as success. Any other code
												// shows the server's msg, or a generic toast when
												// msg is blank.
												if (kuangJsonBean.getCode() != null
														&& "0".equals(kuangJsonBean
																.getCode())) {

													// Hook called with the whole result before the list
													// is read. It is empty in this class.
													showZhanKuangResult(kuangJsonBean.getResult());
													List<ZhanKuangJsonBean.ZhangKuangInfoBean> lists = kuangJsonBean
															.getResult()
															.getList();
													if (lists != null
															&& lists.size() > 0) {
														// An existing non-empty list means this is a later
														// page, so rows are appended and the adapter is
														// notified. Otherwise this is a first page: it
														// replaces the list, hides the empty placeholder and
														// gets a new adapter.
														if ((listZhangKuangs != null)
																&& listZhangKuangs
																		.size() > 0) {
															listZhangKuangs
																	.addAll(lists);
															zhuanKunangAdapter
																	.notifyDataSetChanged();
														} else {
															listZhangKuangs = lists;

															zhanKuangGridView
																	.setVisibility(View.VISIBLE);
															ContentNoneManager
																	.getInstance()
																	.setData(
																			null,
																			leizhuView,
																			null,
																			0)
																	.hidden();

															zhuanKunangAdapter = new ZhanKuangAdapter(
																	getActivity(),
																	lists,
																	isFinish,
																	competitionId);
															zhanKuangGridView
																	.setAdapter(zhuanKunangAdapter);
														}
													} else {
														// An empty answer on a later page means there are no
														// more rows, so the advance is undone. On page 1 the
														// empty placeholder with its text and icon is shown
														// instead.
														if (page > 1) {
															ToastAlone
																	.showToast(
																			getActivity(),
																			"暂无更多数据",
																			Toast.LENGTH_LONG);
															page--;
														} else {
															zhanKuangGridView
																	.setVisibility(View.VISIBLE);
															ContentNoneManager
																	.getInstance()
																	.setData(
																			null,
																			leizhuView,
																			"更多精彩，等你参与",
																			R.drawable.icon_pai_hang)
																	.show();
														}
													}
												} else {
													if (kuangJsonBean.getMsg() == null
															|| TextUtils
																	.isEmpty(kuangJsonBean
																			.getMsg()
																			.trim())) {
														ToastAlone
																.showToast(
																		getActivity(),
																		"请求失败",
																		Toast.LENGTH_LONG);
													} else {
														ToastAlone
																.showToast(
																		getActivity(),
																		kuangJsonBean
																				.getMsg(),
																		Toast.LENGTH_LONG);
													}

													if (page > 1) {
														page--;
													}
												}
											} else {
												ToastAlone.showToast(
														getActivity(), "请求失败",
														Toast.LENGTH_LONG);
												if (page > 1) {
													page--;
												}
											}

										} catch (Exception e) {
											// Any exception from parsing or from reading the
											// result lands here and is handled like a failed
											// request.
											e.printStackTrace();

											ToastAlone.showToast(getActivity(),
													"请求失败", Toast.LENGTH_LONG);
											if (page > 1) {
												page--;
											}
										}

									} else {
										ToastAlone.showToast(getActivity(),
												"请求失败", Toast.LENGTH_LONG);
										if (page > 1) {
											page--;
										}

									}

								} else {
									ToastAlone.showToast(getActivity(), "请求失败",
											Toast.LENGTH_LONG);
									if (page > 1) {
										page--;
									}
								}

							}
						});
			} catch (Exception e) {
				// Reached when building or sending the request throws. The dialog or pull
				// indicator is stopped and the page is undone, as in onFailure.
				e.printStackTrace();
				if (!zhanKuangGridView.isRefreshing()) {
					progressDialog.cancel();
				} else {
					zhanKuangGridView.onRefreshComplete();
				}

				if (page > 1) {
					page--;
				}

				ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);

			}

		}

	}

	/** "1"只查自己参与的视频（我是擂主），"0"查全部（战况） */
	protected String isMyCompetition() {
		return "1";
	}

	/**
	 * Does nothing here. It is called on every successful answer so that an override can use the
	 * result, for example its total.
	 */
	protected void showZhanKuangResult(ZhanKuangJsonBean.ZhangKuangResult result) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stops refresh, like and pei events once the fragment is destroyed.
		EventBus.getDefault().unregister(this);
	}
}
