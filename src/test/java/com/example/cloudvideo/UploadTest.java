/*
 * Tests posting a video through VideoActivity and VideoUploadActivity against the stub server.
 * setUp enables wifi and the media decoder hooks, registers this test on the default EventBus to
 * record String events, and writes a small temp file that stands for the recorded clip. tearDown
 * unregisters and closes everything TestData opened. pick() drives the post screen's file picker,
 * returns the temp file as the picked result, and opens the upload screen that was requested. The
 * tests then check the stored video record, a contest entry with its event and counts, and the
 * login, name, back-key and missing-file checks.
 */
package com.example.cloudvideo;

import static com.example.cloudvideo.AppTestRunner.idleUntil;
import static com.example.cloudvideo.AppTestRunner.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.example.cloudvideo.module.arena.activity.CanYuLeiTaiActivity;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.module.video.VideoActivity;
import com.example.cloudvideo.module.video.VideoUploadActivity;
import com.example.cloudvideo.view.TagCloudLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import stubserver.Content;
import stubserver.Store;

@RunWith(AppTestRunner.class)
public class UploadTest {
	/**
	 * Receives every String posted on the default bus while this instance is registered; the
	 * contest test looks for the contest id here.
	 */
	private final List<String> posted = new ArrayList<String>();
	private File videoFile;

	/**
	 * A String parameter subscribes this method to every String event, whatever its sender.
	 */
	@Subscribe
	public void onEvent(String text) {
		posted.add(text);
	}

	@Before
	public void setUp() throws Exception {
		// Must run before any activity opens, so connectivity reports wifi and each MediaPlayer is
		// tracked for closeAll.
		TestData.wifiAndDecoder();
		EventBus.getDefault().register(this);
		// The clip's bytes are "a recorded clip", which postAVideo later reads back from the
		// server byte for byte.
		videoFile = File.createTempFile("clip", ".mp4");
		FileOutputStream out = new FileOutputStream(videoFile);
		out.write("a recorded clip".getBytes("UTF-8"));
		out.close();
	}

	@After
	public void tearDown() throws Exception {
		// The default bus outlives this test object; without unregistering, each finished test
		// instance would keep receiving events.
		EventBus.getDefault().unregister(this);
		TestData.closeAll();
	}

	/** The post screen, a picked file, and the upload screen it opens. */
	private VideoUploadActivity pick(Intent start) throws Exception {
		VideoActivity video = TestData.open(VideoActivity.class, start);
		video.findViewById(R.id.button_pick).performClick();
		// The post screen must ask for a GET_CONTENT picker for a result; its intent is reused to
		// deliver the answer.
		Intent picker = shadowOf(video).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		shadowOf(video).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(videoFile)));
		Intent upload = shadowOf(video).getNextStartedActivityForResult().intent;
		// The post screen resolves the Uri to the file's absolute path and passes it to the upload
		// screen as videoPath.
		assertEquals(videoFile.getAbsolutePath(), upload.getStringExtra("videoPath"));
		final VideoUploadActivity activity = TestData.open(VideoUploadActivity.class, upload);
		// Both the thumbnail strip and the tag cloud must be filled, because callers index into
		// them straight away.
		idleUntil(() -> ((ViewGroup) activity.findViewById(R.id.linearlayout_select)).getChildCount() > 0
				&& ((ViewGroup) activity.findViewById(R.id.tagCloudLayout)).getChildCount() > 0);
		return activity;
	}

	@Test
	public void postAVideoFromTheMainScreen() throws Exception {
		Store.User user = TestData.user("上传者" + server.store.users.size());
		LoginTest.login(user.username, "pw");
		MainActivity main = StartAppTest.start();
		main.findViewById(R.id.button_video).performClick();
		Intent start = shadowOf(main).getNextStartedActivity();
		// The main screen's video button opens the post screen with requestType 1.
		assertEquals(1, start.getIntExtra("requestType", 0));
		VideoUploadActivity upload = pick(start);
		ViewGroup thumbnails = (ViewGroup) upload.findViewById(R.id.linearlayout_select);
		assertEquals(3, thumbnails.getChildCount());
		// Picks the second of the three generated thumbnails.
		thumbnails.getChildAt(1).performClick();
		TagCloudLayout tags = (TagCloudLayout) upload.findViewById(R.id.tagCloudLayout);
		assertEquals("唱歌", ((android.widget.TextView) tags.getChildAt(2)).getText().toString());
		// Clicking tag 2 selects it, and clicking tag 0 twice returns that tag to its starting
		// state; the stored record then holds the single column id 2.
		tags.getChildAt(2).performClick();
		tags.getChildAt(0).performClick();
		tags.getChildAt(0).performClick();
		LoginTest.type(upload, R.id.edit_video_name, "我的新歌" + user.id);
		// Uploading with the gk button must store a video whose secret flag is false.
		upload.findViewById(R.id.button_upload_gk).performClick();
		LoginTest.waitFinished(upload);
		assertEquals("视频上传成功", ShadowToast.getTextOfLatestToast());
		// The newest stored video is the last one in the list, which is the one just uploaded.
		Content.Video video = server.store.content.videos.get(server.store.content.videos.size() - 1);
		assertEquals("我的新歌" + user.id, video.name);
		assertEquals(user.id, video.userId);
		assertFalse(video.secret);
		assertEquals("[2]", video.columnIds.toString());
		assertTrue(video.url.startsWith(server.getServerUrl() + "files/"));
		// Fetches the stored file from the server URL, proving that the clip's content itself was
		// uploaded.
		assertEquals("a recorded clip", new String(java.net.URI.create(video.url).toURL().openStream().readAllBytes(), "UTF-8"));
	}

	@Test
	public void enterAContestPrivately() throws Exception {
		Store.User user = TestData.user("参赛者" + server.store.users.size());
		// An end time of "+1d" keeps the contest open during the test.
		int contest = TestData.contest("上传擂台" + user.id, 10, "+1d");
		// Another user's earlier entry, so a successful upload brings the contest's count to 2.
		TestData.video(TestData.user("先来的"), "先来的作品", 1, contest);
		LoginTest.login(user.username, "pw");
		final CanYuLeiTaiActivity page = ArenaTest.openContest(ArenaTest.arena(), "上传擂台" + user.id);
		page.findViewById(R.id.relative_canyu_video).performClick();
		VideoUploadActivity upload = pick(shadowOf(page).getNextStartedActivity());
		// When the upload screen is opened from a contest page, the sm button is hidden.
		assertEquals(android.view.View.GONE, upload.findViewById(R.id.button_upload_sm).getVisibility());
		LoginTest.type(upload, R.id.edit_video_name, "参赛作品" + user.id);
		upload.findViewById(R.id.button_upload_gk).performClick();
		LoginTest.waitFinished(upload);
		Content.Video video = server.store.content.videos.get(server.store.content.videos.size() - 1);
		assertEquals(contest, video.competitionId);
		// After the upload, the contest id must have been posted as a String event.
		assertTrue(posted.contains(String.valueOf(contest)));
		// Waits until the tab label counts both the earlier entry and the new one.
		idleUntil(() -> "战况(2)".equals(((TextView) page.findViewById(R.id.raButton_zhankuang)).getText().toString()));
		// Lets the pending HttpUtils requests return before the grid is counted.
		TestData.finishRequests();
		// The GridView is the second child of prGridView_spq; its count is 2, the same as the tab
		// label.
		assertEquals(2, ((GridView) ((ViewGroup) page.findViewById(R.id.prGridView_spq)).getChildAt(1)).getCount());
	}

	@Test
	public void mistakesTheUploadChecks() throws Exception {
		VideoUploadActivity upload = pick(new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class));
		// No login has happened in this test yet, so the sm button sends the user to
		// LoginActivity.
		upload.findViewById(R.id.button_upload_sm).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(upload).getNextStartedActivity().getComponent().getClassName());
		Store.User user = TestData.user("粗心" + server.store.users.size());
		LoginTest.login(user.username, "pw");
		upload.findViewById(R.id.button_upload_sm).performClick();
		// Once logged in, an empty name field is refused with a toast before any upload.
		assertEquals("请输入视频名称", ShadowToast.getTextOfLatestToast());
		// The back key asks for confirmation; its positive button must finish the activity.
		upload.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("是否放弃上传该段视频", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		LoginTest.waitFinished(upload);

		// This intent carries no videoPath, so the screen must show the "video does not exist"
		// dialog, and confirming that dialog finishes it.
		final VideoUploadActivity missing = TestData.open(VideoUploadActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), VideoUploadActivity.class));
		idleUntil(() -> ShadowAlertDialog.getLatestDialog() != null
				&& "视频不存在!".equals(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString()));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		LoginTest.waitFinished(missing);
	}
}
