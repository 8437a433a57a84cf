/*
 * Loads the logged-in user's list from NetWorkConfig.GET_MY_SHOUCANG, ten items per page, into a
 * pull-to-refresh list, and shows an empty-state view when the first page has nothing. initData
 * and pull-down load page 1 and pull-up loads the next page; all three go through
 * getShouCangInfoByServer, which encrypts the request and handles the reply in an xUtils callback.
 * The field page is shared by the gestures and the callback: it is raised before a request and
 * stepped back on every failure or empty later page, so a retry asks for the same page.
 * listMoreBeans is the list handed to the adapter, and later pages are added to it before the
 * adapter is notified.
 */
package com.example.cloudvideo.module.my.activity;

import com.example.cloudvideo.network.NetWorkConfig;
import com.example.cloudvideo.contants.Contants;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.ContentNoneManager;
import com.example.cloudvideo.R;
import com.example.cloudvideo.TitleBarManager;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.module.my.adapter.ShouCangAdapter;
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

public class MyShouCangActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private PullToRefreshListView shouCangListView;
	
    private ShouCangAdapter shouCangAdapter;
	
    private String userId; 							// 用户id
    
    private ProgressDialog progressDialog;
    
    /**
     * One-based number of the page last requested; it is raised only by a pull-up and lowered
     * again whenever that page fails, so it never drops below 1.
     */
    private int page =1;
    
    @Override
	public void initViews() {
        // 设置contentView
		setContentView(R.layout.activity_my_shoucang);
        // titlebar上面按钮的统一管理
		new TitleBarManager(this, "我的收藏", true, false);
		
        shouCangListView = (PullToRefreshListView) findViewById(R.id.prListView_shoucang);
        // BOTH turns on the pull-down gesture, which reloads from page 1, and the pull-up gesture,
        // which requests the next page.
        shouCangListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void initData() {
		page=1;
		getShouCangInfoByServer();
	}
	
	@Override
	public void addLisenter() {
		
		shouCangListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page=1;
				// Clearing empties the rows on screen and sends the success handler into its
				// first-page branch, which builds a fresh adapter; the adapter exists whenever the
				// list holds items, so notifying it under this check cannot hit a null adapter.
				if(listMoreBeans!=null && listMoreBeans.size()>0){
					listMoreBeans.clear();
					shouCangAdapter.notifyDataSetChanged();
				}
				getShouCangInfoByServer();
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// An empty list, as after a failed first load, loads the first page.
				page = (listMoreBeans == null || listMoreBeans.size() == 0) ? 1 : page + 1;
				getShouCangInfoByServer();
			}
		});
		
		shouCangListView.setOnItemClickListener(MyShouCangActivity.this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}


	@Override
	public void onClick(View v) {
		
		
	}
	
    /**
     * 从服务器分页获取用户的收藏列表
     */
	private List <SquareMoreInfoBean.MoreBean> listMoreBeans;
    /**
     * Sends one page request and returns at once, with the result arriving in the callback. Every
     * exit ends the loading indicator and, when page is above 1 and the page brought no items,
     * steps page back: after a failed pull-up from page 3 to 4, page is 3 again and the next
     * pull-up retries page 4.
     */
    public void getShouCangInfoByServer(){ 
    	// Without a network no request is made; only a running pull-refresh needs ending, because
    	// the progress dialog has not been opened yet.
    	if(Utils.getNetWorkStatus(this)==Contants.NETWORK_NONE){
    		ToastAlone.showToast(this, "无网络链接", Toast.LENGTH_LONG);
    		if(shouCangListView.isRefreshing()){
    			shouCangListView.onRefreshComplete();
    		}
    		if(page>1){
    			page--;
    		}
    		return;
    	}
    	// The dialog stands in for the pull header only on loads not started by a gesture, such as
    	// initData; the callbacks repeat this isRefreshing check to decide whether to cancel the
    	// dialog or complete the refresh.
    	if(!shouCangListView.isRefreshing()){
             progressDialog = ProgressDialog.show(this, "稍后", "正在加载,请稍后...");
             progressDialog.show();
    	}
        Map<String, String> params = new HashMap<String, String>();
        params.put("platform", "android");
        params.put("appversion", Utils.getSofftVersion(this));
        params.put("pageSize", "10");
        params.put("page", page+"");
        // userId is read again on each request and sent only when it is non-blank, so a request
        // without a stored login simply omits the key.
        userId = SPUtils.getInstance(this).getData("LOGIN_USER", null);
        if(!(userId==null || TextUtils.isEmpty(userId.trim()))){
        	params.put("userId", userId);
        }
        
		try {
			RequestParams httpParams = new RequestParams("UTF-8");
			// The whole parameter map travels as one body field, data, holding the AES-encrypted
			// JSON; serializeNulls keeps keys whose value is null in that JSON.
			httpParams.addBodyParameter("data", AesUtil.encrypt(new GsonBuilder()
					.serializeNulls().create().toJson(params)));
			HttpUtils httpUtils = new HttpUtils(Contants.TIME_OUT);
			httpUtils.configCurrentHttpCacheExpiry(10);
	    	httpUtils.send(HttpRequest.HttpMethod.POST,
	    			NetWorkConfig.GET_MY_SHOUCANG,
	                httpParams,
	                new RequestCallBack<String>() {
	                    @Override
	                    public void onFailure(HttpException exception, String err) {
	                    	// The same isRefreshing test used before sending picks which indicator
	                    	// to end here.
	                    	if(!shouCangListView.isRefreshing()){
	                    		progressDialog.cancel();
	                    	}else{
	                    		shouCangListView.onRefreshComplete();
	                    	}
	                    	if(page>1){
	                			page--;
	                		}
	                    	ToastAlone.showToast(MyShouCangActivity.this, "请求失败", Toast.LENGTH_LONG);
	                    }

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
                    	if(!shouCangListView.isRefreshing()){
                    		progressDialog.cancel();
                    	}else{
                    		shouCangListView.onRefreshComplete();
                    	}
						if(responseInfo!=null){
							String json = responseInfo.result;
							if(json!=null && !TextUtils.isEmpty(json.trim())){
								try {
									LogUtils.e("json-->"+json);
	                            	com.google.gson.Gson gson = new GsonBuilder().serializeNulls().create();
    								Type type = new TypeToken<SquareMoreInfoBean>() {}.getType();
    								SquareMoreInfoBean myTopNewsBean = gson.fromJson(json, type) ;
    								if(myTopNewsBean!=null){
    									//根据code值去做判断、结合message值去让用户知道服务器的状态如果code!=0
    									if(myTopNewsBean.getCode()!=null && "0".equals(myTopNewsBean.getCode())){
    										List <SquareMoreInfoBean.MoreBean> listMess = myTopNewsBean.getResult();
    										if(listMess!=null && listMess.size()>0){
    											// A non-empty list means earlier pages are on
    											// screen, so the new page is appended; otherwise the
    											// returned list becomes the backing list, the list
    											// view is made visible, ContentNoneManager is given
    											// null text and a zero icon, and a new adapter is
    											// set.
    											if(listMoreBeans!=null && listMoreBeans.size()>0){
    												listMoreBeans.addAll(listMess);
    												shouCangAdapter.notifyDataSetChanged();
    											}else{
    												listMoreBeans=listMess;
    												shouCangListView.setVisibility(View.VISIBLE);
													ContentNoneManager.getInstance().setData(MyShouCangActivity.this, null, null, 0);
    												shouCangAdapter = new ShouCangAdapter(MyShouCangActivity.this ,listMoreBeans);
    												shouCangListView.setAdapter(shouCangAdapter);
    											}
    										}else{
    											// An empty result past page 1 means there are no
    											// more items, so page is stepped back to the last
    											// page that had any; an empty page 1 hides the list
    											// and shows the empty-state message with its icon.
    											if(page>1){
    												ToastAlone.showToast(MyShouCangActivity.this, "暂无更多数据", Toast.LENGTH_LONG);
        											page--;
    											}else{
    												shouCangListView.setVisibility(View.GONE);
    												ContentNoneManager.getInstance().setData(
    														MyShouCangActivity.this, null, "你还没有收藏任何视频噢！", R.drawable.icon_none_tanhao).show();
    											}
    										}
    									}else{
											// A code other than "0" shows the server's msg when it
											// has text, otherwise a generic failure toast.
											if(myTopNewsBean.getMsg()!=null && !TextUtils.isEmpty(myTopNewsBean.getMsg().trim())){
	    										ToastAlone.showToast(MyShouCangActivity.this, myTopNewsBean.getMsg(), Toast.LENGTH_LONG);	
											}else{
	    										ToastAlone.showToast(MyShouCangActivity.this, "请求失败", Toast.LENGTH_LONG);
											}
    										if(page>1){
    											page--;
    										}
    									}
    								}else{
										ToastAlone.showToast(MyShouCangActivity.this, "请求失败", Toast.LENGTH_LONG);
    									if(page>1){
											page--;
										}
    								}
								} catch (Exception e) {
									// Parse errors, such as malformed JSON rejected by Gson, land
									// here and are handled like a failed request.
									e.printStackTrace();
									ToastAlone.showToast(MyShouCangActivity.this, "请求失败", Toast.LENGTH_LONG);
									if(page>1){
										page--;
									}
								}
							}else{
								ToastAlone.showToast(MyShouCangActivity.this, "请求失败", Toast.LENGTH_LONG);
								if(page>1){
									page--;
								}
							}
						}else{
							ToastAlone.showToast(MyShouCangActivity.this, "请求失败", Toast.LENGTH_LONG);
							if(page>1){
								page--;
							}
						}
					}
	            });
			} catch (Exception e) {
				// Reached when encryption or sending throws before any callback runs, so the
				// indicator is ended here instead of in onFailure.
				e.printStackTrace();
            	if(!shouCangListView.isRefreshing()){
            		progressDialog.cancel();
            	}else{
            		shouCangListView.onRefreshComplete();
            	}
            	if(page>1){
        			page--;
        		}
            	ToastAlone.showToast(this, "请求失败", Toast.LENGTH_LONG);
			}
    }
    
}
