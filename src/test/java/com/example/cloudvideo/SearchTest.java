/*
 * Robolectric tests drive the search screens against the stub server. Each test seeds users and
 * videos whose names contain a unique word, types that word into a search box, and waits for the
 * lists to fill before it checks counts, shown text and the intents started by clicks. The word
 * ends with the store's current user count, so its names differ from users that other tests left
 * in the same store. Paging is tested with pullUp, which scrolls a list to its end and drags
 * upward. Offline cases clear the active network through the ConnectivityManager shadow and
 * restore it with TestData.wifiAndDecoder.
 */
package com.example.cloudvideo;

import static com.example.cloudvideo.AppTestRunner.idleUntil;
import static com.example.cloudvideo.AppTestRunner.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.module.VideoPlayActivity;
import com.example.cloudvideo.module.my.activity.UserInfoActivity;
import com.example.cloudvideo.module.search.SearchActivity;
import com.example.cloudvideo.module.search.activity.SearchUserMoreActivity;
import com.example.cloudvideo.module.search.activity.SearchVideoMoreActivity;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshBase;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshGridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.Content;
import stubserver.Store;

@RunWith(AppTestRunner.class)
public class SearchTest {

	@After
	public void tearDown() throws Exception {
		TestData.closeAll();
	}

	/**
	 * Used on the main search screen and on both more screens, which share these two ids; each
	 * call submits a new query on the screen it is given.
	 */
	private static void search(android.app.Activity activity, String word) {
		LoginTest.type(activity, R.id.editText_search, word);
		activity.findViewById(R.id.button_search).performClick();
	}

	@Test
	public void searchFromTheMainScreenShowsUsersAndVideos() throws Exception {
		String word = "星星" + server.store.users.size();
		// Both names contain the word, one at the end and one at the start, so both must match.
		// The third user's name lacks it and must be left out, which gives the expected two user
		// rows.
		Store.User a = TestData.user(word + "甲"), b = TestData.user("小" + word);
		TestData.user("无关" + server.store.users.size());
		// Of the three matching videos this one is created first, and the click at position 2
		// below expects it to be listed last.
		Content.Video found = TestData.video(a, word + "一", 1, 0);
		TestData.video(b, "二" + word, 1, 0);
		TestData.video(b, "第三" + word, 1, 0);
		MainActivity main = StartAppTest.start();
		main.findViewById(R.id.imButton_search).performClick();
		final SearchActivity searchActivity = TestData.open(SearchActivity.class, shadowOf(main).getNextStartedActivity());
		View root = searchActivity.getWindow().getDecorView();
		// A query of spaces only is rejected with a toast before any results appear.
		search(searchActivity, "  ");
		assertEquals("请输入要搜索的内容", ShadowToast.getTextOfLatestToast());
		search(searchActivity, word);
		// Results arrive asynchronously, so the test waits on the video count. The user list is
		// then checked without a further wait.
		idleUntil(() -> ((ListView) searchActivity.findViewById(R.id.listView_videos)).getCount() == 3);
		assertEquals(2, ((ListView) searchActivity.findViewById(R.id.listView_users)).getCount());
		String shown = SquareTest.texts(root);
		assertTrue(shown, shown.contains(a.nickName) && shown.contains(b.nickName) && shown.contains(found.name));
		ListView users = (ListView) searchActivity.findViewById(R.id.listView_users);
		// Position 0 of the user list is expected to be user a, whose id travels to the profile
		// screen inside the serialized "userInfo" extra.
		users.performItemClick(users.getChildAt(0), 0, 0);
		Intent profile = shadowOf(searchActivity).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(a.id, ((SquareMoreInfoBean.UserInfo) profile.getSerializableExtra("userInfo")).getId());
		ListView videos = (ListView) searchActivity.findViewById(R.id.listView_videos);
		videos.performItemClick(videos.getChildAt(2), 2, 0);
		Intent play = shadowOf(searchActivity).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(found.id, play.getIntExtra("videoId", 0));
		// The "more users" link passes the current query as the "name" extra, the same extra the
		// more screens are opened with below.
		searchActivity.findViewById(R.id.textView_user_more).performClick();
		assertEquals(word, shadowOf(searchActivity).getNextStartedActivity().getStringExtra("name"));
		// The prefix makes sure no user or video matches, so both empty-state messages must
		// appear.
		search(searchActivity, "没有这个词" + word);
		idleUntil(() -> SquareTest.texts(searchActivity.getWindow().getDecorView()).contains("对不起，没有搜索到相关用户"));
		assertTrue(SquareTest.texts(root).contains("对不起，没有搜索到相关视频"));
		// The earlier video title must be gone, so a failed search replaces old results instead of
		// leaving them on screen.
		assertFalse(SquareTest.texts(root).contains(found.name));
	}

	/** Scrolls the list to its end, then pulls up. */
	static void pullUp(View view, AbsListView list) {
		// The list is moved to its last row and laid out before the gesture, because a pull-up is
		// only expected to load more when the list is at its end.
		list.setSelection(list.getCount() - 1);
		ShadowLooper.idleMainLooper();
		// All events share down time t. The finger starts at y 900, moves to 500 and then 100,
		// which is 800 pixels upward over 30 ms, and is lifted at 100.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 900, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 500, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	@Test
	public void moreVideosArePagedAndANewSearchReplacesThem() throws Exception {
		String word = "月亮" + server.store.users.size();
		Store.User author = TestData.user("作者" + word);
		// Twelve numbered titles plus the one prefixed with 太阳 give thirteen videos that contain
		// the word.
		for (int i = 0; i < 12; i++) {
			TestData.video(author, word + "第" + i + "集", 1, 0);
		}
		TestData.video(author, "太阳" + word, 1, 0);
		final SearchVideoMoreActivity more = TestData.open(SearchVideoMoreActivity.class,
				new Intent().putExtra("name", word));
		final PullToRefreshGridView grid = (PullToRefreshGridView) more.findViewById(R.id.gridView_video);
		// The first load stops at 10 items, and one pull-up adds the remaining 3 for a total of
		// 13.
		idleUntil(() -> grid.getRefreshableView().getCount() == 10);
		pullUp(grid, grid.getRefreshableView());
		idleUntil(() -> grid.getRefreshableView().getCount() == 13);
		// Only the 太阳 title matches the new query, so the grid must drop to that single result
		// instead of appending it.
		search(more, "太阳" + word);
		idleUntil(() -> grid.getRefreshableView().getCount() == 1);
	}

	/** Users named word0, word1, ... and the more-users screen opened on word. */
	private static SearchUserMoreActivity moreUsers(String word, int count) {
		// Creates users word0 up to word(count-1). Note that word1 is a prefix of word10.
		for (int i = 0; i < count; i++) {
			TestData.user(word + i);
		}
		return TestData.open(SearchUserMoreActivity.class, new Intent().putExtra("name", word));
	}

	@Test
	public void moreUsersArePagedAndANewSearchReplacesThem() throws Exception {
		String word = "云朵" + server.store.users.size();
		final SearchUserMoreActivity more = moreUsers(word, 11);
		// The list is taken as child 1 of the pull-to-refresh container.
		final AbsListView list = (AbsListView) ((android.view.ViewGroup) more.findViewById(R.id.prListView_search_user_more))
				.getChildAt(1);
		// The counts include one row beyond the matching users. The last step shows this:
		// word+"10" matches only user word10, because word1 does not contain it, and the list
		// still counts 2.
		idleUntil(() -> list.getCount() == 11);
		pullUp(more.findViewById(R.id.prListView_search_user_more), list);
		idleUntil(() -> list.getCount() == 12);
		search(more, word + "10");
		idleUntil(() -> list.getCount() == 2);
	}

	@Test
	public void offlinePullsEndAndKeepThePage() throws Exception {
		// Twenty-one users leave pages to load after the first, so the offline pulls have
		// something they could wrongly fetch.
		String word = "雨滴" + server.store.users.size();
		final SearchUserMoreActivity more = moreUsers(word, 21);
		final PullToRefreshBase<?> pull = (PullToRefreshBase<?>) more.findViewById(R.id.prListView_search_user_more);
		final AbsListView list = (AbsListView) ((android.view.ViewGroup) pull).getChildAt(1);
		idleUntil(() -> list.getCount() == 11);
		ConnectivityManager manager = (ConnectivityManager) more.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how these tests make the app see no connection.
		shadowOf(manager).setActiveNetworkInfo(null);
		// A pull-down while offline must end at once and not stay in the refreshing state.
		ViewsTest.drag(pull, 100, 900);
		ShadowLooper.idleMainLooper();
		assertFalse(pull.isRefreshing());
		// A pull-up while offline must also end without refreshing, and the loaded rows must stay
		// in place.
		pullUp(pull, list);
		ShadowLooper.idleMainLooper();
		assertFalse(pull.isRefreshing());
		// The connection comes back before the final pull, so this pull is the first one that may
		// load a page.
		TestData.wifiAndDecoder();
		pullUp(pull, list);
		// The second page (ten users), not the third (one).
		idleUntil(() -> list.getCount() == 11 && !pull.isRefreshing());
	}
}
