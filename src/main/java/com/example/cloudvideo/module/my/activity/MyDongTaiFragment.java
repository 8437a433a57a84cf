/*
 * Shows the logged-in user's posts as a vertical pager of video items, loaded ten per page through
 * pull-to-refresh, under a header button that sums up comment, praise and follow counts. After the
 * view exists, initViews, initData and addListener run in that order; initData starts two
 * independent POST requests, each sending AES-encrypted JSON. getUserInfoByServer fills messInfo,
 * upserts the user row through LitePal and then calls showUserInfo. getDongTaiInfoByServer either
 * creates the adapter or appends to it. The fields page, listMoreBeans, intSelectPosition and
 * isShowTags are shared by the pager listener, the refresh listener, the EventBus handlers and
 * both network callbacks.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.example.cloudvideo.ContentNoneManager;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.FenSiOrGuanZhuJsonBean;
import com.example.cloudvideo.bean.MyTopNewsBean;
import com.example.cloudvideo.bean.OtherUserInfoBean;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.bean.VideoHiddenStatus;
import com.example.cloudvideo.db.UserInfoDB;
import com.example.cloudvideo.module.square.adapter.SquareMoreAdapter;
import com.example.cloudvideo.network.AesUtil;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.DragTopLayout;
import com.example.cloudvideo.view.VerticalViewPager;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshBase;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshScrollView;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * Registered with EventBus for the whole fragment lifetime, so the four onEventMainThread
 * overloads can fire whether the fragment is shown or hidden.
 */
public class MyDongTaiFragment extends Fragment implements View.OnClickListener {

	private VerticalViewPager dongTaiViewPager;
	private PullToRefreshScrollView pullToRefreshScrollView;
	private Button myTagsButton;
	private DragTopLayout draglayout_dongtai;
	private LinearLayout topLineaLayout;

	private SquareMoreAdapter squareMoreAdapter;
	private List<SquareMoreInfoBean.MoreBean> listMoreBeans;
	/**
	 * One-based page number of the last requested page; it is raised before a pull-up request and
	 * lowered back on every failure or empty result, so it never stays ahead of the data.
	 */
	private int page = 1;
	private UserInfoDB userInfoDB;
	private OtherUserInfoBean.MessInfo messInfo;
	private boolean isHidden = false;
	/**
	 * Set to true only by showUserInfo when the header has text, and set to false by the
	 * MyTopNewsBean event; it decides whether onClick opens the activity and how the first pager
	 * page handles dragging.
	 */
	private boolean isShowTags = false;
	private SquareMoreInfoBean.UserInfo userInfo;

	/**
	 * Index of the pager page in focus, kept up to date by onPageSelected and by each successful
	 * load; the comment-count event updates only the item at this index.
	 */
	protected int intSelectPosition;
	private View dongTaiView;
	private ProgressDialog progressDialog;
	private String userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Paired with unregister in onDestroy; without that, the bus would keep a reference to
		// this fragment after it is destroyed.
		EventBus.getDefault().register(this);// EventBus
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false lets the fragment manager attach the view itself; the root is kept because
		// initViews looks up every child from it.
		dongTaiView = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_my_dontai, container, false);
		return dongTaiView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Order matters: initData can reach getDongTaiInfoByServer, which reads
		// pullToRefreshScrollView at once, so the views must be bound first.
		initViews();
		initData();
		addListener();
	}

	private void initViews() {
		dongTaiViewPager = (VerticalViewPager) dongTaiView
				.findViewById(R.id.verticalViewPager_dongtai);
		pullToRefreshScrollView = (PullToRefreshScrollView) dongTaiView
				.findViewById(R.id.prScrollView_dongtai);
		myTagsButton = (Button) dongTaiView
				.findViewById(R.id.button_my_tags);
		draglayout_dongtai = (DragTopLayout) dongTaiView
				.findViewById(R.id.draglayout_dongtai);
		topLineaLayout = (LinearLayout) dongTaiView
				.findViewById(R.id.top_view);
		// Turns off over-dragging of the top layout; dragging is then switched on and off per page
		// through setTouchMode.
		draglayout_dongtai.setOverDrag(false);
	}

	private void initData() {
		// Starts the list from the first page each time the activity is created.
		page = 1;
		if (getArguments() != null) {
			userInfo = (SquareMoreInfoBean.UserInfo) getArguments()
					.getSerializable("userInfo");
		}
		// The userInfo argument is only checked for presence, and the requests identify the user
		// by the stored LOGIN_USER id; if either one is missing, a toast is shown and nothing
		// loads.
		if (userInfo != null) {
			userId = SPUtils.getInstance(getActivity()).getData(
					"LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId)) {
				getUserInfoByServer();
				getDongTaiInfoByServer();
			} else {
				ToastAlone.showToast(getActivity(), "获取动态失败", Toast.LENGTH_LONG);
			}
		} else {
			ToastAlone.showToast(getActivity(), "获取动态失败", Toast.LENGTH_LONG);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		isHidden = hidden;
		// Going to the background stops every playing video in the adapter, so no audio continues
		// unseen.
		if (hidden) {// 不在最前端显示
			if (squareMoreAdapter != null) {
				squareMoreAdapter.stopAllPlayVideo();// 停止播放
			}
		}
		// Coming back to the front refreshes only the header counts; the loaded list and current
		// page stay as they were.
		if (!hidden) {// 在最前端显示
			userId = SPUtils.getInstance(getActivity()).getData(
					"LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId)) {
				getUserInfoByServer();
			} else {
				ToastAlone.showToast(getActivity(), "获取动态失败", Toast.LENGTH_LONG);
			}
		}
	}

	/**
	 * 停止播放
	 * 
	 * @param hiddenStatus
	 */
	@Subscribe
	public void onEventMainThread(VideoHiddenStatus hiddenStatus) {
		if (hiddenStatus != null) {
			// Acts only on events tagged "all" or with this class name, and only when status is 1;
			// other tags are meant for other screens.
			if ("all".equals(hiddenStatus.getBiaoji())
					|| "MyDongTaiFragment".equals(hiddenStatus.getBiaoji())) {
				if (1 == hiddenStatus.getStatus()) {
					if (squareMoreAdapter != null) {
						squareMoreAdapter.stopAllPlayVideo();
					}
				}
			}
		}
	}

	/**
	 * 评论数目修改
	 */
	@Subscribe
	public void onEventMainThread(SquareMoreInfoBean.CommentInfo commentInfo) {
		LogUtils.e("PingLunListResultBean");
		if (commentInfo != null && null != squareMoreAdapter) {
			// Only the item in focus is checked: its video id is compared with the event's
			// getCreateTime value, and the count is written only when they match.
			if (listMoreBeans.get(intSelectPosition).getVideoInfo().getId() == commentInfo
					.getCreateTime().longValue()) {
				squareMoreAdapter.setPingLunNumber(intSelectPosition,
						commentInfo);
			}
		}
	}

	/**
	 * 关注 与 取消关注
	 */
	@Subscribe
	public void onEventMainThread(FenSiOrGuanZhuJsonBean.FenSiOrGuanZhuBean fenSiOrGuanZhuBean) {
		if (fenSiOrGuanZhuBean != null) {
			if ("guanzhu".equals(fenSiOrGuanZhuBean.getRemark())) {
				// A follow event with remark "guanzhu" and id -1 reloads from page 1; clearing the
				// list first makes the success branch take the empty-list path and build a new
				// adapter.
				if (-1 == fenSiOrGuanZhuBean.getId()) {
					if (userInfo != null) {
						page = 1;
						if (listMoreBeans != null && listMoreBeans.size() > 0) {
							listMoreBeans.clear();
							squareMoreAdapter.notifyDataSetChanged();
						}

						getDongTaiInfoByServer();
					}
				}
			}
		}
	}

	/**
	 * 隐藏顶部标签栏
	 */
	@Subscribe
	public void onEventMainThread(MyTopNewsBean topNewsBean) {
		// Any event of this type hides the header, limits refreshing to pulling from the top and
		// stops the top layout from dragging.
		if (topNewsBean != null) {
			isShowTags = false;
			myTagsButton.setVisibility(View.GONE);
			topLineaLayout.setVisibility(View.GONE);
			pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			draglayout_dongtai.setTouchMode(false);
		}
	}

	private void addListener() {
		myTagsButton.setOnClickListener(this);

		dongTaiViewPager
				.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// Each newly selected page starts playing, and the refresh mode is chosen
						// by position. Example with 10 items: page 0 allows pull-down, page 9
						// allows pull-up to load page 2, and pages 1 to 8 disable refreshing so
						// vertical swipes go to the pager.
						intSelectPosition = position;
						if (squareMoreAdapter != null) {
							squareMoreAdapter.startPlayVideo(position);
						}
						if (position == 0) {
							// When the header is shown, page 0 only enables dragging the top
							// layout and leaves the refresh mode as it was.
							if (isShowTags) {
								draglayout_dongtai.setTouchMode(true);
							} else {
								pullToRefreshScrollView
										.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								draglayout_dongtai.setTouchMode(false);
							}
						} else if (position == listMoreBeans.size() - 1) {
							pullToRefreshScrollView
									.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							draglayout_dongtai.setTouchMode(false);
						} else {
							pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
							draglayout_dongtai.setTouchMode(false);
						}
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});

		pullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// A pull-down always reloads from page 1 and empties the list first, so
						// the response rebuilds the adapter instead of appending.
						page = 1;
						if (listMoreBeans != null && listMoreBeans.size() > 0) {
							listMoreBeans.clear();
							squareMoreAdapter.notifyDataSetChanged();
						}
						getDongTaiInfoByServer();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// The page is advanced before the request; every failure path in
						// getDongTaiInfoByServer rolls it back.
						page++;
						getDongTaiInfoByServer();
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v == myTagsButton) {
			// Clicks do nothing until the header info has loaded, and the activity opens only
			// while the header is visible.
			if (null == messInfo) {
				return;
			}

			if (isShowTags)
				startActivity(new Intent(getActivity(), MyTopNewsActivity.class));
		}
	}

	// 显示帖子的  评论数、赞、关注数目   如果都没有则隐藏
	protected void showUserInfo() {
		if (null != messInfo) {
			// Joins the non-zero counts with commas. Example: comments 3, praises 0, fans 2 gives
			// "3条评论,2个关注", because the comma before fans is added whenever the builder already has
			// text.
			StringBuilder builder = new StringBuilder();
			if (messInfo.getComments() > 0) {
				builder.append(messInfo.getComments() + "条评论");
			}
			if (messInfo.getPraises() > 0) {
				if (messInfo.getComments() > 0) {
					builder.append(",");
				}
				builder.append(messInfo.getPraises() + "个赞");
			}
			if (messInfo.getFans() > 0) {
				if (builder.length() > 0) {
					builder.append(",");
				}
				builder.append(messInfo.getFans() + "个关注");
			}

			if (builder.length() > 0) {// 有数据
				myTagsButton.setText(builder.toString());
				myTagsButton.setVisibility(View.VISIBLE);
				topLineaLayout.setVisibility(View.VISIBLE);
				draglayout_dongtai.setTouchMode(true);
				isShowTags = true;
			} else {// 无数据
				// Only visibility is reset here; isShowTags and the drag mode keep their earlier
				// values.
				myTagsButton.setVisibility(View.GONE);
				topLineaLayout.setVisibility(View.GONE);
			}
		}
	}

	public void getUserInfoByServer() {
		if (Utils.getNetWorkStatus(getActivity()) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(getActivity(), "无网络链接", Toast.LENGTH_LONG);
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("platform", "android");
		params.put("appversion", Utils.getSofftVersion(getActivity()));

		// The logged-in id is sent both as userId and otherUserId, so the server returns the
		// current user's own info; without an id, both keys are left out.
		userId = SPUtils.getInstance(getActivity()).getData(
				"LOGIN_USER", null);
		if (userId != null && !TextUtils.isEmpty(userId)) {
			params.put("userId", userId);
			params.put("otherUserId", userId);
		}

		try {
			RequestParams entity = new RequestParams("UTF-8");
			// serializeNulls keeps null map values in the JSON; the whole JSON is encrypted and
			// sent as the single "data" form field.
			String mStringData = new GsonBuilder().serializeNulls().create()
					.toJson(params);
			entity.addBodyParameter("data", AesUtil.encrypt(mStringData));

			HttpUtils http = new HttpUtils(Contants.TIME_OUT);
			http.configCurrentHttpCacheExpiry(10);
			http.send(HttpRequest.HttpMethod.POST,
					NetWorkConfig.GET_USER_INFO, entity,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String err) {
							ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
							// Even on failure, any messInfo loaded earlier is drawn again so the
							// header stays in step with the last good data.
							showUserInfo();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							if (arg0 != null) {
								String json = arg0.result;
								LogUtils.e("json-->" + json);
								if (json != null && !TextUtils.isEmpty(json.trim())) {
									try {
										OtherUserInfoBean otherUserInfoBean = new GsonBuilder()
												.serializeNulls().create()
												.fromJson(json, OtherUserInfoBean.class);
										if (null == otherUserInfoBean) {
											ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
										} else if(otherUserInfoBean.getCode() != null && "0".equals(otherUserInfoBean.getCode())) { // 成功

											// A code of "0" marks success; messInfo is stored
											// before the user row is handled, so the header can
											// update even if no user row comes back.
											messInfo = otherUserInfoBean.getResult().getMessInfo();

											// The id from getId is copied into userId as a string,
											// and that string is the key both for the database
											// lookup and for LOGIN_USER.
											userInfoDB = otherUserInfoBean
													.getResult().getUserInfo();
											if (userInfoDB != null) {
												userInfoDB.setUserId(userInfoDB
														.getId() + "");

												List<UserInfoDB> listuser = DataSupport
														.where("userId=?",
																userInfoDB.getUserId())
														.find(UserInfoDB.class);
												// Upsert: the first row with the same userId is
												// updated by its local id, and an update result of 0
												// or -1 falls back to inserting a new row; if no row
												// matches, a new row is inserted.
												if (null != listuser
														&& listuser.size() > 0) {
													long id = listuser.get(0)
															.getId();
													int index = userInfoDB
															.update(id);
													if ((-1 == index)
															|| 0 == index) {
														userInfoDB.save();
													}
												} else {
													userInfoDB.save();
												}

												SPUtils.getInstance(getActivity()).saveData(
														"LOGIN_USER", userInfoDB.getUserId());
											} else {
												ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
											}
										} else if (otherUserInfoBean.getMsg() != null && !TextUtils.isEmpty(otherUserInfoBean.getMsg().trim())) {
											ToastAlone.showToast(getActivity(), otherUserInfoBean.getMsg(), Toast.LENGTH_LONG);
										} else {
											ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
										}
									} catch (Exception e) {
										e.printStackTrace();
										ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
										showUserInfo();
									}
								} else {
									ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
								}
							} else {
								ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
							}
							// Runs after every onSuccess path, including the error toasts, so the
							// header always reflects the current messInfo.
							showUserInfo();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
			showUserInfo();
		}
	}

	public void getDongTaiInfoByServer() {
		// With no network, a running refresh is closed and the page advance is rolled back, so the
		// next pull asks for the same page again.
		if (Utils.getNetWorkStatus(getActivity().getApplicationContext()) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(getActivity(), "无网络链接", Toast.LENGTH_LONG);
			if (pullToRefreshScrollView.isRefreshing())
				pullToRefreshScrollView.onRefreshComplete();

			if (page > 1)
				page--;
			return;
		} else {
			// The progress dialog is shown only for loads not started by a pull; each callback
			// runs the same isRefreshing check to decide whether to cancel the dialog or finish
			// the refresh.
			if (!pullToRefreshScrollView.isRefreshing()) {
				progressDialog = ProgressDialog.show(getActivity(), "稍后",
						"正在加载,请稍后...");
				progressDialog.show();
			}
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("platform", "android");
		params.put("appversion", Utils.getSofftVersion(getActivity()));
		// Pages hold ten items, and isMySelf is always sent as "0".
		params.put("pageSize", "10");
		params.put("page", page + "");
		params.put("isMySelf", String.valueOf(0));
		userId = SPUtils.getInstance(getActivity()).getData(
				"LOGIN_USER", null);
		if ((userId != null) && (!TextUtils.isEmpty(userId.trim()))) {
			params.put("userId", userId);
		}
		try {
			RequestParams entity = new RequestParams("UTF-8");
			String mStringData = new GsonBuilder().serializeNulls().create()
					.toJson(params);
			entity.addBodyParameter("data", AesUtil.encrypt(mStringData));

			HttpUtils http = new HttpUtils(Contants.TIME_OUT);
			http.configCurrentHttpCacheExpiry(10);
			http.send(HttpRequest.HttpMethod.POST,
					NetWorkConfig.GET_MY_DONGTAI,
					entity, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String err) {
							if (!pullToRefreshScrollView.isRefreshing()) {
								progressDialog.cancel();
							} else {
								pullToRefreshScrollView.onRefreshComplete();
							}
							if (page > 1)
								page--;
							ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							if (!pullToRefreshScrollView.isRefreshing()) {
								progressDialog.cancel();
							} else {
								pullToRefreshScrollView.onRefreshComplete();
							}
							if (arg0 != null) {
								String json = arg0.result;
								if (json != null && !TextUtils.isEmpty(json.trim())) {
									try {
										LogUtils.e("json-->" + json);
										SquareMoreInfoBean dongtaiInfo = new GsonBuilder()
												.serializeNulls()
												.create()
												.fromJson(
														json,
														new TypeToken<SquareMoreInfoBean>() {
														}.getType());

										if (null == dongtaiInfo) {
											ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
											if (page > 1)
												page--;
										} else if(dongtaiInfo.getCode() != null && "0".equals(dongtaiInfo.getCode())) { // 成功
											List<SquareMoreInfoBean.MoreBean> lists = dongtaiInfo.getResult();
											if (null != lists && lists.size() > 0) {
												// Append path: focus moves to the first new item.
												// Example: with 10 items loaded and 10 more
												// arriving, the size becomes 20 and
												// intSelectPosition becomes 10.
												if (null != listMoreBeans && listMoreBeans.size()>0) {// 当前集合还有数据
													listMoreBeans.addAll(lists);
													squareMoreAdapter.notifyDataSetChanged();
													intSelectPosition = listMoreBeans.size() - lists.size();
												} else { //当前集合还木有数据
													// First-page path: the response list becomes the
													// backing list, the empty-content view is hidden,
													// and a new adapter is attached with focus on item
													// 0.
													listMoreBeans = lists;
													pullToRefreshScrollView.setVisibility(View.VISIBLE);
													ContentNoneManager.getInstance()
													.setData(null, dongTaiView, null, 0)
													.hidden();
													squareMoreAdapter = new SquareMoreAdapter(getActivity(), listMoreBeans, true, false);
													dongTaiViewPager.setAdapter(squareMoreAdapter);
													intSelectPosition = 0;
													dongTaiViewPager.setCurrentItem(intSelectPosition);
													// A single item is both first and last, so both pull
													// directions are enabled; with more items, only
													// dragging the top layout is enabled here.
													if (listMoreBeans.size() <= 1) { //第一页  只有一条
														draglayout_dongtai.setTouchMode(false);
														pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
													} else if (listMoreBeans.size() > 1) { //第一页 不止一条
														draglayout_dongtai.setTouchMode(true);
													} 
												}
												// Moves to the chosen item and starts its video on
												// both paths, since onPageSelected may not fire when
												// the index does not change.
												dongTaiViewPager.setCurrentItem(intSelectPosition);
												if (squareMoreAdapter != null) {
													squareMoreAdapter.startPlayVideo(intSelectPosition);
												}
											} else {
												// An empty result after page 1 means no more items
												// and rolls back the page; an empty first page swaps
												// the list for the empty-content message and
												// disables refreshing.
												if (page > 1) { 
													ToastAlone.showToast(getActivity(), "暂无更多数据", Toast.LENGTH_LONG);
													--page;
												} else {
													pullToRefreshScrollView.setVisibility(View.GONE);
													ContentNoneManager
															.getInstance()
															.setData(
																	null,
																	dongTaiView,
																	"这里没有任何动态噢！",
																	R.drawable.icon_none_tanhao)
															.show();
													draglayout_dongtai.setVisibility(View.GONE);
													pullToRefreshScrollView
															.setMode(PullToRefreshBase.Mode.DISABLED);
												}
											}
										} else {
											// A non-zero code shows the server's message when
											// there is one, or a generic toast otherwise, and
											// rolls back the page.
											if (dongtaiInfo.getMsg() != null && !TextUtils.isEmpty(dongtaiInfo.getMsg().trim())) {
												ToastAlone.showToast(getActivity(), dongtaiInfo.getMsg(), Toast.LENGTH_LONG);
											} else {
												ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
											}
											if (page > 1)
												page--;
										}
									} catch (Exception e) {
										e.printStackTrace();
										ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
										if (page > 1)
											page--;
									}
								} else {
									ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
									if (page > 1)
										page--;
								}
							} else {
								ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
								if (page > 1)
									page--;
							}
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
			// Errors thrown while building or sending the request are cleaned up like onFailure:
			// the indicator is dismissed and the page rolled back.
			if (!pullToRefreshScrollView.isRefreshing()) {
				progressDialog.cancel();
			} else {
				pullToRefreshScrollView.onRefreshComplete();
			}
			if (page > 1)
				page--;
			ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops playback and drops the adapter before unregistering, so a late event finds
		// squareMoreAdapter null and skips playback work.
		if (squareMoreAdapter != null) {
			squareMoreAdapter.stopAllPlayVideo();// 停止播放
			squareMoreAdapter = null;
		}
		EventBus.getDefault().unregister(this);// EventBus
		System.gc();
	}

}
