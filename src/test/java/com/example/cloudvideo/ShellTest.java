/*
 * Robolectric tests of the app shell: the bottom tabs, the title bar's back and menu buttons, the
 * back key, the update prompt, the left menu, account settings, the about screen with feedback and
 * rating, and the news list. setUp gives each test a fresh stub-server user. A test logs in
 * through LoginTest when it needs a session, then checks both what the screens show and what the
 * stub server's store holds. The helpers title and started read the title bar text and the class
 * of the next started activity. idleUntil is used wherever a screen waits on an asynchronous
 * request.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.cloudvideo.db.UserInfoDB;
import com.example.cloudvideo.module.left.GuanYuActivity;
import com.example.cloudvideo.module.left.PingFenActivity;
import com.example.cloudvideo.module.left.YiJianFanKuiActivity;
import com.example.cloudvideo.module.left.ZhanHaoSettingActivity;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.module.login.RegisterNextActivity;
import com.example.cloudvideo.module.news.NewActivity;
import com.example.cloudvideo.module.search.SearchActivity;
import com.example.cloudvideo.module.video.VideoActivity;
import com.example.cloudvideo.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.Content;
import stubserver.Store;

@RunWith(AppTestRunner.class)
public class ShellTest {
	/**
	 * Fresh stub-server user for the current test, unique through the user-count suffix.
	 */
	private Store.User me;

	@Before
	public void setUp() {
		// The network and decoder setup runs before any screen opens in these tests.
		TestData.wifiAndDecoder();
		me = TestData.user("菜单用户" + server.store.users.size());
	}

	@After
	public void tearDown() throws Exception {
		TestData.closeAll();
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.textView_title)).getText().toString();
	}

	/**
	 * Takes the next queued started intent, so repeated calls read successive launches. It fails
	 * with a NullPointerException when nothing was started.
	 */
	private static String started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void tabsAskForLoginAndComeBackToTheTab() throws Exception {
		MainActivity main = StartAppTest.start();
		main.findViewById(R.id.radioButton_my).performClick();
		// The login screen is started for a result, which lets the test hand RESULT_OK back to the
		// main screen below.
		Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The tab must stay unchecked while login is pending, so a cancelled login does not leave
		// the tab selected.
		assertFalse(((RadioButton) main.findViewById(R.id.radioButton_my)).isChecked());
		// The session is created before the result is delivered, so the tab can show the user's
		// nickname as its title once it is checked.
		LoginTest.login(me.username, "pw");
		shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent());
		assertTrue(((RadioButton) main.findViewById(R.id.radioButton_my)).isChecked());
		assertEquals(me.nickName, title(main));
		TestData.finishRequests();
		main.findViewById(R.id.radioButton_arena).performClick();
		assertEquals("擂台", title(main));
	}

	private static void pressBack(Activity activity) {
		// Both halves of a real key press are sent, so back handling on either key down or key up
		// is exercised.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void titleBackAndTheBackKey() throws Exception {
		// The user id suffix keeps the title unique, so withText finds only this video's cover.
		Content.Video video = TestData.video(TestData.user("栏目作者"), "返回键测试" + me.id, 1, 0);
		final MainActivity main = StartAppTest.start();
		SquareTest.openFeed(main, video);
		// The feed's title names the video's column, and a back button is shown only inside the
		// feed.
		assertEquals("搞笑", title(main));
		assertEquals(View.VISIBLE, main.findViewById(R.id.imbutton_back).getVisibility());
		// The title back button returns to the square.
		main.findViewById(R.id.imbutton_back).performClick();
		assertEquals("广场", title(main));
		// The square settles before the same feed is opened again.
		ShadowLooper.idleMainLooper();
		SquareTest.openFeed(main, video);
		// The back key takes a different route from the title button. It ends on the screen titled
		// 言吧, where the menu button is shown.
		pressBack(main);
		assertEquals("言吧", title(main));
		assertEquals(View.VISIBLE, main.findViewById(R.id.imbutton_title_menu).getVisibility());
		// The first back press at that level only shows a toast and keeps the activity. The next
		// press finishes it.
		pressBack(main);
		assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		pressBack(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void theUpdateDialogAndTheTitleButtons() throws Exception {
		final CloudVideoApplication app = (CloudVideoApplication) RuntimeEnvironment.getApplication();
		// The update URL must be known before the main screen starts, because the prompt is
		// expected to appear during startup.
		idleUntil(() -> app.getUpdateUrl() != null);
		MainActivity main = StartAppTest.start();
		AlertDialog dialog = null;
		// Every shown dialog is scanned for the update title; if several match, the last one wins.
		for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown instanceof AlertDialog && "升级提示".equals(shadowOf((AlertDialog) shown).getTitle().toString())) {
				dialog = (AlertDialog) shown;
			}
		}
		// Confirming the update is expected to start an ACTION_VIEW intent.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
		main.findViewById(R.id.button_video).performClick();
		assertEquals(VideoActivity.class.getName(), started(main));
		main.findViewById(R.id.imButton_news).performClick();
		assertEquals(NewActivity.class.getName(), started(main));
		assertEquals(View.VISIBLE, main.findViewById(R.id.imButton_search).getVisibility());
		main.findViewById(R.id.imButton_search).performClick();
		assertEquals(SearchActivity.class.getName(), started(main));
	}

	@Test
	public void leftMenuLoggedOutAndIn() throws Exception {
		MainActivity main = StartAppTest.start();
		// Opening the left menu without a session shows the logged-out label and hides the exit
		// button.
		main.findViewById(R.id.imbutton_title_menu).performClick();
		assertEquals("未登录", ((TextView) main.findViewById(R.id.textView_userName)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.button_exit).getVisibility());
		main.findViewById(R.id.textView_userName).performClick();
		assertEquals(LoginActivity.class.getName(), started(main));
		// Logging in while the menu is already built must update the name label in place.
		LoginTest.login(me.username, "pw");
		assertEquals(me.nickName, ((TextView) main.findViewById(R.id.textView_userName)).getText().toString());
		main.findViewById(R.id.textView_zhanghao).performClick();
		assertEquals(ZhanHaoSettingActivity.class.getName(), started(main));
		main.findViewById(R.id.textView_xiugai_mima).performClick();
		Intent password = shadowOf(main).getNextStartedActivity();
		assertEquals(RegisterNextActivity.class.getName(), password.getComponent().getClassName());
		// The password-change entry reuses the registration step screen and selects its mode with
		// the "type" extra 3.
		assertEquals(3, password.getIntExtra("type", 0));
		main.findViewById(R.id.textView_guanyu).performClick();
		assertEquals(GuanYuActivity.class.getName(), started(main));
		// The confirm dialog's positive button logs out. The test then waits until the stored
		// LOGIN_USER entry is cleared, and the menu and title reset.
		main.findViewById(R.id.button_exit).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleUntil(() -> SPUtils.getInstance(main).getData("LOGIN_USER") == null);
		assertEquals("未登录", ((TextView) main.findViewById(R.id.textView_userName)).getText().toString());
		assertEquals("言吧", title(main));
	}

	@Test
	public void accountSettingsAreSavedAndShownInTheMenu() throws Exception {
		// The session exists before the main screen starts, so its menu already belongs to the
		// user.
		LoginTest.login(me.username, "pw");
		MainActivity main = StartAppTest.start();
		// The settings screen is opened directly, with no intent, and is expected to prefill the
		// current nickname.
		final ZhanHaoSettingActivity settings = TestData.open(ZhanHaoSettingActivity.class, null);
		assertEquals(me.nickName, ((TextView) settings.findViewById(R.id.edit_nicheng)).getText().toString());
		LoginTest.type(settings, R.id.edit_nicheng, "新名字" + me.id);
		LoginTest.type(settings, R.id.edit_qianming, "新签名");
		settings.findViewById(R.id.radioButton_nv).performClick();
		settings.findViewById(R.id.button_save).performClick();
		LoginTest.waitFinished(settings);
		// The save request changes the user object held in the stub server's store, so the fields
		// of me show what the server received.
		assertEquals("新名字" + me.id, me.nickName);
		assertEquals(2, me.gender);
		assertEquals("新签名", me.remark);
		// The local LitePal row for this user must carry the new nickname as well.
		UserInfoDB row = DataSupport.where("userId=?", String.valueOf(me.id)).find(UserInfoDB.class).get(0);
		assertEquals("新名字" + me.id, row.getNickName());
		// The still-running main screen's menu label picks up the new name.
		assertEquals("新名字" + me.id, ((TextView) main.findViewById(R.id.textView_userName)).getText().toString());
	}

	@Test
	public void aboutChecksUpdatesTakesFeedbackAndRates() throws Exception {
		final GuanYuActivity about = TestData.open(GuanYuActivity.class, null);
		// A check against the server's current version shows a dialog.
		about.findViewById(R.id.button_update_version).performClick();
		idleUntil(() -> ShadowAlertDialog.getLatestDialog() != null);
		// The server's version is set to "1.0" so the app reports that no update is needed. The
		// finally block puts the old value back, because this server data is shared with later
		// tests.
		String latest = server.data.getAsJsonObject("version").get("version").getAsString();
		server.data.getAsJsonObject("version").addProperty("version", "1.0");
		try {
			about.findViewById(R.id.button_update_version).performClick();
			LoginTest.waitToast("您已经是最新版本，不需要升级！");
		} finally {
			server.data.getAsJsonObject("version").addProperty("version", latest);
		}
		about.findViewById(R.id.textView_yijian_fankui).performClick();
		final YiJianFanKuiActivity feedback = TestData.open(YiJianFanKuiActivity.class, shadowOf(about).getNextStartedActivity());
		// Empty feedback is rejected with a toast.
		feedback.findViewById(R.id.textView_baocun).performClick();
		assertEquals("请输入您对言值的意见或者建议", ShadowToast.getTextOfLatestToast());
		// The current size is the index where the new advice will land.
		int advices = server.store.content.advices.size();
		LoginTest.type(feedback, R.id.editText_yijian, "希望多些音乐视频");
		feedback.findViewById(R.id.textView_baocun).performClick();
		LoginTest.waitToast("提交成功，谢谢您的支持！");
		assertEquals("希望多些音乐视频", server.store.content.advices.get(advices).get("content").getAsString());
		about.findViewById(R.id.textView_qu_pingfen).performClick();
		PingFenActivity rate = TestData.open(PingFenActivity.class, shadowOf(about).getNextStartedActivity());
		// The rating screen launches the market link for this package and finishes at once.
		assertEquals("market://details?id=com.example.cloudvideo", shadowOf(rate).getNextStartedActivity().getDataString());
		assertTrue(rate.isFinishing());
	}

	@Test
	public void newsListsTheLettersAndClearsThem() throws Exception {
		Store.User fan = TestData.user("粉丝" + me.id);
		LoginTest.login(me.username, "pw");
		// Follow entries are strings of the form followerId:followedId, so this makes the fan
		// follow me.
		server.store.content.follows.add(fan.id + ":" + me.id);
		Content.Letter letter = TestData.letter(fan, me, 2);
		final NewActivity news = TestData.open(NewActivity.class, new Intent().putExtra("type", 0));
		idleUntil(() -> SquareTest.texts(news.getWindow().getDecorView()).contains(fan.nickName));
		assertTrue(SquareTest.texts(news.getWindow().getDecorView()).contains("关注了"));
		// Clearing must empty the screen and delete the letter from the server store.
		news.findViewById(R.id.textView_qingkong).performClick();
		idleUntil(() -> SquareTest.texts(news.getWindow().getDecorView()).contains("暂无消息"));
		assertFalse(server.store.content.letters.contains(letter));
	}
}
