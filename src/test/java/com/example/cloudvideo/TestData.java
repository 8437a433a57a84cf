package com.example.cloudvideo;

import static com.example.cloudvideo.AppTestRunner.server;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.cloudvideo.bean.VideoHiddenStatus;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import stubserver.Content;
import stubserver.Store;

/** What other users left on the server before a test, and the device's network and decoder (the host's part). */
public class TestData {
	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
	private static final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	/** Builds and shows an activity; closeAll ends it, as the user leaving stops its playback. */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	/** How many videos the device is playing now. */
	static int playing() {
		int n = 0;
		for (MediaPlayer player : players) {
			n += shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED ? 1 : 0;
		}
		return n;
	}

	/** Lets the requests still on their way come back, as they would before the user leaves. */
	static void finishRequests() throws InterruptedException {
		long deadline = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < deadline) {
			boolean sending = false;
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				sending |= "HttpUtils".equals(thread.getName());
			}
			if (!sending) {
				break;
			}
			Thread.sleep(10);
		}
		ShadowLooper.idleMainLooper();
	}

	static void closeAll() throws InterruptedException {
		finishRequests();
		VideoHiddenStatus stop = new VideoHiddenStatus();
		stop.setBiaoji("all");
		stop.setStatus(1);
		EventBus.getDefault().post(stop);
		// The device's decoder plays each video to its end; Robolectric's clock stands still, so end them here.
		for (MediaPlayer player : players) {
			if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) {
				shadowOf(player).invokeCompletionListener();
			}
		}
		players.clear();
		for (ActivityController<?> controller : opened) {
			controller.pause().stop().destroy();
		}
		opened.clear();
	}

	static Store.User user(String nickName) {
		Store.User user = LoginTest.phoneUser(LoginTest.newPhone(), "pw");
		user.nickName = nickName;
		return user;
	}

	static Content.Video video(Store.User owner, String name, int columnId, int competitionId) {
		Content.Video video = new Content.Video();
		video.id = server.store.content.videos.size() + 1000;
		video.userId = owner.id;
		video.name = name;
		video.competitionId = competitionId;
		video.createTime = System.currentTimeMillis();
		video.url = server.getServerUrl() + "files/" + name + ".mp4";
		video.columnIds.add(columnId);
		server.store.content.videos.add(video);
		return video;
	}

	/** A letter on the server for the news list: type 1 a comment, 2 a follow. */
	static Content.Letter letter(Store.User from, Store.User to, int type) {
		Content.Letter letter = new Content.Letter();
		letter.toUserId = to.id;
		letter.fromUserId = from.id;
		letter.type = type;
		letter.createTime = System.currentTimeMillis();
		server.store.content.letters.add(letter);
		return letter;
	}

	/** A contest the staff enter in the server's data; endTime is epoch ms or "+Nd". */
	static int contest(String name, double bounty, String endTime) {
		com.google.gson.JsonArray contests = server.data.getAsJsonArray("competitions");
		com.google.gson.JsonObject contest = new com.google.gson.JsonObject();
		int id = contests.size() + 1;
		contest.addProperty("id", id);
		contest.addProperty("name", name);
		contest.addProperty("bounty", bounty);
		contest.addProperty("img", "");
		contest.addProperty("endTime", endTime);
		contest.addProperty("likePackets", 1);
		contest.addProperty("likePacketPool", 8.8);
		contests.add(contest);
		return id;
	}

	/** Wifi, and a decoder that plays any video for 10 seconds. */
	static void wifiAndDecoder() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(player);
			}
		});
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(10000, 0);
			}
		});
	}
}
