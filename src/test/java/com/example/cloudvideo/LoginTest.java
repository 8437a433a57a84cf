/*
 * Walks the login, registration, password reset and change, social login and agreement screens
 * through Robolectric against the shared stub server, whose user list and SMS codes the tests seed
 * and read directly. Helpers build an activity, type into its fields, click, and then idle until
 * it finishes or a given toast shows. Results are checked in the LOGIN_USER and LOGIN_TYPE
 * preferences, LitePal rows, the server store and the objects this instance receives on EventBus.
 * Form checks that need no server raise their toast at once, while server refusals must be waited
 * for.
 */
package com.example.cloudvideo;

import static com.example.cloudvideo.AppTestRunner.idleUntil;
import static com.example.cloudvideo.AppTestRunner.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.example.cloudvideo.db.UserInfoDB;
import com.example.cloudvideo.module.BannerWebActivity;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.module.login.RegisterActivity;
import com.example.cloudvideo.module.login.RegisterNextActivity;
import com.example.cloudvideo.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import stubserver.Store;

@RunWith(AppTestRunner.class)
public class LoginTest {
	/**
	 * Static, so numbers keep climbing across tests and each test gets a phone the shared server
	 * store has not seen.
	 */
	private static int phones = 0;
	/**
	 * Filled by the two subscribers while this instance is registered; tests read the first object
	 * posted.
	 */
	private final List<Object> events = new ArrayList<Object>();

	@Subscribe
	public void onEvent(UserInfoDB user) {
		events.add(user);
	}

	@Subscribe
	public void onEvent(Map<String, String> map) {
		events.add(map);
	}

	/**
	 * Registering per test and unregistering after keeps an earlier test instance from collecting
	 * later posts.
	 */
	@Before
	public void register() {
		EventBus.getDefault().register(this);
	}

	@After
	public void unregister() {
		EventBus.getDefault().unregister(this);
	}

	static String newPhone() {
		// Seven fixed digits plus a zero-padded counter give eleven digits; the first call returns
		// 13900000001.
		return "1390000" + String.format("%04d", ++phones);
	}

	/** A phone account on the server, as registration leaves it. */
	static Store.User phoneUser(String phone, String password) {
		Store.User user = new Store.User();
		// Ids follow the list size, so the first user added to an empty store gets 1.
		user.id = server.store.users.size() + 1;
		user.username = phone;
		user.password = password;
		// The nickname keeps the digits after the first seven, so 13900000001 gives 用户0001.
		user.nickName = "用户" + phone.substring(7);
		// Added straight to the store, so the account exists without registration, and the
		// returned object is the one the store holds.
		server.store.users.add(user);
		return user;
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/**
	 * idleUntil keeps running posted work until the activity calls finish, so callers can then
	 * assert on results set before finishing.
	 */
	static void waitFinished(final Activity activity) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	/**
	 * Used for toasts raised after a server reply, which appear only once the looper has run the
	 * response.
	 */
	static void waitToast(final String text) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * Holds the logged-in user's id as a string, as the tests compare it with
	 * String.valueOf(user.id); null means nobody is logged in.
	 */
	static String loggedIn() {
		return SPUtils.getInstance(RuntimeEnvironment.getApplication()).getData("LOGIN_USER");
	}

	/** Logs the user in through the login screen. */
	static void login(String phone, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edit_user_name, phone);
		type(login, R.id.edit_passwrod, password);
		click(login, R.id.button_login);
		waitFinished(login);
	}

	@Test
	public void phoneLoginStoresTheUser() throws Exception {
		String phone = newPhone();
		Store.User user = phoneUser(phone, "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edit_user_name, phone);
		type(login, R.id.edit_passwrod, "secret1");
		click(login, R.id.button_login);
		waitFinished(login);
		// The screen finishes with RESULT_OK and stores the server user id; LOGIN_TYPE 0 marks the
		// phone login, beside 1, 2 and 3 for the social buttons tested below.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(String.valueOf(user.id), loggedIn());
		assertEquals("0", SPUtils.getInstance(login).getData("LOGIN_TYPE"));
		List<UserInfoDB> rows = DataSupport.where("userId=?", String.valueOf(user.id)).find(UserInfoDB.class);
		assertEquals(user.nickName, rows.get(0).getNickName());
		// The first object posted on the bus during the login is the stored user.
		assertEquals(user.nickName, ((UserInfoDB) events.get(0)).getNickName());
	}

	@Test
	public void loginFormChecksAndServerRefusal() throws Exception {
		String phone = newPhone();
		phoneUser(phone, "right");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// These three checks are asserted straight after each click without waiting, so they run
		// before any request: empty phone, a seven-digit phone, then an empty password, in that
		// order.
		click(login, R.id.button_login);
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.edit_user_name, "1390000");
		click(login, R.id.button_login);
		assertEquals("手机号不合法", ShadowToast.getTextOfLatestToast());
		type(login, R.id.edit_user_name, phone);
		click(login, R.id.button_login);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		// A wrong password for a known phone, and then an unknown phone, are refused by the
		// server, so these toasts need waiting for.
		type(login, R.id.edit_passwrod, "wrong");
		click(login, R.id.button_login);
		waitToast("密码错误");
		type(login, R.id.edit_user_name, newPhone());
		click(login, R.id.button_login);
		waitToast("该用户不存在");
		// Neither refusal finishes the screen or saves a login.
		assertFalse(login.isFinishing());
		assertNull(loggedIn());
	}

	@Test
	public void socialLoginsFindTheSameAccountAgain() throws Exception {
		// Parallel arrays pair each button with the LOGIN_TYPE it must store.
		int[] buttons = { R.id.button_xinlang, R.id.button_qq, R.id.button_weixin };
		String[] types = { "3", "1", "2" };
		for (int i = 0; i < buttons.length; i++) {
			String first = null;
			// Two rounds per provider; the second must land on the account the first round
			// produced, so a repeat social login finds it again.
			for (int round = 0; round < 2; round++) {
				LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
				click(login, buttons[i]);
				waitFinished(login);
				assertEquals(types[i], SPUtils.getInstance(login).getData("LOGIN_TYPE"));
				if (first == null) {
					first = loggedIn();
				}
				assertEquals(first, loggedIn());
			}
			// The stored id parses as a server user id whose loginType equals the stored type and
			// which has a nickname.
			Store.User user = server.store.user(Integer.parseInt(first));
			assertEquals(Integer.parseInt(types[i]), user.loginType);
			assertNotNull(user.nickName);
		}
	}

	@Test
	public void socialLoginNeedsTheAgreement() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((CheckBox) login.findViewById(R.id.checkbox_argee_xieyi)).setChecked(false);
		// With the agreement unchecked, the click only toasts and the screen stays open.
		click(login, R.id.button_qq);
		assertEquals("请同意用户协议", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void weixinBindingPostsTheOpenId() {
		// requestType 2 makes the screen finish during setup and post a map carrying the openId,
		// with no button pressed.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("requestType", 2);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		assertTrue(login.isFinishing());
		assertEquals("local_weixin", ((Map<?, ?>) events.get(0)).get("openId"));
	}

	@Test
	public void registerThenLoggedIn() throws Exception {
		// Seeded with 1 so the later 0 shows that registering overwrote the earlier login type.
		SPUtils.getInstance(RuntimeEnvironment.getApplication()).saveData("LOGIN_TYPE", "1");
		String phone = newPhone();
		RegisterActivity register = Robolectric
				.buildActivity(RegisterActivity.class, new Intent().putExtra("type", 1)).setup().get();
		type(register, R.id.edit_phone, phone);
		click(register, R.id.button_get_code);
		waitToast("验证码已发送");
		// The code is read from the store, where the get-code request recorded it for this phone.
		type(register, R.id.edit_code, server.store.smsCodes.get(phone));
		click(register, R.id.button_next);
		// The next screen is started for result once the code check returns; peek waits without
		// consuming it, and the following get takes it.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(register).peekNextStartedActivityForResult() != null;
			}
		});
		Intent next = shadowOf(register).getNextStartedActivityForResult().intent;
		assertEquals(phone, next.getStringExtra("phone"));
		// Robolectric does not launch started activities, so the captured intent builds the second
		// form by hand.
		RegisterNextActivity form = Robolectric.buildActivity(RegisterNextActivity.class, next).setup().get();
		type(form, R.id.edit_nicheng, "新人");
		type(form, R.id.edit_passwrod_one, "pw123");
		type(form, R.id.edit_passwrod_two, "pw123");
		click(form, R.id.textView_wancheng);
		waitFinished(form);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		Store.User user = server.store.user(Integer.parseInt(loggedIn()));
		assertEquals(phone, user.username);
		assertEquals("新人", user.nickName);
		assertEquals("0", SPUtils.getInstance(form).getData("LOGIN_TYPE"));
		// Returning RESULT_OK to the first screen must make it finish with RESULT_OK too.
		shadowOf(register).receiveResult(next, Activity.RESULT_OK, new Intent());
		assertTrue(register.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
	}

	@Test
	public void registerRefusesAKnownPhoneAndAWrongCode() throws Exception {
		String phone = newPhone();
		phoneUser(phone, "x");
		RegisterActivity register = Robolectric
				.buildActivity(RegisterActivity.class, new Intent().putExtra("type", 1)).setup().get();
		type(register, R.id.edit_phone, phone);
		click(register, R.id.button_get_code);
		waitToast("该手机号已注册");
		type(register, R.id.edit_phone, newPhone());
		// A fresh phone with a code never requested is refused, and no next screen is started.
		type(register, R.id.edit_code, "0000");
		click(register, R.id.button_next);
		waitToast("验证码错误");
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void forgottenPasswordIsReset() throws Exception {
		String phone = newPhone();
		Store.User user = phoneUser(phone, "old");
		RegisterActivity register = Robolectric
				.buildActivity(RegisterActivity.class, new Intent().putExtra("type", 2)).setup().get();
		type(register, R.id.edit_phone, phone);
		click(register, R.id.button_get_code);
		waitToast("验证码已发送");
		// Builds the intent the first screen would pass, carrying phone, stored code and type 2,
		// so the reset form is driven directly.
		Intent next = new Intent().putExtra("phone", phone).putExtra("code", server.store.smsCodes.get(phone))
				.putExtra("type", 2);
		RegisterNextActivity form = Robolectric.buildActivity(RegisterNextActivity.class, next).setup().get();
		type(form, R.id.edit_passwrod_one, "new1");
		type(form, R.id.edit_passwrod_two, "new2");
		click(form, R.id.textView_wancheng);
		// Mismatched passwords are caught at once, before any request.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(form, R.id.edit_passwrod_two, "new1");
		click(form, R.id.textView_wancheng);
		waitFinished(form);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		// user is the object held in the store, so the server's reset shows on it directly.
		assertEquals("new1", user.password);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Find-password starts a screen for result; feeding back RESULT_OK gives the success
		// toast, and the new password then logs in.
		click(login, R.id.textView_find_password);
		shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent());
		assertEquals("密码找回成功,请重新登录", ShadowToast.getTextOfLatestToast());
		login(phone, "new1");
		assertEquals(String.valueOf(user.id), loggedIn());
	}

	@Test
	public void changePasswordChecksTheOldOne() throws Exception {
		String phone = newPhone();
		Store.User user = phoneUser(phone, "old");
		login(phone, "old");
		// Type 3 is the change-password form: the nickname field is reused for the old password
		// and masked, as asserted.
		Intent intent = new Intent().putExtra("type", 3);
		RegisterNextActivity form = Robolectric.buildActivity(RegisterNextActivity.class, intent).setup().get();
		assertTrue(((EditText) form.findViewById(R.id.edit_nicheng)).getTransformationMethod() instanceof PasswordTransformationMethod);
		type(form, R.id.edit_nicheng, "bad");
		type(form, R.id.edit_passwrod_one, "n");
		type(form, R.id.edit_passwrod_two, "n");
		click(form, R.id.textView_wancheng);
		// The server refuses a wrong old password; with the right one the form finishes and the
		// store holds the new password.
		waitToast("旧密码错误");
		type(form, R.id.edit_nicheng, "old");
		click(form, R.id.textView_wancheng);
		waitFinished(form);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("n", user.password);
	}

	@Test
	public void agreementPageOpensFromLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The agreement link starts the web page, which must load the bundled asset and show its
		// title.
		click(login, R.id.textView_xieyi);
		Intent intent = shadowOf(login).getNextStartedActivity();
		BannerWebActivity web = Robolectric.buildActivity(BannerWebActivity.class, intent).setup().get();
		assertEquals("file:///android_asset/xieyi.htm",
				shadowOf((WebView) web.findViewById(R.id.webview_banner)).getLastLoadedUrl());
		assertEquals("用户协议", ((android.widget.TextView) web.findViewById(R.id.textView_title)).getText().toString());
	}

	@Test
	public void passwordShowsAndBackPostsNoUser() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The show-password box switches the field between plain and masked text while it stays
		// editable.
		EditText password = (EditText) login.findViewById(R.id.edit_passwrod);
		((CheckBox) login.findViewById(R.id.checkbox_chakan_pass)).setChecked(true);
		assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		assertTrue(password.onCheckIsTextEditor());
		((CheckBox) login.findViewById(R.id.checkbox_chakan_pass)).setChecked(false);
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		// Back finishes the screen and posts a user whose id is -1.
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(login.isFinishing());
		assertEquals(-1, ((UserInfoDB) events.get(0)).getId());
	}
}
