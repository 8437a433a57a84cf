/*
 * Checks the profile screens against the shared stub server: the My tab, the followed-users feed
 * with its news, another user's page, fans and follows lists, and favourites. The server's
 * follows, praises, collects and comment lists are seeded directly. Each test gets two fresh
 * users, logs in through LoginTest.login, opens screens with StartAppTest or TestData.open, and
 * waits with idleUntil for data that arrives through the looper. offline() drops the active
 * network so a refresh or tab switch can be checked without data; tests call
 * TestData.wifiAndDecoder again before pulling up to load. TestData.closeAll runs after each test.
 */
package com.example.cloudvideo;

import static com.example.cloudvideo.AppTestRunner.idleUntil;
import static com.example.cloudvideo.AppTestRunner.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.module.VideoPlayActivity;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.module.my.activity.FenSiOrGuanZhuActivity;
import com.example.cloudvideo.module.my.activity.MyShouCangActivity;
import com.example.cloudvideo.module.my.activity.MyTopNewsActivity;
import com.example.cloudvideo.module.my.activity.UserInfoActivity;
import com.example.cloudvideo.view.VerticalViewPager;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshGridView;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import stubserver.Content;
import stubserver.Store;

@RunWith(AppTestRunner.class)
public class ProfileTest {
	/**
	 * Fresh per test, with the store size in each name so names stay unique in the shared store.
	 */
	private Store.User me, other;

	@Before
	public void setUp() throws Exception {
		TestData.wifiAndDecoder();
		me = TestData.user("我自己" + server.store.users.size());
		other = TestData.user("别人" + server.store.users.size());
	}

	@After
	public void tearDown() throws Exception {
		TestData.closeAll();
	}

	/**
	 * Null-safe: true only when the pager exists, has an adapter and holds at least one page, so
	 * it can be polled before the view is built.
	 */
	private static boolean pagerLoaded(View root, int id) {
		VerticalViewPager pager = root == null ? null : (VerticalViewPager) root.findViewById(id);
		return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 0;
	}

	private static void offline() {
		// A null active network makes connectivity lookups through this manager report no network.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	/** Pulls the list down while offline: the refresh ends and the list is emptied. */
	private static PullToRefreshListView pullDownOffline(android.app.Activity activity) {
		// Dragging from y 100 to 900 pulls the list down; 100 ms of looper time lets the failed
		// refresh end, after which no item text remains. The list is returned so the caller can
		// pull up again once online.
		offline();
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.prListView_shoucang);
		ViewsTest.drag(list, 100, 900);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(list.isRefreshing());
		assertEquals("", SquareTest.texts(list.getRefreshableView()));
		return list;
	}

	private static String textOf(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void myTabShowsMeAndMyVideosAndDeletesOne() throws Exception {
		// Signature and gender 2 are set before the screen loads. Follow entries read
		// follower:followed and praises read user:video, so other follows me here, giving the fan
		// count of 1 asserted below.
		me.remark = "我的签名";
		me.gender = 2;
		Content.Video kept = TestData.video(me, "留下的" + me.id, 1, 0);
		final Content.Video gone = TestData.video(me, "要删的" + me.id, 1, 0);
		server.store.content.follows.add(other.id + ":" + me.id);
		server.store.content.praises.add(other.id + ":" + kept.id);
		final MainActivity main = StartAppTest.start();
		main.findViewById(R.id.radioButton_my).performClick();
		// Opening My while logged out starts the login screen for result; after logging in, a
		// second click shows the profile.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
		LoginTest.login(me.username, "pw");
		main.findViewById(R.id.radioButton_my).performClick();
		// The pager and the signature load separately, so the wait covers both.
		idleUntil(() -> pagerLoaded(main.getWindow().getDecorView(), R.id.verticalViewPager_dongtai)
				&& "我的签名".equals(textOf(main.getWindow().getDecorView(), R.id.textView_qian_ming)));
		View root = main.getWindow().getDecorView();
		assertEquals(me.nickName, textOf(root, R.id.textView_title));
		assertEquals("1", textOf(root, R.id.textView_fensi_number));
		assertEquals(View.VISIBLE, root.findViewById(R.id.imageView_jiangzhang).getVisibility());
		assertEquals(View.VISIBLE, root.findViewById(R.id.imageView_sex).getVisibility());
		// The matched text's parent is the page. Its more button opens a popup whose delete item
		// opens a dialog, and the dialog's positive button confirms.
		final View page = (View) SquareTest.withText(root.findViewById(R.id.verticalViewPager_dongtai), gone.name).getParent();
		page.findViewById(R.id.imButton_more).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.textView_shanchu).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits for the server to drop the video before the toast is expected.
		idleUntil(() -> !server.store.content.videos.contains(gone));
		LoginTest.waitToast("删除成功");
		// The speech tab must show a grid holding the kept video and hide the feed's scroll view.
		main.findViewById(R.id.raButton_wode_yanshuo).performClick();
		idleUntil(() -> SquareTest.shown(main.getWindow().getDecorView(), R.id.prGridView_spq) != null && SquareTest
				.withText(SquareTest.shown(main.getWindow().getDecorView(), R.id.prGridView_spq), kept.name) != null);
		assertEquals(View.GONE, main.findViewById(R.id.prScrollView_dongtai).getVisibility());
	}

	@Test
	public void dongTaiTabShowsTheFeedAndItsNews() throws Exception {
		// A followed user's video fills the tab; a comment on my video and two letters from other
		// are seeded before the screen opens.
		TestData.video(other, "关注的人的视频" + me.id, 1, 0);
		server.store.content.follows.add(me.id + ":" + other.id);
		Content.Video mine = TestData.video(me, "我的动态视频" + me.id, 1, 0);
		LoginTest.login(me.username, "pw");
		Content.Comment comment = new Content.Comment();
		comment.content = "赞一个";
		comment.videoId = mine.id;
		comment.userId = other.id;
		comment.createTime = System.currentTimeMillis();
		server.store.content.comments.add(comment);
		TestData.letter(other, me, 1).videoId = mine.id;
		TestData.letter(other, me, 2);
		final MainActivity main = StartAppTest.start();
		main.findViewById(R.id.radioButton_small_theatre).performClick();
		// The wait covers both the pager and the news button's count text.
		idleUntil(() -> pagerLoaded(main.getWindow().getDecorView(), R.id.verticalViewPager_dongtai)
				&& "1条评论,1个关注".equals(textOf(main.getWindow().getDecorView(), R.id.button_my_tags)));
		assertTrue(SquareTest.texts(main.findViewById(R.id.verticalViewPager_dongtai)).contains("关注的人的视频" + me.id));
		main.findViewById(R.id.button_my_tags).performClick();
		// The news button starts MyTopNewsActivity; the captured intent opens it, and its list
		// must name other and show a comment entry.
		Intent news = shadowOf(main).getNextStartedActivity();
		assertEquals(MyTopNewsActivity.class.getName(), news.getComponent().getClassName());
		final MyTopNewsActivity top = TestData.open(MyTopNewsActivity.class, news);
		idleUntil(() -> SquareTest.texts(top.getWindow().getDecorView()).contains(other.nickName));
		assertTrue(SquareTest.texts(top.getWindow().getDecorView()).contains("评论了"));
	}

	@Test
	public void anotherUsersPageFollowsAndShowsTheWall() throws Exception {
		final Content.Video theirs = TestData.video(other, "别人的视频" + me.id, 1, 0);
		LoginTest.login(me.username, "pw");
		SquareMoreInfoBean.UserInfo userInfo = new SquareMoreInfoBean.UserInfo();
		userInfo.setId(other.id);
		final UserInfoActivity page = TestData.open(UserInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("userInfo", userInfo));
		// Both the title and the wall pager load asynchronously; other starts with no fans.
		idleUntil(() -> other.nickName.equals(textOf(page.getWindow().getDecorView(), R.id.textView_title))
				&& pagerLoaded(page.getWindow().getDecorView(), R.id.verticalViewPager_dongtai));
		assertEquals("0", textOf(page.getWindow().getDecorView(), R.id.textView_fensi_number));
		// The first press follows at once and the fan count rises to 1. The second press asks for
		// confirmation, and confirming removes the follow and returns the count to 0.
		page.findViewById(R.id.imageButton_guanzhu).performClick();
		LoginTest.waitToast("关注成功");
		assertTrue(server.store.content.follows.contains(me.id + ":" + other.id));
		assertEquals("1", textOf(page.getWindow().getDecorView(), R.id.textView_fensi_number));
		page.findViewById(R.id.imageButton_guanzhu).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> !server.store.content.follows.contains(me.id + ":" + other.id));
		idleUntil(() -> "0".equals(textOf(page.getWindow().getDecorView(), R.id.textView_fensi_number)));
		// Offline, switching to the wall tab still moves the pager to page 1 and builds the grid;
		// pulling up after wifiAndDecoder loads other's video.
		offline();
		page.findViewById(R.id.raButton_shipingqiang).performClick();
		idleUntil(() -> ((ViewPager) page.findViewById(R.id.viewPager_userinfo_bottom)).getCurrentItem() == 1
				&& page.findViewById(R.id.prGridView_spq) != null);
		TestData.wifiAndDecoder();
		PullToRefreshGridView wall = (PullToRefreshGridView) page.findViewById(R.id.prGridView_spq);
		SearchTest.pullUp(wall, wall.getRefreshableView());
		idleUntil(() -> SquareTest.withText(page.findViewById(R.id.prGridView_spq), theirs.name) != null);
		// The tile is the text's grandparent and its parent is the grid; performItemClick needs
		// the tile's position, and the click must start playback with this video's id.
		View tile = (View) SquareTest.withText(page.findViewById(R.id.prGridView_spq), theirs.name).getParent().getParent();
		AdapterView<?> grid = (AdapterView<?>) tile.getParent();
		grid.performItemClick(tile, grid.getPositionForView(tile), 0);
		Intent play = shadowOf(page).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(theirs.id, play.getIntExtra("videoId", 0));
	}

	@Test
	public void fansAndFollowsListsAndFollowingFromARow() throws Exception {
		server.store.content.follows.add(other.id + ":" + me.id);
		LoginTest.login(me.username, "pw");
		// queryType 1 lists my fans, so other appears.
		final FenSiOrGuanZhuActivity fans = TestData.open(FenSiOrGuanZhuActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FenSiOrGuanZhuActivity.class).putExtra("queryType", 1));
		idleUntil(() -> SquareTest.withText(fans.getWindow().getDecorView(), other.nickName) != null);
		View row = (View) SquareTest.withText(fans.getWindow().getDecorView(), other.nickName).getParent().getParent();
		String signature = ((TextView) row.findViewById(R.id.textView_qianming)).getText().toString();
		// Following from the row must reach the server and show the success toast.
		row.findViewById(R.id.imButton_guanzhu).performClick();
		LoginTest.waitToast("关注成功");
		assertTrue(server.store.content.follows.contains(me.id + ":" + other.id));
		// The adapter sits inside a HeaderViewListAdapter, so it is unwrapped to force a rebind;
		// the signature must stay the same after rebinding.
		ListView list = (ListView) row.getParent();
		((BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
		ShadowLooper.idleMainLooper();
		row = (View) SquareTest.withText(fans.getWindow().getDecorView(), other.nickName).getParent().getParent();
		assertEquals(signature, ((TextView) row.findViewById(R.id.textView_qianming)).getText().toString());
		// The avatar opens other's profile with a UserInfo extra carrying their id.
		row.findViewById(R.id.cImageView_head).performClick();
		Intent profile = shadowOf(fans).getNextStartedActivity();
		assertEquals(other.id, ((SquareMoreInfoBean.UserInfo) profile.getSerializableExtra("userInfo")).getId());
		// An offline pull-down empties the list; pulling up with wifiAndDecoder run again reloads
		// other.
		PullToRefreshListView fansList = pullDownOffline(fans);
		TestData.wifiAndDecoder();
		SearchTest.pullUp(fansList, fansList.getRefreshableView());
		idleUntil(() -> SquareTest.withText(fans.getWindow().getDecorView(), other.nickName) != null);
		// otherUserId points at a new user nobody follows, so the empty-content layout must show.
		final FenSiOrGuanZhuActivity nobody = TestData.open(FenSiOrGuanZhuActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FenSiOrGuanZhuActivity.class).putExtra("queryType", 1)
						.putExtra("otherUserId", TestData.user("没人关注").id + ""));
		idleUntil(() -> nobody.findViewById(R.id.linearLayout_content_none).getVisibility() == View.VISIBLE);
	}

	@Test
	public void favouritesListAndItsEmptyState() throws Exception {
		LoginTest.login(me.username, "pw");
		// With nothing collected, the screen shows the empty-list text.
		final MyShouCangActivity empty = TestData.open(MyShouCangActivity.class, null);
		idleUntil(() -> SquareTest.texts(empty.getWindow().getDecorView()).contains("你还没有收藏任何视频噢！"));
		Content.Video liked = TestData.video(other, "收藏的视频" + me.id, 1, 0);
		// A collect entry reads user:video, so a fresh screen then lists the video with its
		// owner's nickname.
		server.store.content.collects.add(me.id + ":" + liked.id);
		final MyShouCangActivity list = TestData.open(MyShouCangActivity.class, null);
		idleUntil(() -> SquareTest.withText(list.getWindow().getDecorView(), liked.name) != null);
		assertTrue(SquareTest.texts(list.getWindow().getDecorView()).contains(other.nickName));
		// Ends by checking that an offline pull-down clears the list.
		pullDownOffline(list);
	}

	@Test
	public void aProfileThatDoesNotLoadClosesItsDialogAndKeepsItsTabs() throws Exception {
		SquareMoreInfoBean.UserInfo gone = new SquareMoreInfoBean.UserInfo();
		// An id absent from the store makes the page toast the missing-user text and close its
		// dialog.
		gone.setId(999999);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("userInfo", gone);
		TestData.open(UserInfoActivity.class, intent);
		LoginTest.waitToast("用户不存在");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Reopened offline, the page's wall tab still becomes checked when clicked.
		offline();
		UserInfoActivity page = TestData.open(UserInfoActivity.class, intent);
		page.findViewById(R.id.raButton_shipingqiang).performClick();
		assertTrue(((android.widget.RadioButton) page.findViewById(R.id.raButton_shipingqiang)).isChecked());
	}

	@Test
	public void theHeaderDragsShutAndOpen() throws Exception {
		TestData.video(me, "拖动" + me.id, 1, 0);
		LoginTest.login(me.username, "pw");
		final MainActivity main = StartAppTest.start();
		main.findViewById(R.id.radioButton_my).performClick();
		idleUntil(() -> pagerLoaded(main.getWindow().getDecorView(), R.id.verticalViewPager_dongtai));
		View drag = main.findViewById(R.id.dragTopLayout_user);
		View header = ((android.view.ViewGroup) drag).getChildAt(0);
		assertEquals(0, header.getTop());
		// Dragging up from 600 to 100 collapses the header to bottom 0; dragging down from 100 to
		// 900 opens it again with top 0.
		drag(drag, 600, 100);
		assertEquals(0, header.getBottom());
		drag(drag, 100, 900);
		assertEquals(0, header.getTop());
	}

	/**
	 * Sends a down, five evenly spaced moves 10 ms apart and an up, all at x 300; from 600 to 100
	 * the moves land at 500, 400, 300, 200 and 100. It then measures and lays the view out at its
	 * current size so child positions are updated before the asserts read them.
	 */
	private static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, fromY, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300, fromY + (toY - fromY) * i / 5, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 300, toY, 0));
		view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
		view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
	}
}
