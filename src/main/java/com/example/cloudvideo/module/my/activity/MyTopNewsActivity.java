/*
 * Loads the logged-in user's messages from NetWorkConfig.GET_MY_TAGS, ten per page, into a
 * pull-to-refresh list, reusing the same layout and list view id as MyShouCangActivity. initData
 * and pull-down request page 1 and pull-up requests the next page, all through
 * getDongTaiInfoByServer, which encrypts the parameters and handles the reply in an xUtils
 * callback. The shared page field is stepped back on every failure or empty later page. Old rows
 * stay on screen during a reload and are cleared only once page 1 returns items, and the parsed
 * MyTopNewsBean is posted on the default EventBus whenever a fresh adapter is built.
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
import com.example.cloudvideo.R;
import com.example.cloudvideo.TitleBarManager;
import com.example.cloudvideo.bean.MyTopNewsBean;
import com.example.cloudvideo.module.my.adapter.MyTopNewsAdapter;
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

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 最新消息
 */
public class MyTopNewsActivity extends BaseActivity {

	private PullToRefreshListView newsListView;
	
    private MyTopNewsAdapter myNewsAdapter;
	
    private String userId; 							// 用户id
    
    private ProgressDialog progressDialog;
    
    /**
     * One-based page last requested; a pull-up raises it before the request and failures lower it
     * back, never below 1.
     */
    private int page =1;
    
    @Override
	public void initViews() {
        // 设置contentView
		setContentView(R.layout.activity_my_shoucang);
        // titlebar上面按钮的统一管理
		new TitleBarManager(this, "最新消息", true, false);
		
		newsListView = (PullToRefreshListView) findViewById(R.id.prListView_shoucang);
		// BOTH enables pull-down to reload page 1 and pull-up to fetch the next page.
		newsListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void initData() {
		page =1;
		getDongTaiInfoByServer();
	}
	
	@Override
	public void addLisenter() {
		
		newsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Nothing is cleared here, so if the reload fails the current rows remain; they
				// are replaced only in onSuccess when page 1 comes back with items.
				page=1;
				getDongTaiInfoByServer();
						
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Raised unconditionally, even when no page has loaded yet; a failed or empty
				// answer lowers it again, so from page 2 a pull-up asks for page 3 and, when no
				// more data comes, page returns to 2.
				page++;
				getDongTaiInfoByServer();
			}
		});
	}

	@Override
	public void onClick(View v) {
		
		
	}
	
    /**
     * 从服务器分页获取最新消息
     */
	private List <MyTopNewsBean.TopMessInfo> listMessInfos;
    /**
     * Sends one request and returns; every outcome in the callback ends the dialog or the
     * pull-refresh and, apart from a non-empty page, steps page back when it is above 1.
     */
    public void getDongTaiInfoByServer(){ 
    	// With no network the request is skipped and any pull-up advance of page is undone; the
    	// dialog has not been opened at this point.
    	if(Utils.getNetWorkStatus(this)==Contants.NETWORK_NONE){
    		ToastAlone.showToast(this, "无网络链接", Toast.LENGTH_LONG);
    		if(newsListView.isRefreshing()){
    			newsListView.onRefreshComplete();
    		}
    		if(page>1){
    			page--;
    		}
    		return;
    	}
    	// The dialog is shown only for loads not started by a gesture; the callbacks use the same
    	// isRefreshing test to choose between cancelling it and ending the refresh.
    	if(!newsListView.isRefreshing()){
             progressDialog = ProgressDialog.show(this, "稍后", "正在加载,请稍后...");
             progressDialog.show();
    	}
        Map<String, String> params = new HashMap<String, String>();
        params.put("platform", "android");
        params.put("appversion", Utils.getSofftVersion(this));
        params.put("pageSize", "10");
        params.put("page", page+"");
        // userId is included only when the stored value is non-blank.
        userId = SPUtils.getInstance(this).getData("LOGIN_USER", null);
        if(!(userId==null || TextUtils.isEmpty(userId.trim()))){
        	params.put("userId", userId);
        }
        
		try {
			RequestParams httpParams = new RequestParams("UTF-8");
			// All parameters travel as one encrypted JSON string in the body field data;
			// serializeNulls keeps keys whose value is null.
			httpParams.addBodyParameter("data", AesUtil.encrypt(new GsonBuilder()
					.serializeNulls().create().toJson(params)));
			HttpUtils httpUtils = new HttpUtils(Contants.TIME_OUT);
			httpUtils.configCurrentHttpCacheExpiry(10);
	    	httpUtils.send(HttpRequest.HttpMethod.POST,
	    			NetWorkConfig.GET_MY_TAGS,
	                httpParams,
	                new RequestCallBack<String>() {
	                    @Override
	                    public void onFailure(HttpException exception, String err) {
	                    	if(!newsListView.isRefreshing()){
	                    		progressDialog.cancel();
	                    	}else{
	                    		newsListView.onRefreshComplete();
	                    	}
	                    	if(page>1){
	                			page--;
	                		}
	                    	ToastAlone.showToast(MyTopNewsActivity.this, "请求失败", Toast.LENGTH_LONG);
	                    }

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
                    	if(!newsListView.isRefreshing()){
                    		progressDialog.cancel();
                    	}else{
                    		newsListView.onRefreshComplete();
                    	}
						if(responseInfo!=null){
							String json = responseInfo.result;
							if(json!=null && !TextUtils.isEmpty(json.trim())){
								try {
									LogUtils.e("json-->"+json);
	                            	com.google.gson.Gson gson = new GsonBuilder().serializeNulls().create();
    								Type type = new TypeToken<MyTopNewsBean>() {}.getType();
    								MyTopNewsBean myTopNewsBean = gson.fromJson(json, type) ;
    								if(myTopNewsBean!=null){
    									//根据code值去做判断、结合message值去让用户知道服务器的状态如果code!=0
    									if(myTopNewsBean.getCode()!=null && "0".equals(myTopNewsBean.getCode())){
    										List <MyTopNewsBean.TopMessInfo> listMess = myTopNewsBean.getResult();
    										if(listMess!=null && listMess.size()>0){
    											// A non-empty page 1 empties the old list first,
    											// which sends control into the branch below that
    											// builds a new adapter and posts the event.
    											if(page==1){
    												if(listMessInfos!=null && listMessInfos.size()>0){
    													listMessInfos.clear();
    												}
    											}
    											// With items already shown the page is appended;
    											// with an empty or null list the returned list is
    											// adopted, a new adapter is set and the whole bean
    											// is posted to subscribers, so appended pages post
    											// nothing.
    											if(listMessInfos!=null && listMessInfos.size()>0){
    												listMessInfos.addAll(listMess);
    												myNewsAdapter.notifyDataSetChanged();
    											}else{
    												listMessInfos=listMess;
    												myNewsAdapter = new MyTopNewsAdapter(MyTopNewsActivity.this ,listMessInfos);
    												newsListView.setAdapter(myNewsAdapter);
    												//获取到最新消息后，发送一个通知
    												EventBus.getDefault().post(myTopNewsBean);
    										    }
    										}else{
    											// An empty later page steps page back; an empty page
    											// 1 only shows a toast and leaves any rows from an
    											// earlier load in place.
    											if(page>1){
    												page--;
        											ToastAlone.showToast(MyTopNewsActivity.this, "暂无更多数据", Toast.LENGTH_LONG);
    											}else{
    												ToastAlone.showToast(MyTopNewsActivity.this, "没有最新动态", Toast.LENGTH_LONG);
    											}
    										}
    									}else{
											// A code other than "0" shows the server's msg when it
											// has text, otherwise a generic failure toast.
											if(myTopNewsBean.getMsg()!=null && !TextUtils.isEmpty(myTopNewsBean.getMsg().trim())){
	    										ToastAlone.showToast(MyTopNewsActivity.this, myTopNewsBean.getMsg(), Toast.LENGTH_LONG);	
											}else{
	    										ToastAlone.showToast(MyTopNewsActivity.this, "请求失败", Toast.LENGTH_LONG);
											}
    										if(page>1){
    											page--;
    										}
    									}
    								}else{
										ToastAlone.showToast(MyTopNewsActivity.this, "请求失败", Toast.LENGTH_LONG);
    									if(page>1){
    										page--;
    									}
    								}
								} catch (Exception e) {
									// Parse failures from Gson are treated like a failed request.
									e.printStackTrace();
									ToastAlone.showToast(MyTopNewsActivity.this, "请求失败", Toast.LENGTH_LONG);
									if(page>1){
										page--;
									}
								}
							}else{
								ToastAlone.showToast(MyTopNewsActivity.this, "请求失败", Toast.LENGTH_LONG);
								if(page>1){
									page--;
								}
							}
						}else{
							ToastAlone.showToast(MyTopNewsActivity.this, "请求失败", Toast.LENGTH_LONG);
							if(page>1){
								page--;
							}
						}
					}
	            });
			} catch (Exception e) {
				// Reached when encryption or sending throws before any callback runs, so the
				// indicator is ended here.
				e.printStackTrace();
            	if(!newsListView.isRefreshing()){
            		progressDialog.cancel();
            	}else{
            		newsListView.onRefreshComplete();
            	}
            	if(page>1){
        			page--;
        		}
        		ToastAlone.showToast(this, "请求失败", Toast.LENGTH_LONG);
			}
    }
    
    
    
}
