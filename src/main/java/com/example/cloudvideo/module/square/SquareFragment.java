/*
 * An Android fragment that shows a pull-to-refresh list of columns fetched from a server. Once the
 * activity is created, it finds the list view, starts one fetch and wires the listeners. Pulling
 * down runs the same fetch again. Each fetch sends the platform and app version as encrypted JSON
 * in a single POST field. A successful reply is parsed into SquareInfoBean and shown through a new
 * SquareAdapter. Whether the list is refreshing decides if a progress dialog or the pull indicator
 * marks the load, and which one the callbacks dismiss.
 */
package com.example.cloudvideo.module.square;

import com.example.cloudvideo.network.NetWorkConfig;
import com.example.cloudvideo.contants.Contants;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.SquareInfoBean;
import com.example.cloudvideo.module.square.adapter.SquareAdapter;
import com.example.cloudvideo.network.AesUtil;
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
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SquareFragment extends Fragment implements AdapterView.OnItemClickListener{
	private View squareView;
	private PullToRefreshListView squareListView;
	/**
	 * Holds the result list from the latest response whose code was "0". It is replaced on each
	 * such reply and left as it was when a later request fails.
	 */
	private List<SquareInfoBean.Column> listColumns;
	private SquareAdapter squareAdapter;
	
	/**
	 * Created only when a fetch starts while the list is not refreshing. The callbacks cancel it
	 * under that same condition.
	 */
	private ProgressDialog progressDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			// Inflated with attachToRoot false so the fragment manager can attach it. It is kept
			// because initViews looks up the list inside it.
			squareView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_square_fragment, container, false);
		return squareView;
	}
	
	@Override
	public void onPause() {
		// Pairs with onPageStart in onResume, so the analytics page time covers only the time the
		// fragment is visible.
		MobclickAgent.onPageEnd("SquareFragment");
		super.onPause();
	}
	
	@Override
	public void onResume() {
		MobclickAgent.onPageStart("SquareFragment");
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run first: initData and addListener both use squareListView, which is null until
		// initViews sets it.
		initViews();
		initData();
		addListener();
	}

	public void initViews() {
		squareListView = (PullToRefreshListView) squareView.findViewById(R.id.pListView_square);
	}

	private void initData() {
		getSquareInfoByServer();
	}

	public void addListener() {
		squareListView.setOnItemClickListener(this);
		// OnRefreshListener2 separates the two pull directions. Only pulling down reloads; pulling
		// up does nothing.
		squareListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getSquareInfoByServer();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
	}

	/**
	 * Item clicks are registered but have no effect.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	}
	
	public void getSquareInfoByServer(){
		// With no network the fetch is skipped. Any pull refresh in progress is completed so its
		// indicator stops.
		if (Utils.getNetWorkStatus(getActivity()) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(getActivity(), "无网络链接", Toast.LENGTH_LONG);
			if (squareListView.isRefreshing()) {
				squareListView.onRefreshComplete();
			}
		} else {
			// A pull refresh already shows its own indicator, so the modal dialog appears only for
			// loads that did not come from a pull.
			if(!squareListView.isRefreshing()){
				progressDialog = ProgressDialog.show(getActivity(), "稍后", "正在加载,请稍后...");
				progressDialog.show();
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("platform", "android");
			String versionName = Utils.getSofftVersion(getActivity());
			params.put("appversion", versionName);
			try {
				// For example {"platform":"android","appversion":versionName} is serialized with
				// nulls kept, so a null version is sent as null instead of being dropped. The JSON
				// is then encrypted and sent as the "data" body field.
				String result = AesUtil.encrypt(new GsonBuilder().serializeNulls().create().toJson(params));
				RequestParams requestParams = new RequestParams("UTF-8");
				requestParams.addBodyParameter("data", result);
				HttpUtils httpUtils = new HttpUtils(Contants.TIME_OUT);
				httpUtils.configCurrentHttpCacheExpiry(10L);
				httpUtils.send(HttpRequest.HttpMethod.POST, NetWorkConfig.GET_SQUARE_INFO, requestParams, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// The refreshing flag is checked again so that the dialog or the pull
						// indicator started for this load is the one dismissed.
						if(!squareListView.isRefreshing()){
							progressDialog.cancel();
						}else{
							squareListView.onRefreshComplete();
						}
						ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
					}
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if(!squareListView.isRefreshing()){
							progressDialog.cancel();
						}else{
							squareListView.onRefreshComplete();
						}
						if (arg0 != null) {
							String result = arg0.result;// 得到的数据
							// An empty or whitespace-only body counts as a failure.
							if(result == null || TextUtils.isEmpty(result.trim())){
								ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
								return;
							}
							try {
								Gson gson = new GsonBuilder().serializeNulls().create();
								Type type = new TypeToken<SquareInfoBean>() {
								}.getType();
								SquareInfoBean squareInfoBean = gson.fromJson(result, type);
								if(squareInfoBean != null){
									// The code is trimmed, so " 0 " also counts as success. For
									// any other code, the server's msg is shown if it is not
									// blank; otherwise the generic failure toast is shown.
									if (squareInfoBean.getCode() != null && "0".equals(squareInfoBean.getCode().trim())) {// 请求数据返回成功
										listColumns = squareInfoBean.getResult();
										if (listColumns != null) {
											// Each non-empty result builds a new adapter that
											// replaces the old one. An empty list keeps the
											// current rows and only shows the no-data toast.
											if (listColumns.size() > 0) {
												squareAdapter = new SquareAdapter(getActivity(), listColumns);
												squareListView.setAdapter(squareAdapter);
											} else {
												ToastAlone.showToast(getActivity(), "暂无数据", Toast.LENGTH_LONG);
											}
										} else {
											ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
										}
									}else{
										if (squareInfoBean.getMsg() != null && !TextUtils.isEmpty(squareInfoBean.getMsg().trim())) {
											ToastAlone.showToast(getActivity(), squareInfoBean.getMsg(), Toast.LENGTH_LONG);
										}else{
											ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
										}
									}
								}else{
									ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
							}
						} else {
							ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
						}
					}
				});
			} catch (Exception e) {
				// Catches failures while encrypting or building the request, before any callback
				// can run.
				e.printStackTrace();
				ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
