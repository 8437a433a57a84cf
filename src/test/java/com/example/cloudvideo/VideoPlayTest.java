/*
 * Tests the video detail screen, VideoPlayActivity, with data placed in the stub server. setUp
 * enables wifi and the decoder hooks, registers for like events, creates an author and a viewer,
 * and logs in as the viewer. As a result, likes, hates, favourites, reports and shares are all
 * stored under viewer.id. open() passes the video id and an optional contest id, then waits until
 * the video's name is shown. The tests cover a decoder failure, the counts and comments, each
 * action on the detail screen checked against the server's store, and a finished contest that
 * refuses likes.
 */
package com.example.cloudvideo;

import static com.example.cloudvideo.AppTestRunner.idleUntil;
import static com.example.cloudvideo.AppTestRunner.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.cloudvideo.bean.ZhanKuangDianZanBean;
import com.example.cloudvideo.module.VideoPlayActivity;
import com.example.cloudvideo.module.my.activity.UserInfoActivity;
import com.example.cloudvideo.module.square.activity.PingLunActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import stubserver.Content;
import stubserver.Store;

@RunWith(AppTestRunner.class)
public class VideoPlayTest {
	/**
	 * Receives each like event posted on the default bus while this instance is registered;
	 * cleared only by a new test instance.
	 */
	private final List<ZhanKuangDianZanBean> likes = new ArrayList<ZhanKuangDianZanBean>();
	private Store.User author, viewer;

	@Subscribe
	public void onEvent(ZhanKuangDianZanBean like) {
		likes.add(like);
	}

	@Before
	public void setUp() throws Exception {
		TestData.wifiAndDecoder();
		EventBus.getDefault().register(this);
		// Appends the current user count to each nickname, so that names from different tests
		// differ.
		author = TestData.user("导演" + server.store.users.size());
		viewer = TestData.user("观众" + server.store.users.size());
		LoginTest.login(viewer.username, "pw");
	}

	@After
	public void tearDown() throws Exception {
		EventBus.getDefault().unregister(this);
		TestData.closeAll();
	}

	private VideoPlayActivity open(Content.Video video, int competitionId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("videoId", video.id);
		// The contest id is added only when it is positive, so 0 opens an ordinary video without a
		// contest.
		if (competitionId > 0) {
			intent.putExtra("competitionId", competitionId);
		}
		final VideoPlayActivity play = TestData.open(VideoPlayActivity.class, intent);
		// The name appearing marks that the detail request has returned and been displayed.
		idleUntil(() -> video.name.equals(((TextView) play.findViewById(R.id.textView_video_name)).getText().toString()));
		return play;
	}

	@Test
	public void anUnreadableVideoSaysSoAndTheDetailStays() throws Exception {
		Content.Video video = TestData.video(author, "坏片" + author.id, 1, 0);
		// ShadowMediaPlayer throws this IOException when a player is given this video's URL as its
		// data source.
		ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(video.url)),
				new IOException("unreadable"));
		final VideoPlayActivity play = open(video, 0);
		// The failure shows a toast, and the play button stays visible instead of hiding.
		idleUntil(() -> "视频加载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, play.findViewById(R.id.imageView_play).getVisibility());
	}

	@Test
	public void detailShowsTheVideoWithItsCountsAndComments() throws Exception {
		Content.Video video = TestData.video(author, "详情" + author.id, 1, 0);
		// Praises are stored as "userId:videoId"; this single entry by the author makes the like
		// count "1".
		server.store.content.praises.add(author.id + ":" + video.id);
		for (int i = 0; i < 4; i++) {
			Content.Comment comment = new Content.Comment();
			// Ids are 9000 + videoId*10 + i, so video 1003 gets comments 19030 to 19033; these
			// stay distinct for up to ten comments per video.
			comment.id = 9000 + video.id * 10 + i;
			comment.videoId = video.id;
			comment.userId = author.id;
			comment.content = "第" + i + "个评论";
			comment.createTime = System.currentTimeMillis();
			server.store.content.comments.add(comment);
		}
		final VideoPlayActivity play = open(video, 0);
		assertEquals(author.nickName, ((TextView) play.findViewById(R.id.textView_userName)).getText().toString());
		assertEquals("1", ((TextView) play.findViewById(R.id.button_zan)).getText().toString());
		assertEquals("4", ((TextView) play.findViewById(R.id.button_pinglun)).getText().toString());
		assertTrue(SquareTest.texts(play.findViewById(R.id.listview_all_pinglun)).contains("个评论"));
		// For a video outside any contest, the pei button is hidden and playback has started, so
		// the play image is hidden too.
		assertEquals(View.GONE, play.findViewById(R.id.button_pei).getVisibility());
		assertEquals(View.GONE, play.findViewById(R.id.imageView_play).getVisibility());
		play.findViewById(R.id.button_pinglun).performClick();
		Intent comment = shadowOf(play).getNextStartedActivity();
		assertEquals(PingLunActivity.class.getName(), comment.getComponent().getClassName());
		PingLunActivity pingLun = TestData.open(PingLunActivity.class, comment);
		LoginTest.type(pingLun, R.id.edit_pinglun, "看完了");
		pingLun.findViewById(R.id.button_pinglun).performClick();
		LoginTest.waitToast("评论成功");
		// Posting from the comment screen must raise the detail screen's count from 4 to 5.
		idleUntil(() -> "5".equals(((TextView) play.findViewById(R.id.button_pinglun)).getText().toString()));
		play.findViewById(R.id.cImageView_head).performClick();
		assertEquals(UserInfoActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void likeHateFavouriteReportAndShareFromTheDetail() throws Exception {
		// The video is entered in contest 1 and opened with that contest id, which shows the pei
		// button.
		Content.Video video = TestData.video(author, "擂台作品" + author.id, 1, 1);
		final VideoPlayActivity play = open(video, 1);
		final TextView zan = (TextView) play.findViewById(R.id.button_zan);
		final TextView pei = (TextView) play.findViewById(R.id.button_pei);
		zan.performClick();
		// Requests return asynchronously, so the test waits for the selected state instead of
		// checking right after the click.
		idleUntil(() -> zan.isSelected());
		assertEquals("1", zan.getText().toString());
		// The first like event carries this video's id and the new praise count of 1.
		assertEquals(video.id, likes.get(0).getVideoId());
		assertEquals(1, likes.get(0).getPraiseNumber());
		pei.performClick();
		idleUntil(() -> pei.isSelected());
		// Hates are stored as "viewerId:videoId"; a second click must remove the entry again.
		assertTrue(server.store.content.hates.contains(viewer.id + ":" + video.id));
		pei.performClick();
		idleUntil(() -> !pei.isSelected());
		assertFalse(server.store.content.hates.contains(viewer.id + ":" + video.id));
		play.findViewById(R.id.imButton_more).performClick();
		// The more button opens a PopupWindow, and its items are clicked through the content view.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.textView_shoucang).performClick();
		LoginTest.waitToast("收藏成功");
		assertTrue(server.store.content.collects.contains(viewer.id + ":" + video.id));
		// Counts are taken before each click, and the test waits for growth, because the request
		// completes later.
		int reports = server.store.content.reports.size();
		play.findViewById(R.id.imButton_more).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.textView_jubao).performClick();
		idleUntil(() -> server.store.content.reports.size() > reports);
		int shares = server.store.content.shares.size();
		play.findViewById(R.id.imButton_fenxiang).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.textView_qq_kongjian).performClick();
		idleUntil(() -> server.store.content.shares.size() > shares);
		// Sharing through the clicked item is recorded with shareType "4".
		assertEquals("4", server.store.content.shares.get(shares).get("shareType").getAsString());
	}

	@Test
	public void aFinishedContestRefusesLikes() throws Exception {
		Content.Video video = TestData.video(author, "已结束" + author.id, 1, 2);
		// An endTime of epoch ms 1000 lies long in the past, so the contest at index 1 counts as
		// finished.
		server.data.getAsJsonArray("competitions").get(1).getAsJsonObject().addProperty("endTime", "1000");
		try {
			final VideoPlayActivity play = open(video, 2);
			play.findViewById(R.id.button_zan).performClick();
			LoginTest.waitToast("擂台已结束");
			// The refusal must happen before any praise is stored for the viewer.
			assertFalse(server.store.content.praises.contains(viewer.id + ":" + video.id));
		} finally {
			// The contest is reset to "+3d" even when the test fails, so later tests see it open.
			server.data.getAsJsonArray("competitions").get(1).getAsJsonObject().addProperty("endTime", "+3d");
		}
	}
}
