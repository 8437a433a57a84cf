/*
 * Robolectric tests of the square and its vertical column feed: the columns list, playback,
 * paging, the mobile-data prompt, likes, favourites, reports, comments and sharing. Every test
 * starts with two videos by a fresh author, created in the @Before method. Views are found by
 * walking the decor view tree, and find, withText, shown and page match only shown views, so the
 * current feed page is picked. openFeed is also used by ShellTest to reach the feed. Server
 * effects are checked on the stub store's lists; praise and collect entries are strings of the
 * form viewerId:videoId.
 */
package com.example.cloudvideo;

import static com.example.cloudvideo.AppTestRunner.idleUntil;
import static com.example.cloudvideo.AppTestRunner.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.module.square.activity.PingLunActivity;
import com.example.cloudvideo.view.VerticalViewPager;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.function.Predicate;

import stubserver.Content;
import stubserver.Store;

@RunWith(AppTestRunner.class)
public class SquareTest {
	private Store.User author;
	private Content.Video first, second;

	@Before
	public void videos() {
		TestData.wifiAndDecoder();
		author = TestData.user("作者" + server.store.users.size());
		// first is created before second, and several tests depend on that order.
		first = TestData.video(author, "第一条" + author.id, 2, 0);
		second = TestData.video(author, "第二条" + author.id, 2, 0);
	}

	@After
	public void close() throws Exception {
		TestData.closeAll();
	}

	/**
	 * Concatenates the texts StartAppTest.collectTexts gathers under root, so tests can check for
	 * substrings.
	 */
	static String texts(View root) {
		StringBuilder out = new StringBuilder();
		StartAppTest.collectTexts(root, out);
		return out.toString();
	}

	/** The first view in the tree that matches. */
	static View find(View view, Predicate<View> match) {
		// Depth-first and pre-order: the view itself is tested before its children, children are
		// searched in index order, and null is returned when nothing matches.
		if (match.test(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The shown TextView with this text. */
	static TextView withText(View view, String text) {
		// The isShown check skips copies of the same text on hidden pages or under gone parents.
		return (TextView) find(view, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown());
	}

	/** The shown view with this id. */
	static View shown(View view, int id) {
		return find(view, v -> v.getId() == id && v.isShown());
	}

	/** Opens the column feed from a video's cover in the square; returns the shown page. */
	static View openFeed(final MainActivity main, final Content.Video video) throws Exception {
		// Waits until the video's title is visible in the square before clicking.
		idleUntil(() -> withText(main.getWindow().getDecorView(), video.name) != null);
		((View) withText(main.getWindow().getDecorView(), video.name).getParent())
				.findViewById(R.id.imageView_video_image).performClick();
		// Feed data loads asynchronously, so the test waits for a shown pager with a non-empty
		// adapter before looking up the page.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				VerticalViewPager pager = (VerticalViewPager) shown(main.getWindow().getDecorView(), R.id.verticalViewPager_squere_more);
				return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 0;
			}
		});
		return page(main, video);
	}

	/** The feed page that shows this video. */
	static View page(MainActivity main, Content.Video video) {
		// Returns the title's parent inside the shown pager. It throws a NullPointerException when
		// the video is not on a shown page.
		return (View) withText(shown(main.getWindow().getDecorView(), R.id.verticalViewPager_squere_more), video.name).getParent();
	}

	@Test
	public void squareShowsColumnsAndTheFeedPlaysThePickedVideo() throws Exception {
		MainActivity main = StartAppTest.start();
		String shown = texts(main.findViewById(R.id.frameLayout_main));
		assertTrue(shown, shown.contains("音乐") && shown.contains(second.name) && shown.contains(first.name));
		View page = openFeed(main, first);
		VerticalViewPager pager = (VerticalViewPager) main.findViewById(R.id.verticalViewPager_squere_more);
		// first opens at item 1, so second, the newer video, is at item 0.
		assertEquals(1, pager.getCurrentItem());
		assertEquals("音乐", ((TextView) main.findViewById(R.id.textView_title)).getText().toString());
		View play = page.findViewById(R.id.imageView_play);
		assertEquals(View.GONE, play.getVisibility());
		// The play icon is hidden while playing. The test waits until exactly one player is
		// running.
		idleUntil(() -> TestData.playing() == 1);
		// Tapping the video shows the icon, and tapping again hides it.
		page.findViewById(R.id.textureView).performClick();
		assertEquals(View.VISIBLE, play.getVisibility());
		page.findViewById(R.id.textureView).performClick();
		assertEquals(View.GONE, play.getVisibility());
		pager.setCurrentItem(0);
		// Switching to item 0 must show the other video's surface.
		assertEquals(View.VISIBLE, page(main, second).findViewById(R.id.textureView).getVisibility());
	}

	@Test
	public void theFeedPagesAtTheEndReloadsAtTheTopAndOpensAuthors() throws Exception {
		Content.Video newest = null;
		// With ten more videos the author has twelve, and newest is the last one created.
		for (int i = 0; i < 10; i++) {
			newest = TestData.video(author, "翻页" + author.id + "-" + i, 2, 0);
		}
		final MainActivity main = StartAppTest.start();
		View page = openFeed(main, newest);
		final VerticalViewPager pager = (VerticalViewPager) shown(main.getWindow().getDecorView(), R.id.verticalViewPager_squere_more);
		// Twelve videos exist, but the feed starts with 10.
		assertEquals(10, pager.getAdapter().getCount());
		// Tapping the avatar opens the author's profile, carried in "userInfo".
		page.findViewById(R.id.cImageView_head).performClick();
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(author.id, ((SquareMoreInfoBean.UserInfo) profile.getSerializableExtra("userInfo")).getId());
		// An upward drag on the last item loads more, so the count rises past 10.
		pager.setCurrentItem(9);
		View scroll = shown(main.getWindow().getDecorView(), R.id.prScrollView_square_more);
		ViewsTest.drag(scroll, 900, 100);
		idleUntil(() -> pager.getAdapter().getCount() > 10);
		// A downward drag at the top reloads the first page: the count goes back to 10 and the
		// position to 0.
		pager.setCurrentItem(0);
		ViewsTest.drag(scroll, 100, 900);
		idleUntil(() -> pager.getAdapter().getCount() == 10 && pager.getCurrentItem() == 0);
	}

	@Test
	public void mobileDataAsksFirstAndNoNetworkSays() throws Exception {
		MainActivity main = StartAppTest.start();
		ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected mobile network, set before the feed opens, must trigger the data-cost
		// prompt.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		View page = openFeed(main, second);
		// Counts showing dialogs with the prompt's title; exactly one must be up, not a duplicate.
		int asked = 0;
		for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
			asked += shown instanceof AlertDialog && shown.isShowing() && "温馨提示您".equals(shadowOf((AlertDialog) shown).getTitle()) ? 1 : 0;
		}
		assertEquals(1, asked);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("您现在使用的是运营商网络，继续观看可能产生超额流量费。", shadowOf(dialog).getMessage().toString());
		// Nothing plays until the user accepts the prompt.
		assertEquals(0, TestData.playing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> TestData.playing() == 1);
		// Offline, a tap on the cover shows the no-network toast instead of playing.
		shadowOf(manager).setActiveNetworkInfo(null);
		page.findViewById(R.id.imageView_video_fengmian).performClick();
		assertEquals("无\ufe0f网络链接", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void likeNeedsLoginThenCountsAndUndoes() throws Exception {
		MainActivity main = StartAppTest.start();
		final View page = openFeed(main, first);
		final TextView zan = (TextView) page.findViewById(R.id.button_zan);
		// Liking without a session sends the user to login first.
		zan.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		Store.User viewer = TestData.user("看客");
		LoginTest.login(viewer.username, "pw");
		zan.performClick();
		// The like count text and the selected state track the server's praise list.
		idleUntil(() -> "1".equals(zan.getText().toString()));
		assertTrue(zan.isSelected());
		assertTrue(server.store.content.praises.contains(viewer.id + ":" + first.id));
		zan.performClick();
		idleUntil(() -> "0".equals(zan.getText().toString()));
		assertFalse(zan.isSelected());
		assertFalse(server.store.content.praises.contains(viewer.id + ":" + first.id));
		ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Offline, a like tap must leave the button enabled.
		shadowOf(manager).setActiveNetworkInfo(null);
		zan.performClick();
		assertTrue(zan.isEnabled());
	}

	/**
	 * The more menu is a PopupWindow, read back as the latest popup recorded for the application.
	 */
	private PopupWindow moreMenu(View page) {
		page.findViewById(R.id.imButton_more).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void favouriteUnfavouriteAndReportFromTheMenu() throws Exception {
		Store.User viewer = TestData.user("收藏者");
		LoginTest.login(viewer.username, "pw");
		MainActivity main = StartAppTest.start();
		View page = openFeed(main, first);
		moreMenu(page).getContentView().findViewById(R.id.textView_shoucang).performClick();
		LoginTest.waitToast("收藏成功");
		assertTrue(server.store.content.collects.contains(viewer.id + ":" + first.id));
		// The menu is reopened to check its new state: the entry now offers to cancel, and the
		// delete entry is gone for this viewer.
		TextView shouCang = (TextView) moreMenu(page).getContentView().findViewById(R.id.textView_shoucang);
		assertEquals("取消收藏", shouCang.getText().toString());
		assertEquals(View.GONE, shouCang.getRootView().findViewById(R.id.textView_shanchu).getVisibility());
		shouCang.performClick();
		LoginTest.waitToast("取消成功");
		assertFalse(server.store.content.collects.contains(viewer.id + ":" + first.id));
		// A report must add exactly one entry on the server.
		int reports = server.store.content.reports.size();
		moreMenu(page).getContentView().findViewById(R.id.textView_jubao).performClick();
		LoginTest.waitToast("举报成功");
		assertEquals(reports + 1, server.store.content.reports.size());
	}

	@Test
	public void commentFromTheFeedAndReply() throws Exception {
		Store.User viewer = TestData.user("评论者");
		LoginTest.login(viewer.username, "pw");
		MainActivity main = StartAppTest.start();
		final View page = openFeed(main, first);
		page.findViewById(R.id.button_pinglun).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		final PingLunActivity pingLun = TestData.open(PingLunActivity.class, intent);
		// The empty-state text must load before anything is posted.
		idleUntil(() -> texts(pingLun.getWindow().getDecorView()).contains("这里静悄悄，赶紧来抢个沙发吧"));
		// An empty comment is rejected: a toast is shown, the button stays enabled, and nothing is
		// stored for this video.
		pingLun.findViewById(R.id.button_pinglun).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(pingLun.findViewById(R.id.button_pinglun).isEnabled());
		assertEquals(0, server.store.content.comments.stream().filter(c -> c.videoId == first.id).count());
		LoginTest.type(pingLun, R.id.edit_pinglun, "拍得好");
		pingLun.findViewById(R.id.button_pinglun).performClick();
		LoginTest.waitToast("评论成功");
		// After posting, the feed page's comment count and text update too.
		idleUntil(() -> "1".equals(((TextView) page.findViewById(R.id.button_pinglun)).getText().toString()));
		assertTrue(texts(page).contains("拍得好"));
		((View) withText(pingLun.getWindow().getDecorView(), "拍得好").getParent().getParent())
				.findViewById(R.id.imButton_huifu).performClick();
		assertEquals("回复：" + viewer.nickName, ((TextView) pingLun.findViewById(R.id.edit_pinglun)).getHint().toString());
		LoginTest.type(pingLun, R.id.edit_pinglun, "谢谢");
		int comments = server.store.content.comments.size();
		pingLun.findViewById(R.id.button_pinglun).performClick();
		// The test waits for the store to grow; the newest entry must be the reply, linked to the
		// replied-to user.
		idleUntil(() -> server.store.content.comments.size() > comments);
		Content.Comment reply = server.store.content.comments.get(server.store.content.comments.size() - 1);
		assertEquals("谢谢", reply.content);
		assertEquals(viewer.id, reply.replyUserId);
		final PullToRefreshListView list = (PullToRefreshListView) pingLun.findViewById(R.id.prListView_pinglun);
		// No list row may be a CommentInfo whose img is "hf".
		for (int i = 0; i < list.getRefreshableView().getAdapter().getCount(); i++) {
			Object row = list.getRefreshableView().getAdapter().getItem(i);
			assertFalse(row instanceof SquareMoreInfoBean.CommentInfo && "hf".equals(((SquareMoreInfoBean.CommentInfo) row).getImg()));
		}
		ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// An offline pull-down must stop refreshing within 100 ms, and the list no longer shows
		// the comment.
		shadowOf(manager).setActiveNetworkInfo(null);
		ViewsTest.drag(list, 100, 900);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		assertFalse(list.isRefreshing());
		assertFalse(texts(list).contains("拍得好"));
	}

	@Test
	public void shareIsReportedToTheServer() throws Exception {
		Store.User viewer = TestData.user("分享者");
		LoginTest.login(viewer.username, "pw");
		MainActivity main = StartAppTest.start();
		View page = openFeed(main, first);
		int shares = server.store.content.shares.size();
		page.findViewById(R.id.imButton_fenxiang).performClick();
		// The share options open in a popup. Choosing one records a share of this video on the
		// server and closes the popup.
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		share.getContentView().findViewById(R.id.textView_weixin).performClick();
		idleUntil(() -> server.store.content.shares.size() > shares);
		assertEquals(String.valueOf(first.id), server.store.content.shares.get(shares).get("videoId").getAsString());
		assertFalse(share.isShowing());
		assertNotNull(RuntimeEnvironment.getApplication());
	}
}
