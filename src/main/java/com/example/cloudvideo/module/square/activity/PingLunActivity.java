/*
 * Shows the paged comments of one video and posts new comments or replies to them. initViews reads
 * the video id and registers with EventBus, initData fetches page 1, and pull-down reloads from
 * page 1 while pull-up asks for the next page. Both requests send their parameters as JSON,
 * encrypted by AesUtil into one "data" field, and parse the reply with Gson, where code "0" means
 * success. The fields page, listPingLuns and pinglunAdapter are shared by both requests, and
 * huifuCommentInfo carries a reply target from an EventBus event to the next submit.
 */
package com.example.cloudvideo.module.square.activity;

import com.example.cloudvideo.network.NetWorkConfig;
import com.example.cloudvideo.contants.Contants;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.ContentNoneManager;
import com.example.cloudvideo.R;
import com.example.cloudvideo.TitleBarManager;
import com.example.cloudvideo.bean.PingLunBean;
import com.example.cloudvideo.bean.PingLunListBean;
import com.example.cloudvideo.bean.PingLunListBean.PingLunListResultBean;
import com.example.cloudvideo.bean.SquareMoreInfoBean.CommentInfo;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.module.square.adapter.PingLunAdapter;
import com.example.cloudvideo.network.AesUtil;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshBase;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshBase.OnRefreshListener2;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论界面，视频id 通过 extra "videoId" 传入
 */
public class PingLunActivity extends BaseActivity{
	private PullToRefreshListView pinglunListView;
	private PingLunAdapter pinglunAdapter;
	private Button pingluButton;
	private EditText pingLunEdit;
	private RequestParams requestParams;
	private HttpUtils httpUtils;
	/**
	 * 1-based page of the next fetch; pull-up raises it first, and every failed or empty fetch
	 * lowers it again while it is above 1.
	 */
	private int page = 1;
	private int videoId;
	/**
	 * Backing list of the adapter; it is null from a pull-down until the next successful fetch or
	 * post.
	 */
	private List<CommentInfo> listPingLuns;
	private ProgressDialog progressDialog;
	private PingLunListResultBean pingLunListResultBean;
	/**
	 * Comment being replied to; null means the next submit is a plain comment.
	 */
	private CommentInfo huifuCommentInfo;
	private String userId;
	private long createTime;

	@Override
	public void initViews() {
		// Without extras videoId stays 0 and is sent as "0".
		if(getIntent().getExtras()!=null){
			videoId = getIntent().getExtras().getInt("videoId");
		}
		// Registration must precede any reply event; onDestroy undoes it.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_pinglun);
		new TitleBarManager(this, "评论", true, false);
		pinglunListView = (PullToRefreshListView)findViewById(R.id.prListView_pinglun);
		pingluButton = (Button) findViewById(R.id.button_pinglun);
		pingLunEdit = (EditText) findViewById(R.id.edit_pinglun);
	}

	@Override
	public void initData() {
		// Resetting to page 1 with an empty list makes the first successful fetch create the
		// adapter instead of appending.
		page = 1;
		huifuCommentInfo = null;
		listPingLuns = new ArrayList<CommentInfo>();
		getPingLunListByServer();
	}

	@Override
	public void addLisenter() {
		pingluButton.setOnClickListener(this);
		pinglunListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				// The list is cleared and the adapter notified before the field is nulled, so the
				// adapter's list is empty while reloading; the null field then makes the success
				// handler build a new adapter from the server list.
				if(listPingLuns != null){
					listPingLuns.clear();
					if(pinglunAdapter != null){
						pinglunAdapter.notifyDataSetChanged();
					}
					listPingLuns = null;
				}
				getPingLunListByServer();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				getPingLunListByServer();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if(v == pingluButton){
			// A missing or blank stored user id sends the user to LoginActivity; nothing is posted
			// afterwards.
			userId = SPUtils.getInstance(this).getData("LOGIN_USER", null);
			if(userId == null || TextUtils.isEmpty(userId.trim())){
				Intent intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
			}else{
				addPingLunToServer();
			}
		}
	}
	//回复评论
	@Subscribe
	public void onEventMainThread(CommentInfo commentInfo){
		// Only events whose img is "hf" are reply requests; any other CommentInfo is ignored. 2 is
		// the value of InputMethodManager.SHOW_FORCED.
		if(commentInfo!=null && "hf".equals(commentInfo.getImg())){
			huifuCommentInfo = commentInfo;
			pingLunEdit.setHint("回复："+commentInfo.getUserName());
			pingLunEdit.setFocusable(true);
			pingLunEdit.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) pingLunEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(pingLunEdit, 2);
		}
	}
	/**
	 * 从服务器获取评论列表
	 */
	public void getPingLunListByServer(){
		// Offline, no request is made; a running pull gesture is ended and page is rolled back, so
		// a pull-up from 2 to 3 without network leaves page at 2 for the next try.
		if(Utils.getNetWorkStatus(this) == Contants.NETWORK_NONE){
			ToastAlone.showToast(this, "无网络链接", Toast.LENGTH_LONG);
			if(pinglunListView.isRefreshing()){
				pinglunListView.onRefreshComplete();
			}
			if(page > 1){
				--page;
			}
		}else{
			// The dialog is shown only outside a pull gesture, and the callbacks use the same
			// isRefreshing test to decide whether to cancel the dialog or end the refresh.
			if(!pinglunListView.isRefreshing()){
				progressDialog = ProgressDialog.show(PingLunActivity.this, "稍后", "正在加载评论信息,请稍后...");
				progressDialog.show();
			}
			// Ten comments per page; page is sent as text, e.g. "3".
			Map<String,String> paramsmap=new HashMap<String,String>(); 
			paramsmap.put("platform", "android"); 
			paramsmap.put("appversion", Utils.getSofftVersion(this)); 
			paramsmap.put("videoId", videoId+""); 
			paramsmap.put("pageSize", 10+""); 
			paramsmap.put("page", page+""); 
			try{
				requestParams = new RequestParams("UTF-8");
				//普通json解析不包括null;加上serializeNulls 那么该对象为null的属性也会被保留下来
				Gson gson=new GsonBuilder().serializeNulls().create();
				String json=gson.toJson(paramsmap);
				// The whole map goes encrypted in the single "data" body parameter.
				requestParams.addBodyParameter("data", AesUtil.encrypt(json));
				httpUtils = new HttpUtils(Contants.TIME_OUT);
				//设置当前请求的缓存时间
				httpUtils.configCurrentHttpCacheExpiry(10L);
				httpUtils.send(HttpMethod.POST, NetWorkConfig.GET_PINGLUN_SERVER,requestParams, new RequestCallBack<String>() {
					//请求失败
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if(!pinglunListView.isRefreshing()){
							progressDialog.cancel();
						}else{
							pinglunListView.onRefreshComplete();
						}
						if(page > 1){
							--page;
						}
						ToastAlone.showToast(PingLunActivity.this,"请求失败", Toast.LENGTH_LONG);
					}
					//请求成功
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if(!pinglunListView.isRefreshing()){
							progressDialog.cancel();
						}else{
							pinglunListView.onRefreshComplete();
						}
						if(responseInfo!=null){
							String json = responseInfo.result;
							if(json!=null && !TextUtils.isEmpty(json.trim())){
								try{
									LogUtils.e("json-->"+json);
									Gson gson=new GsonBuilder().serializeNulls().create();
									Type type=new TypeToken<PingLunListBean>(){}.getType();
									PingLunListBean pingLunListBean =gson.fromJson(json,type);
									if(pingLunListBean != null){
										// The code is trimmed before comparing with "0"; other
										// codes show the server message, or a generic failure when
										// it is blank.
										if(pingLunListBean.getCode() != null && "0".equals(pingLunListBean.getCode().trim())){
											// A null result here throws, and the catch below shows
											// the failure toast and rolls back page.
											List<CommentInfo> lists = pingLunListBean.getResult().getList();
											pingLunListResultBean = pingLunListBean.getResult();
											if(lists != null && lists.size() > 0){
												pinglunListView.setVisibility(View.VISIBLE);
												ContentNoneManager.getInstance().setData(PingLunActivity.this,null, null,0).hidden();
												// A non-empty list means a pull-up, so the new page
												// is appended; a null or empty list, as after
												// pull-down or initData, is replaced by the server
												// list with a new adapter.
												if(listPingLuns!=null && listPingLuns.size() > 0){
													listPingLuns.addAll(lists);
													pinglunAdapter.notifyDataSetChanged();
												}else{
													listPingLuns = lists;
													pinglunAdapter = new PingLunAdapter(PingLunActivity.this,listPingLuns);
													pinglunListView.setAdapter(pinglunAdapter);
												}
											}else{
												// An empty page above 1 means pull-up went past the
												// end, so page is rolled back and the user told; on
												// page 1 there are no comments, so the list is
												// hidden and the empty placeholder shown.
												if(page > 1){
													--page;
													ToastAlone.showToast(PingLunActivity.this, "暂无更多数据", Toast.LENGTH_LONG);
												}else{
													pinglunListView.setVisibility(View.GONE);
													ContentNoneManager.getInstance().setData(PingLunActivity.this,null, "这里静悄悄，赶紧来抢个沙发吧", R.drawable.icon_xiaoxi_none).show();
													pinglunListView.setVisibility(View.GONE);
												}
											}
										}else{
											if(pingLunListBean.getMsg() != null && !TextUtils.isEmpty(pingLunListBean.getMsg().trim())){
												ToastAlone.showToast(PingLunActivity.this, pingLunListBean.getMsg(), Toast.LENGTH_LONG);
											}else{
												ToastAlone.showToast(PingLunActivity.this,"请求失败", Toast.LENGTH_LONG);
											}
											if(page > 1){
												--page;
											}
										}
									}else{
										ToastAlone.showToast(PingLunActivity.this,"请求失败", Toast.LENGTH_LONG);
										if(page > 1){
											--page;
										}
									}
								}catch(Exception e){
									e.printStackTrace();
									ToastAlone.showToast(PingLunActivity.this,"请求失败", Toast.LENGTH_LONG);
									if(page > 1){
										--page;
									}
								}
							}else{
								ToastAlone.showToast(PingLunActivity.this,"请求失败", Toast.LENGTH_LONG);
								if(page > 1){
									--page;
								}
							}
						}else{
							ToastAlone.showToast(PingLunActivity.this,"请求失败", Toast.LENGTH_LONG);
							if(page > 1){
								--page;
							}
						}
					}
				});	
			}catch(Exception ex){	
				// Reached if encryption or send throws; page and the loading indicator are undone
				// as in onFailure.
				ex.printStackTrace();
				if(page > 1){
					--page;
				}
				if(!pinglunListView.isRefreshing()){
					progressDialog.cancel();
				}else{
					pinglunListView.onRefreshComplete();
				}
				ToastAlone.showToast(PingLunActivity.this, "请求失败" , Toast.LENGTH_LONG);
			}
		}
	}
	
	public void addPingLunToServer(){
		// Offline nothing is sent and the typed text is kept.
		if(Utils.getNetWorkStatus(this) == Contants.NETWORK_NONE){
			ToastAlone.showToast(this, "无网络链接", Toast.LENGTH_LONG);
		}else{
			if(pingLunEdit.getText() == null){
				ToastAlone.showToast(this, "评论内容不能为空", Toast.LENGTH_LONG);
				return;
			}else{
				String content = pingLunEdit.getText().toString();
				if(content==null || TextUtils.isEmpty(content.trim())){
					ToastAlone.showToast(this, "评论内容不能为空", Toast.LENGTH_LONG);
					return;
				}else{
					// The button stays disabled until onFailure or onSuccess re-enables it, so the
					// same text cannot be sent twice while a post is pending.
					pingluButton.setEnabled(false);
					progressDialog = ProgressDialog.show(PingLunActivity.this, "稍后", "正在加载评论信息,请稍后...");
					progressDialog.show();
					Map<String,String> paramsmap=new HashMap<String,String>(); 
					paramsmap.put("platform", "android"); 
					paramsmap.put("appversion", Utils.getSofftVersion(this)); 
					paramsmap.put("videoId", videoId+""); 
					// Read again here; it is sent only when not blank.
					String userId = SPUtils.getInstance(this).getData("LOGIN_USER", null);
					if(userId!=null && !TextUtils.isEmpty(userId.trim())){
						paramsmap.put("userId", userId); 
					}
					paramsmap.put("content", content); 
					// Reply fields are added only when onEventMainThread has set a target.
					if(huifuCommentInfo!=null){
						paramsmap.put("replyUserId", huifuCommentInfo.getUserId()+""); 
						paramsmap.put("replyCommId", huifuCommentInfo.getId()+""); 
					}
					
					try{
						requestParams = new RequestParams("UTF-8");
						//普通json解析不包括null;加上serializeNulls 那么该对象为null的属性也会被保留下来
						Gson gson=new GsonBuilder().serializeNulls().create();
						String json=gson.toJson(paramsmap);
						requestParams.addBodyParameter("data", AesUtil.encrypt(json));
						httpUtils = new HttpUtils(Contants.TIME_OUT);
						//设置当前请求的缓存时间
						httpUtils.configCurrentHttpCacheExpiry(10L);
						httpUtils.send(HttpMethod.POST, NetWorkConfig.TIJIAO_PINGLUN_SERVER,requestParams, new RequestCallBack<String>() {
							//请求失败
							@Override
							public void onFailure(HttpException arg0, String arg1) {
								pingluButton.setEnabled(true);
								if(!pinglunListView.isRefreshing()){
									progressDialog.cancel();
								}else{
									pinglunListView.onRefreshComplete();
								}
								ToastAlone.showToast(PingLunActivity.this,"请求失败", Toast.LENGTH_LONG);
							}
							//请求成功
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								pingluButton.setEnabled(true);
								if(!pinglunListView.isRefreshing()){
									progressDialog.cancel();
								}else{
									pinglunListView.onRefreshComplete();
								}
								if(responseInfo != null){
									String json = responseInfo.result;
									if(json != null && !TextUtils.isEmpty(json.trim())){
										try{
											LogUtils.e("json-->"+json);
											Gson gson=new GsonBuilder().serializeNulls().create();
											Type type=new TypeToken<PingLunBean>(){}.getType();
											PingLunBean pinglunbean =gson.fromJson(json, type);
											if(pinglunbean!=null){
												// On code "0" a non-null result is the stored
												// comment; a null result shows the failure toast.
												if(pinglunbean.getCode()!=null && "0".equals(pinglunbean.getCode().trim())){
													CommentInfo commentInfo = pinglunbean.getResult();
													if(commentInfo!=null){
														pinglunListView.setVisibility(View.VISIBLE);
														ContentNoneManager.getInstance().setData(PingLunActivity.this, null,null,0).hidden();
														// 下拉刷新后列表可能被置空
														if(listPingLuns == null){
															listPingLuns = new ArrayList<CommentInfo>();
														}
														// The new comment goes to the top of the list and a
														// fresh adapter is set over the same list.
														listPingLuns.add(0, commentInfo);
														pinglunAdapter = new PingLunAdapter(PingLunActivity.this, listPingLuns);
														pinglunListView.setAdapter(pinglunAdapter);
														// Clearing the text and the reply target makes the
														// next submit a plain comment.
														pingLunEdit.setText("");
														huifuCommentInfo = null;
														// A field-by-field copy is posted on EventBus; its
														// createTime holds videoId, not a time.
														CommentInfo commentInfo2 = new CommentInfo();
														commentInfo2.setContent(commentInfo.getContent());
														commentInfo2.setId(commentInfo.getId());
														commentInfo2.setImg(commentInfo.getImg());
														commentInfo2.setReplyCommId(commentInfo.getReplyCommId());
														commentInfo2.setReplyUserId(commentInfo.getReplyUserId());
														commentInfo2.setReplyUserName(commentInfo.getReplyUserName());
														commentInfo2.setUserId(commentInfo.getUserId());
														commentInfo2.setUserName(commentInfo.getUserName());
														commentInfo2.setCreateTime((long) videoId);
														EventBus.getDefault().post(commentInfo2);
														ToastAlone.showToast(PingLunActivity.this, "评论成功", Toast.LENGTH_LONG);
													}else{
														ToastAlone.showToast(PingLunActivity.this,"请求失败", Toast.LENGTH_LONG);
													}
												}else{
													if(pinglunbean.getMsg() != null && !TextUtils.isEmpty(pinglunbean.getMsg().trim())){
														ToastAlone.showToast(PingLunActivity.this, pinglunbean.getMsg(), Toast.LENGTH_LONG);
													}else{
														ToastAlone.showToast(PingLunActivity.this,"请求失败", Toast.LENGTH_LONG);
													}
												}
											}else{
												ToastAlone.showToast(PingLunActivity.this,"请求失败", Toast.LENGTH_LONG);
											}
										}catch(Exception e){
											e.printStackTrace();
											ToastAlone.showToast(PingLunActivity.this,"请求失败", Toast.LENGTH_LONG);
										}
									}else{
										ToastAlone.showToast(PingLunActivity.this,"请求失败", Toast.LENGTH_LONG);
									}
								}else{
									ToastAlone.showToast(PingLunActivity.this,"请求失败", Toast.LENGTH_LONG);
								}
							}
						});	
					}catch(Exception ex){		
						ex.printStackTrace();
					}
				}
			}
		}
	}
	
	@Override
    protected void onDestroy() {
        // Matches the register call in initViews.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
