/*
 * Shows the logged-in user's messages in a pull-to-refresh list, ten per page. Pulling down
 * reloads page 1, and pulling up asks for the next page. Each request sends the user id stored
 * under "LOGIN_USER". Every display goes through showNews, which refreshes the adapter, toggles
 * the empty-state view and posts "no_news" on EventBus. Clearing asks the server to delete the
 * messages, then resets the page and the list locally.
 */
package com.example.cloudvideo.module.news;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.ContentNoneManager;
import com.example.cloudvideo.R;
import com.example.cloudvideo.TitleBarManager;
import com.example.cloudvideo.bean.MyTopNewsBean;
import com.example.cloudvideo.module.my.adapter.MyTopNewsAdapter;
import com.example.cloudvideo.network.NetWorkConfig;
import com.example.cloudvideo.network.ServerRequest;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshBase;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshListView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息：别人评论、赞、关注我时服务器发来的私信，可清空
 */
public class NewActivity extends BaseActivity {
	private PullToRefreshListView newsListView;
	private TextView qingKongTextView;
	/**
	 * Shared with the adapter by reference; callbacks change it and then notify through showNews.
	 */
	private List<MyTopNewsBean.TopMessInfo> listMessInfos = new ArrayList<MyTopNewsBean.TopMessInfo>();
	private MyTopNewsAdapter newsAdapter;
	/**
	 * 1-based page number; pull-up increments it before the request, and an empty later page rolls
	 * it back.
	 */
	private int page = 1;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_news);
		new TitleBarManager(this, "消息", true, false);
		newsListView = (PullToRefreshListView) findViewById(R.id.prListView_news);
		qingKongTextView = (TextView) findViewById(R.id.textView_qingkong);
		// BOTH enables pulling down to reload and pulling up to load more.
		newsListView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void initData() {
		newsAdapter = new MyTopNewsAdapter(this, listMessInfos);
		newsListView.setAdapter(newsAdapter);
		getNewsByServer();
	}

	@Override
	public void addLisenter() {
		qingKongTextView.setOnClickListener(this);
		newsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				getNewsByServer();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				getNewsByServer();
			}
		});
	}

	private Map<String, String> userParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", SPUtils.getInstance(this).getData("LOGIN_USER", ""));
		return params;
	}

	/** 分页获取私信 */
	private void getNewsByServer() {
		Map<String, String> params = userParams();
		params.put("page", page + "");
		params.put("pageSize", "10");
		ServerRequest.send(this, NetWorkConfig.GET_NEWS_LIST, params, "正在加载,请稍后...", new ServerRequest.CallBack() {
			@Override
			public void onSuccess(String result) {
				List<MyTopNewsBean.TopMessInfo> list = new GsonBuilder().create().fromJson(result,
						new TypeToken<List<MyTopNewsBean.TopMessInfo>>() {
						}.getType());
				// Page 1 replaces the list and later pages append. For example, if page 3 comes
				// back empty, page drops to 2 so the next pull-up asks for 3 again, and a
				// no-more-data toast is shown.
				if (page == 1) {
					listMessInfos.clear();
				} else if (list.isEmpty()) {
					page--;
					ToastAlone.showToast(NewActivity.this, "暂无更多数据", Toast.LENGTH_LONG);
				}
				listMessInfos.addAll(list);
				showNews();
			}
		});
		// send returns before any response and also returns early with no network, so the pull
		// indicator is ended here in every case.
		if (newsListView.isRefreshing()) {
			newsListView.onRefreshComplete();
		}
	}

	private void showNews() {
		newsAdapter.notifyDataSetChanged();
		if (listMessInfos.isEmpty()) {
			ContentNoneManager.getInstance().setData(this, null, "暂无消息", R.drawable.icon_xiaoxi_none).show();
		} else {
			ContentNoneManager.getInstance().setData(this, null, null, 0).hidden();
		}
		// Posted after every display, including empty and cleared lists.
		EventBus.getDefault().post("no_news");
	}

	@Override
	public void onClick(View v) {
		if (v == qingKongTextView) {
			ServerRequest.send(this, NetWorkConfig.DELETE_NEWS_SERVER, userParams(), "正在清空,请稍后...",
					new ServerRequest.CallBack() {
						@Override
						public void onSuccess(String result) {
							// Runs only after the server confirms the delete; the empty list then
							// makes showNews show the no-messages view.
							page = 1;
							listMessInfos.clear();
							showNews();
						}
					});
		}
	}
}
