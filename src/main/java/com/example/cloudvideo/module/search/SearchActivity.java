/*
 * Searches by the trimmed text and shows two sections, matching users and matching videos, each in
 * its own ListView. A section whose list is empty shows a no-result message instead. The query is
 * stored in name only after a successful response, and the two "more" links open the full user or
 * video search for that stored query. Tapping an item opens a profile by user id or plays a video
 * by video id. Those taps read from the lists filled by the last result.
 */
package com.example.cloudvideo.module.search;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.ContentNoneManager;
import com.example.cloudvideo.R;
import com.example.cloudvideo.TitleBarManager;
import com.example.cloudvideo.bean.SearchResultBean;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.module.VideoPlayActivity;
import com.example.cloudvideo.module.my.activity.UserInfoActivity;
import com.example.cloudvideo.module.search.activity.SearchUserMoreActivity;
import com.example.cloudvideo.module.search.activity.SearchVideoMoreActivity;
import com.example.cloudvideo.module.search.adapter.SearchMoreUserAdapter;
import com.example.cloudvideo.module.search.adapter.SearchVideoAdapter;
import com.example.cloudvideo.network.NetWorkConfig;
import com.example.cloudvideo.network.ServerRequest;
import com.example.cloudvideo.util.ToastAlone;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索：输入内容，显示搜到的前几个用户和视频，可查看更多
 */
public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private EditText searchEditText;
	private Button searchButton;
	private TextView userMoreTextView, videoMoreTextView;
	private ListView userListView, videoListView;
	private View usersLayout, videosLayout;
	/**
	 * Replaced on each successful search, so item clicks index the same lists the current adapters
	 * show.
	 */
	private List<SearchResultBean.UsersList> usersLists;
	private List<SearchResultBean.VideoList> videoLists;
	/**
	 * Query of the last successful search; it stays null until then, so the "more" links do
	 * nothing before a search succeeds.
	 */
	private String name;

	@Override
	public void initViews() {
		setContentView(R.layout.activity_search);
		new TitleBarManager(this, "搜索", true, false);
		searchEditText = (EditText) findViewById(R.id.editText_search);
		searchButton = (Button) findViewById(R.id.button_search);
		userMoreTextView = (TextView) findViewById(R.id.textView_user_more);
		videoMoreTextView = (TextView) findViewById(R.id.textView_video_more);
		userListView = (ListView) findViewById(R.id.listView_users);
		videoListView = (ListView) findViewById(R.id.listView_videos);
		usersLayout = findViewById(R.id.linearLayout_users);
		videosLayout = findViewById(R.id.linearLayout_videos);
	}

	@Override
	public void initData() {

	}

	@Override
	public void addLisenter() {
		searchButton.setOnClickListener(this);
		userMoreTextView.setOnClickListener(this);
		videoMoreTextView.setOnClickListener(this);
		userListView.setOnItemClickListener(this);
		videoListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == searchButton) {
			String content = searchEditText.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				ToastAlone.showToast(this, "请输入要搜索的内容", Toast.LENGTH_LONG);
				return;
			}
			search(content);
		}
		// The "more" links use the query behind the shown results, not whatever is now typed in
		// the box.
		if (v == userMoreTextView && name != null) {
			startActivity(new Intent(this, SearchUserMoreActivity.class).putExtra("name", name));
		}
		if (v == videoMoreTextView && name != null) {
			startActivity(new Intent(this, SearchVideoMoreActivity.class).putExtra("name", name));
		}
	}

	private void search(final String content) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", content);
		ServerRequest.send(this, NetWorkConfig.SEARCH_RESULT_SEAVER, params, "正在搜索,请稍后...", new ServerRequest.CallBack() {
			@Override
			public void onSuccess(String result) {
				// Set inside the callback, so a failed search keeps the earlier query and results.
				name = content;
				SearchResultBean.SearchResult searchResult = new GsonBuilder().create().fromJson(result,
						SearchResultBean.SearchResult.class);
				usersLists = searchResult.getUsers().getList();
				videoLists = searchResult.getVideos().getList();
				// New adapters are built each time because the list objects themselves are
				// replaced.
				userListView.setAdapter(new SearchMoreUserAdapter(SearchActivity.this, usersLists));
				videoListView.setAdapter(new SearchVideoAdapter(SearchActivity.this, videoLists));
				showSection(usersLayout, usersLists.isEmpty(), "对不起，没有搜索到相关用户");
				showSection(videosLayout, videoLists.isEmpty(), "对不起，没有搜索到相关视频");
			}
		});
	}

	/**
	 * Makes the section visible first, then either shows the no-result image and text inside it or
	 * hides that view; the section view stands in for the activity argument here.
	 */
	private void showSection(View section, boolean empty, String noneText) {
		section.setVisibility(View.VISIBLE);
		if (empty) {
			ContentNoneManager.getInstance().setData(null, section, noneText, R.drawable.icon_search_none).show();
		} else {
			ContentNoneManager.getInstance().setData(null, section, null, 0).hidden();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == userListView) {
			// Only the id of the search hit is put on a new UserInfo; the hit's other fields are
			// not passed.
			SquareMoreInfoBean.UserInfo userInfo = new SquareMoreInfoBean.UserInfo();
			userInfo.setId(usersLists.get(position).getId());
			startActivity(new Intent(this, UserInfoActivity.class).putExtra("userInfo", userInfo));
		} else {
			startActivity(new Intent(this, VideoPlayActivity.class).putExtra("videoId", videoLists.get(position).getId()));
		}
	}
}
