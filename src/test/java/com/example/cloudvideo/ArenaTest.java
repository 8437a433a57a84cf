/*
 * Robolectric tests of the arena contest screens, run against the shared StubServer. Each test
 * seeds contests, videos, likes or packets into server.store and server.data, then clicks through
 * the app, using idleUntil to wait until the UI shows the server's replies. Since the server lives
 * for the whole JVM, names carry the current user count or the user's id, so rows from earlier
 * tests never match.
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
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.cloudvideo.db.CompetitionsDB;
import com.example.cloudvideo.db.RedpacketsDB;
import com.example.cloudvideo.module.VideoPlayActivity;
import com.example.cloudvideo.module.arena.activity.CanYuLeiTaiActivity;
import com.example.cloudvideo.module.arena.activity.WoShiLeiZhuFragment;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.module.video.VideoActivity;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.Content;
import stubserver.Store;

@RunWith(AppTestRunner.class)
public class ArenaTest {
	/**
	 * New users for every test; their ids are appended to contest and video titles to keep each
	 * test's rows distinct.
	 */
	private Store.User me, rival;

	@Before
	public void setUp() throws Exception {
		TestData.wifiAndDecoder();
		// The store's user count grows between the two calls, so me and rival get different names.
		me = TestData.user("擂主候选" + server.store.users.size());
		rival = TestData.user("对手" + server.store.users.size());
	}

	@After
	public void tearDown() throws Exception {
		// Runs after every test, whether it passed or failed.
		TestData.closeAll();
	}

	private static PopupWindow popup() {
		// The latest popup the application has created, which may already be dismissed, so callers
		// also check isShowing.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The arena tab of the main screen, once its list has loaded. */
	static MainActivity arena() throws Exception {
		final MainActivity main = StartAppTest.start();
		main.findViewById(R.id.radioButton_arena).performClick();
		// More than one item is needed because the list's first item is the empty header added by
		// PullToRefreshListView, so this waits for at least one real contest.
		idleUntil(() -> main.findViewById(R.id.prListView_arena) != null && ((PullToRefreshListView) main
				.findViewById(R.id.prListView_arena)).getRefreshableView().getCount() > 1);
		return main;
	}

	/** Opens a contest from the arena list as the user does. */
	static CanYuLeiTaiActivity openContest(MainActivity main, String name) throws Exception {
		TextView row = SquareTest.withText(main.getWindow().getDecorView(), name);
		View item = row;
		// Climbs from the matching text up to the view that is a direct child of the ListView, so
		// performItemClick gets the row and its adapter position as a tap would.
		while (!(item.getParent() instanceof ListView)) {
			item = (View) item.getParent();
		}
		ListView listView = (ListView) item.getParent();
		listView.performItemClick(item, listView.getPositionForView(item), 0);
		// Robolectric only records the started intent, so the test opens the activity itself and
		// waits until the 战况 tab shows a count.
		Intent intent = shadowOf(main).getNextStartedActivity();
		final CanYuLeiTaiActivity contest = TestData.open(CanYuLeiTaiActivity.class, intent);
		idleUntil(() -> ((TextView) contest.findViewById(R.id.raButton_zhankuang)).getText().toString().startsWith("战况("));
		return contest;
	}

	@Test
	public void browseContestsAndOpenOne() throws Exception {
		// Contests made with end time "1000" and with "+2d". The list check below expects the
		// second contest's 200 and not the first's 99.5.
		int finished = TestData.contest("已结束的擂台" + me.id, 99.5, "1000");
		Content.Video entry = TestData.video(rival, "冠军作品" + me.id, 1, finished);
		// Likes are stored as "userId:videoId" strings.
		server.store.content.praises.add(me.id + ":" + entry.id);
		int open = TestData.contest("进行中的擂台" + me.id, 200, "+2d");
		TestData.video(rival, "参赛一" + me.id, 1, open);
		TestData.video(me, "参赛二" + me.id, 1, open);
		MainActivity main = arena();
		String shown = SquareTest.texts(main.findViewById(R.id.prListView_arena));
		assertTrue(shown, !shown.contains("99.5") && shown.contains(rival.nickName) && shown.contains("200"));
		CanYuLeiTaiActivity contest = openContest(main, "进行中的擂台" + me.id);
		// Two entries were seeded into the open contest, hence 战况(2).
		assertEquals("战况(2)", ((TextView) contest.findViewById(R.id.raButton_zhankuang)).getText().toString());
		String page = SquareTest.texts(contest.findViewById(R.id.viewPaget_leitai));
		assertTrue(page, page.contains("Top1") && page.contains("Top2"));
		// Created with "+2d", so the countdown shown moments later starts at 1 day 23 hours.
		assertTrue(((TextView) contest.findViewById(R.id.textView_daojishi)).getText().toString().startsWith("1天23:"));
		contest.findViewById(R.id.relative_canyu_video).performClick();
		Intent take = shadowOf(contest).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), take.getComponent().getClassName());
		// The take-video screen must receive requestType 2 and this contest's id.
		assertEquals(2, take.getIntExtra("requestType", 0));
		assertEquals(open, take.getIntExtra("competitionId", 0));
	}

	@Test
	public void ownEntriesLikesAndSharingInAContest() throws Exception {
		int open = TestData.contest("点赞擂台" + me.id, 300, "+1d");
		Content.Video theirs = TestData.video(rival, "对手作品" + me.id, 1, open);
		TestData.video(me, "我的作品" + me.id, 1, open);
		LoginTest.login(me.username, "pw");
		final CanYuLeiTaiActivity contest = openContest(arena(), "点赞擂台" + me.id);
		contest.findViewById(R.id.raButton_leizhu).performClick();
		// Waits for the 擂主 fragment's view to exist and list the logged-in user's own entry.
		idleUntil(() -> leiZhuPage(contest) != null && SquareTest.texts(leiZhuPage(contest)).contains(me.nickName));
		contest.findViewById(R.id.raButton_zhankuang).performClick();
		// Three getParent steps lead from the rival's name to its grid cell; this follows the cell
		// layout's nesting.
		View cell = (View) SquareTest.withText(contest.getWindow().getDecorView(), rival.nickName).getParent().getParent().getParent();
		final TextView zan = (TextView) cell.findViewById(R.id.textView_zan);
		GridView grid = (GridView) cell.getParent();
		// Tapping the rival's cell starts the player with the contest id, which the test then
		// opens from the recorded intent.
		grid.performItemClick(cell, grid.getPositionForView(cell), 0);
		Intent playIntent = shadowOf(contest).getNextStartedActivity();
		assertEquals(open, playIntent.getIntExtra("competitionId", 0));
		final VideoPlayActivity play = TestData.open(VideoPlayActivity.class, playIntent);
		idleUntil(() -> play.findViewById(R.id.button_pei).getVisibility() == View.VISIBLE
				&& ("对手作品" + me.id).equals(((TextView) play.findViewById(R.id.textView_video_name)).getText().toString()));
		// Likes and pei made in the player must show up in the grid cell captured before:
		// selected, with count 1.
		play.findViewById(R.id.button_zan).performClick();
		idleUntil(() -> zan.isSelected() && "1".equals(zan.getText().toString()));
		final TextView pei = (TextView) cell.findViewById(R.id.textView_pei);
		play.findViewById(R.id.button_pei).performClick();
		idleUntil(() -> pei.isSelected() && "1".equals(pei.getText().toString()));
		View mine = leiZhuPage(contest);
		// The user's own entry on the 擂主 page still shows 0 for both, so the changes reached only
		// the rival's entry.
		assertEquals("0", ((TextView) mine.findViewById(R.id.textView_zan)).getText().toString());
		assertEquals("0", ((TextView) mine.findViewById(R.id.textView_pei)).getText().toString());
		assertTrue(server.store.content.praises.contains(me.id + ":" + theirs.id));
		// Tapping zan again in the grid withdraws the like on screen and on the server.
		zan.performClick();
		idleUntil(() -> !zan.isSelected() && "0".equals(zan.getText().toString()));
		assertFalse(server.store.content.praises.contains(me.id + ":" + theirs.id));
		contest.findViewById(R.id.raButton_leizhu).performClick();
		idleUntil(() -> leiZhuPage(contest) != null && SquareTest.texts(leiZhuPage(contest)).contains(me.nickName));
		// The 擂主 page lists only the user's own entries.
		assertFalse(SquareTest.texts(leiZhuPage(contest)).contains(rival.nickName));
		int shares = server.store.content.shares.size();
		// Sharing through the popup's weixin item must add a server share record whose videoId is
		// the contest id.
		contest.findViewById(R.id.imButton_fenxiang).performClick();
		popup().getContentView().findViewById(R.id.textView_weixin).performClick();
		idleUntil(() -> server.store.content.shares.size() > shares);
		assertEquals(String.valueOf(open), server.store.content.shares.get(shares).get("videoId").getAsString());
	}

	/** The 战况 cell of this user's entry in a contest screen. */
	private static View cell(CanYuLeiTaiActivity contest, Store.User user) {
		return (View) SquareTest.withText(contest.getWindow().getDecorView(), user.nickName).getParent().getParent().getParent();
	}

	@Test
	public void twoContestScreensKeepTheirOwnContest() throws Exception {
		int first = TestData.contest("甲擂台" + me.id, 10, "+1d");
		TestData.video(rival, "甲作品" + me.id, 1, first);
		int second = TestData.contest("乙擂台" + me.id, 20, "+1d");
		TestData.video(rival, "乙作品" + me.id, 1, second);
		MainActivity main = arena();
		CanYuLeiTaiActivity older = openContest(main, "甲擂台" + me.id);
		openContest(main, "乙擂台" + me.id);
		// After a second contest screen opens, both the take-video button and a grid tap on the
		// older screen must still carry the first contest's id.
		older.findViewById(R.id.relative_canyu_video).performClick();
		assertEquals(first, shadowOf(older).getNextStartedActivity().getIntExtra("competitionId", 0));
		View cell = cell(older, rival);
		GridView grid = (GridView) cell.getParent();
		grid.performItemClick(cell, grid.getPositionForView(cell), 0);
		assertEquals(first, shadowOf(older).getNextStartedActivity().getIntExtra("competitionId", 0));
	}

	@Test
	public void offlineTheListAndTheGridStayUsable() throws Exception {
		int open = TestData.contest("离线擂台" + me.id, 30, "+1d");
		TestData.video(rival, "离线作品" + me.id, 1, open);
		LoginTest.login(me.username, "pw");
		MainActivity main = arena();
		View cell = cell(openContest(main, "离线擂台" + me.id), rival);
		ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes getNetWorkStatus report NETWORK_NONE for the taps that
		// follow.
		shadowOf(manager).setActiveNetworkInfo(null);
		cell.findViewById(R.id.textView_zan).performClick();
		// Offline taps must leave the like and pei buttons enabled.
		assertTrue(cell.findViewById(R.id.textView_zan).isEnabled());
		cell.findViewById(R.id.textView_pei).performClick();
		assertTrue(cell.findViewById(R.id.textView_pei).isEnabled());
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.prListView_arena);
		ViewsTest.drag(list, 100, 900);
		// Advances the main looper clock by 100 ms so work posted by the drag runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// After the drag the list must not be stuck refreshing, and its text must not contain this
		// contest's name.
		assertFalse(list.isRefreshing());
		assertFalse(SquareTest.texts(list).contains("离线擂台" + me.id));
	}

	/** The 擂主 page: the contest's own entries of the user. */
	private static View leiZhuPage(CanYuLeiTaiActivity contest) {
		for (Fragment fragment : contest.getSupportFragmentManager().getFragments()) {
			// Matches the exact class. The result is null until that fragment is added, and also
			// while its view has not been created.
			if (fragment.getClass() == WoShiLeiZhuFragment.class) {
				return fragment.getView();
			}
		}
		return null;
	}

	@Test
	public void aFinishedContestRefusesLikesInTheGrid() throws Exception {
		int over = TestData.contest("结束擂台" + me.id, 50, "1000");
		TestData.video(rival, "结束作品" + me.id, 1, over);
		LoginTest.login(me.username, "pw");
		CanYuLeiTaiActivity contest = openContest(arena(), "结束擂台" + me.id);
		((View) SquareTest.withText(contest.getWindow().getDecorView(), rival.nickName).getParent().getParent().getParent())
				.findViewById(R.id.textView_zan).performClick();
		// Liking in a contest made with end time "1000" must be refused with this toast.
		assertEquals("该擂台已结束，不能点赞", ShadowToast.getTextOfLatestToast());
	}

	/** A finished contest that the user won, with a bounty to draw. */
	private int wonContest(String name, double bounty) {
		// Created with "+1d" so the entry can be added, then the JSON endTime is overwritten with
		// "1000", the value the finished-contest tests use.
		int over = TestData.contest(name + me.id, bounty, "+1d");
		Content.Video mine = TestData.video(me, name + "作品" + me.id, 1, over);
		// The rival's like on the user's own video.
		server.store.content.praises.add(rival.id + ":" + mine.id);
		// over - 1 relies on contest ids being 1-based positions in the competitions array.
		server.data.getAsJsonArray("competitions").get(over - 1).getAsJsonObject().addProperty("endTime", "1000");
		return over;
	}

	@Test
	public void theWinnerBindsWeixinAndDrawsTheBountyOnce() throws Exception {
		int over = wonContest("领奖擂台", 88);
		LoginTest.login(me.username, "pw");
		MainActivity main = arena();
		idleUntil(() -> popup() != null && popup().isShowing()
				&& popup().getContentView().findViewById(R.id.imButton_lingjiang) != null);
		// The bounty popup appears on its own once the arena loads and must name the ￥88 bounty.
		assertTrue(((TextView) popup().getContentView().findViewById(R.id.textView_dejiang_content)).getText().toString()
				.contains("￥88"));
		popup().getContentView().findViewById(R.id.imButton_lingjiang).performClick();
		// The first tap sends the user to LoginActivity with requestType 2 to bind weixin, since
		// me.wxAcc is not yet set.
		Intent bind = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), bind.getComponent().getClassName());
		assertEquals(2, bind.getIntExtra("requestType", 0));
		TestData.open(LoginActivity.class, bind);
		// Waits until the binding has set me.wxAcc to "local_weixin" and the bounty popup is
		// showing again.
		idleUntil(() -> "local_weixin".equals(me.wxAcc) && popup().getContentView().findViewById(R.id.imButton_lingjiang) != null
				&& popup().isShowing());
		popup().getContentView().findViewById(R.id.imButton_lingjiang).performClick();
		idleUntil(() -> popup().getContentView().findViewById(R.id.imButton_xuanyao) != null);
		// The second tap draws the bounty, and exactly one CompetitionsDB row for the contest is
		// saved locally.
		assertEquals(1, DataSupport.where("competitionId=?", String.valueOf(over)).find(CompetitionsDB.class).size());
		popup().dismiss();
		TestData.closeAll();
		arena();
		// The sleep and idle give a delayed popup the chance to appear before the final check that
		// the bounty is not offered again.
		Thread.sleep(300);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertTrue(popup() == null || popup().getContentView().findViewById(R.id.imButton_lingjiang) == null
				|| !popup().isShowing());
	}

	/** A finished contest that the logged-in user liked an entry of, with one like packet in its pool. */
	private int likedContest(String name) throws Exception {
		int over = TestData.contest(name + me.id, 66, "+1d");
		Content.Video entry = TestData.video(rival, name + "作品" + me.id, 1, over);
		server.store.content.praises.add(me.id + ":" + entry.id);
		server.data.getAsJsonArray("competitions").get(over - 1).getAsJsonObject().addProperty("endTime", "1000");
		// Set before login, so unlike the bounty test no binding screen comes before 领取.
		me.wxAcc = "local_weixin";
		LoginTest.login(me.username, "pw");
		arena();
		idleUntil(() -> popup() != null && popup().isShowing() && popup().getContentView().findViewById(R.id.imButton_lingqu) != null);
		popup().getContentView().findViewById(R.id.imButton_lingqu).performClick();
		return over;
	}

	@Test
	public void aLikerDrawsALikeRedPacket() throws Exception {
		int over = likedContest("红包擂台");
		idleUntil(() -> popup().getContentView().findViewById(R.id.textView_hongbao_xuanyao_jinbi) != null);
		// The drawn packet must show ￥8.8, and one RedpacketsDB row for the contest is saved.
		assertEquals("￥8.8", ((TextView) popup().getContentView().findViewById(R.id.textView_hongbao_xuanyao_jinbi)).getText().toString());
		assertEquals(1, DataSupport.where("competitionId=?", String.valueOf(over)).find(RedpacketsDB.class).size());
	}

	@Test
	public void aBountyAlreadyDrawnHereLetsTheLikePacketShow() throws Exception {
		// A local CompetitionsDB row marks the won contest's bounty as already drawn. likedContest
		// must still reach the 领取 button, which it waits for.
		CompetitionsDB drawn = new CompetitionsDB();
		drawn.setCompetitionId(wonContest("已领擂台", 77));
		drawn.save();
		likedContest("又一擂台");
	}

	@Test
	public void aLateLikerKeepsTakingPart() throws Exception {
		Content.Packet taken = new Content.Packet();
		taken.id = 100000;
		taken.type = 2;
		// size + 1 is the id the next contest will get, so likedContest's contest starts with this
		// drawn type-2 packet.
		taken.competitionId = server.data.getAsJsonArray("competitions").size() + 1;
		taken.userId = rival.id;
		taken.drawn = true;
		server.store.content.packets.add(taken);
		likedContest("抢完擂台");
		// With that packet taken, the popup must offer 继续参与.
		idleUntil(() -> SquareTest.texts(popup().getContentView()).contains("继续参与"));
	}
}
