/*
 * Signs a user in either by phone number and password or through a QQ, WeChat or Sina Weibo
 * authorization done with the Umeng social SDK, then posts the login to the app server.
 * Third-party logins run in two stages: an auth listener checks that a uid came back and asks for
 * the platform profile, and the matching data listener hands that profile to loginServer.
 * loginServer builds one request map, encrypts its JSON and posts it, then stores the returned
 * user with LitePal and announces it on EventBus. When started with requestType 2, the screen
 * shows no login form and only fetches a WeChat openId for the caller.
 */
package com.example.cloudvideo.module.login;

import com.example.cloudvideo.network.NetWorkConfig;
import com.example.cloudvideo.contants.Contants;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.TitleBarManager;
import com.example.cloudvideo.db.UserInfoDB;
import com.example.cloudvideo.module.BannerWebActivity;
import com.example.cloudvideo.network.AesUtil;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnFocusChangeListener,
		CompoundButton.OnCheckedChangeListener {

	private Button loginButton;// 登录按钮
	private Button registerButton;// 注册按钮
	private EditText userNameEdit;// 用户名输入框
	private EditText passWrodEdit;// 密码输入框
	private ImageView ywYanImageView, ywWuYanImageView;// 眼睛睁开，闭合图片
	private TextView forgetPassTextView;// 忘记密码
	private CheckBox chaKanPassWord;// 查看密码
	private Button xlButton;// 微博登陆
	private Button wxButton;// 微信登陆
	private Button qqButton;// qq登陆
	private CheckBox xieYiCheckBox;// 用户协议checkbox
	private RelativeLayout xieYiLayout;//协议布局
	private TextView xieYiTextView;//协议文本
	private ProgressDialog progressDialog;
	private RequestParams requestParams;
	private HttpUtils httpUtils;
	private String userName;// 手机号
	private String passWord;// 密码
	private String qqUid;//quid

	/**
	 * Request codes for RegisterActivity results: 1 << 4 | 1 is 17 and 1 << 5 | 2 is 34, so the
	 * two values never collide in onActivityResult.
	 */
	private final int REGISTER_CODE = 1 << 4 | 1;// 注册requestCode
	private final int FORGET_CODE = 1 << 5 | 2;
	// 微信授权共享SDK
	UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

	/**
	 * Cleared by onResume, onRestart and initViews, and set by onPause and onStop. The profile
	 * listeners check it, so a profile that arrives while the activity is paused or stopped is not
	 * sent to the server.
	 */
	private boolean isPause = false;// 是否暂停

	/** 请求标识:1-登录,2-微信授权 */
	private int requestType=1;
	
	@Override
	protected void onResume() {
		super.onResume();
		isPause = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPause = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		isPause = true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		isPause = false;
	}

	@Override
	public void initViews() {
		isPause = false;
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// Without an extra, or with any value other than 2, the normal login form is built; the
		// value also decides what addLisenter and the WeChat callbacks do.
		if(getIntent()!=null&&getIntent().getExtras()!=null) requestType=getIntent().getExtras().getInt("requestType",1);
		if(1==requestType){
			// Only this branch binds the view fields, so in mode 2 they all stay null and
			// addLisenter must not touch them.
			setContentView(R.layout.activity_login);
			// 标题栏
			new TitleBarManager(LoginActivity.this, "登录", true, false);
			loginButton = (Button) findViewById(R.id.button_login);
			registerButton = (Button) findViewById(R.id.button_register);
			userNameEdit = (EditText) findViewById(R.id.edit_user_name);
			passWrodEdit = (EditText) findViewById(R.id.edit_passwrod);
			ywYanImageView = (ImageView) findViewById(R.id.imageView_yw_yan);
			ywWuYanImageView = (ImageView) findViewById(R.id.imageView_yw_wuyan);
			forgetPassTextView = (TextView) findViewById(R.id.textView_find_password);
			chaKanPassWord = (CheckBox) findViewById(R.id.checkbox_chakan_pass);
			xlButton = (Button) findViewById(R.id.button_xinlang);
			wxButton = (Button) findViewById(R.id.button_weixin);
			qqButton = (Button) findViewById(R.id.button_qq);
			xieYiCheckBox = (CheckBox) findViewById(R.id.checkbox_argee_xieyi);
			xieYiLayout=(RelativeLayout) findViewById(R.id.linear_xieyi);
			xieYiTextView=(TextView) findViewById(R.id.textView_xieyi);
		}else{
			// Mode 2 shows a single full-screen view with a background colour instead of the form,
			// and starts WeChat authorization at once; every WeChat outcome in this mode ends by
			// finishing the activity.
			View view=new View(this);
			LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			view.setLayoutParams(layoutParams);
			view.setBackgroundColor(getResources().getColor(R.color.color_touming));
			setContentView(view);
			ToastAlone.showToast(this, "开始微信授权",Toast.LENGTH_LONG);
			// 微信登陆授权,处理请求回调
			mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.WEIXIN, getWeiXinUMAuthListener());
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void addLisenter() {
		// The listeners are only attached when the form views were bound in initViews.
		if(1==requestType){
			loginButton.setOnClickListener(this);
			registerButton.setOnClickListener(this);
			xlButton.setOnClickListener(this);
			wxButton.setOnClickListener(this);
			qqButton.setOnClickListener(this);
			chaKanPassWord.setOnCheckedChangeListener(this);
			forgetPassTextView.setOnClickListener(this);
			passWrodEdit.setOnFocusChangeListener(this);
			xieYiTextView.setOnClickListener(this);
		}
	}

	/**
	 * 输入焦点改变
	 * 
	 * @param v
	 * @param hasFocus
	 * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View,
	 *      boolean)
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Swaps the two eye images while the password box has focus; only the password box is
		// registered for this listener.
		if (hasFocus) {
			ywWuYanImageView.setVisibility(View.VISIBLE);
			ywYanImageView.setVisibility(View.GONE);
		} else {
			ywWuYanImageView.setVisibility(View.GONE);
			ywYanImageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Each check compares the view by identity and the checks are independent, so at most one
		// branch matches a click.
		if (v == loginButton) { // 手机号登录
			// Phone login is not gated by the agreement checkbox; only the three third-party
			// buttons below are.
			loginServer(0, null);
		}
		if (v == registerButton) { // 注册
			// The "type" extra tells RegisterActivity whether to register (1) or recover a
			// password (2); results come back through REGISTER_CODE or FORGET_CODE.
			startActivityForResult(new Intent(this, RegisterActivity.class).putExtra("type", 1), REGISTER_CODE);
		}
		if (v == forgetPassTextView) { // 忘记密码
			startActivityForResult(new Intent(this, RegisterActivity.class).putExtra("type", 2), FORGET_CODE);
		}
		if (v == xlButton) { // 新浪微博
			if(xieYiCheckBox.isChecked()){
				mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.SINA, getSinaUMAuthListener());// 微博登陆
			}else{
				ToastAlone.showToast(this, "请同意用户协议", Toast.LENGTH_LONG);
			}
		}
		if (v == qqButton) { // 腾讯QQ
			if(xieYiCheckBox.isChecked()){
				mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.QQ, getQQUMAuthListener());// QQ登陆
			}else{
				ToastAlone.showToast(this, "请同意用户协议", Toast.LENGTH_LONG);
			}
		}
		if (v == wxButton) { // 微信
			if(xieYiCheckBox.isChecked()){
				mController.doOauthVerify(LoginActivity.this, SHARE_MEDIA.WEIXIN, getWeiXinUMAuthListener());
			}else{
				ToastAlone.showToast(this, "请同意用户协议", Toast.LENGTH_LONG);
			}
		}
		if(v==xieYiTextView){
			Intent intent=new Intent(this, BannerWebActivity.class);
			// Opens the bundled agreement page from the app's assets in the in-app web screen.
			intent.putExtra("uri", "file:///android_asset/xieyi.htm");
			startActivity(intent);
		}
	}

	/**
	 * 显示隐藏密码
	 * 
	 * @param buttonView
	 * @param isChecked
	 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton,
	 *      boolean)
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both the transformation method and the input type are switched, so that the text is
		// masked or shown and the keyboard matches the state; the checkbox's selected state
		// mirrors its checked state for its own drawable.
		if (!isChecked) {
			chaKanPassWord.setSelected(false);
			passWrodEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			passWrodEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			chaKanPassWord.setSelected(true);
			passWrodEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			passWrodEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
	}

	/**
	 * 
	 * Description:处理请求回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 注册 */
		if (REGISTER_CODE == requestCode && Activity.RESULT_OK == resultCode && data != null) {
			setResult(Activity.RESULT_OK, new Intent());
			finish();
		}
		if (FORGET_CODE == requestCode && Activity.RESULT_OK == resultCode && data != null) {
			ToastAlone.showToast(this, "密码找回成功,请重新登录",Toast.LENGTH_LONG);
		}
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 
	 * Description:微博授权回调
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public SocializeListeners.UMAuthListener getSinaUMAuthListener() {
		SocializeListeners.UMAuthListener umAuthListener = new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {

			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				ToastAlone.showToast(LoginActivity.this, "授权失败",Toast.LENGTH_SHORT);
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// A missing Bundle or an empty "uid" counts as a failed authorization; only a real
				// uid goes on to fetch the Weibo profile.
				if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
					mController.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.SINA, getSinaUMDataListener()); // 获取授权用户信息
				} else {
					ToastAlone.showToast(LoginActivity.this, "授权失败",Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				ToastAlone.showToast(LoginActivity.this, "授权取消",Toast.LENGTH_SHORT);
			}
		};
		return umAuthListener;
	}

	/**
	 * 
	 * Description:微博登陆获取个人信息回调
	 * @return
	 */
	public SocializeListeners.UMDataListener getSinaUMDataListener() {
		SocializeListeners.UMDataListener umDataListener = new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {

				// Only status 200 with a non-null map counts as success; login type 3 maps the
				// Weibo profile keys in loginServer.
				if (status == 200 && info != null) {
					if (!isPause) { // 新浪授权返回
						loginServer(3, info);
					}
				} else { // 出错返回
					ToastAlone.showToast(LoginActivity.this, "授权失败",Toast.LENGTH_SHORT);
				}
			}
		};
		return umDataListener;
	}

	/**
	 * 
	 * Description:QQ授权回调
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public SocializeListeners.UMAuthListener getQQUMAuthListener() {
		SocializeListeners.UMAuthListener umAuthListener = new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {

			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				ToastAlone.showToast(LoginActivity.this, "授权失败",Toast.LENGTH_SHORT);
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// The QQ uid is kept here because the later profile map is not read for it;
				// loginServer uses qqUid as the username for login type 1.
				if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
					qqUid = value.getString("uid");
					mController.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, getQQUMDataListener());
				} else {
					ToastAlone.showToast(LoginActivity.this, "授权失败",Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				// Cancelling or failing the profile fetch clears qqUid, so a stale uid is not sent
				// with a later login.
				qqUid = null;
				ToastAlone.showToast(LoginActivity.this, "授权取消",Toast.LENGTH_SHORT);
			}
		};
		return umAuthListener;
	}

	/**
	 * 
	 * Description:QQ登陆获取个人信息回调
	 * @return
	 */
	public SocializeListeners.UMDataListener getQQUMDataListener() {
		SocializeListeners.UMDataListener umDataListener = new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {

				if (status == 200 && info != null) {
					if (!isPause) {
						loginServer(1, info);// 请求数据
					}
				} else {
					ToastAlone.showToast(LoginActivity.this, "授权失败",Toast.LENGTH_SHORT);
					qqUid = null;
				}
			}
		};
		return umDataListener;
	}

	/**
	 * 
	 * Description:微信授权回调
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public SocializeListeners.UMAuthListener getWeiXinUMAuthListener() {
		SocializeListeners.UMAuthListener umAuthListener = new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {

			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				ToastAlone.showToast(LoginActivity.this, "授权失败",Toast.LENGTH_SHORT);
				// In mode 2 no form exists to return to, so every failure, error or cancel closes
				// the activity.
				if (2 == requestType)LoginActivity.this.finish();
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
					mController.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, getWeiXinUMDataListener()); // 获取授权用户信息
				} else {
					ToastAlone.showToast(LoginActivity.this, "授权失败",Toast.LENGTH_SHORT);
					if (2 == requestType)LoginActivity.this.finish();
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				ToastAlone.showToast(LoginActivity.this, "授权取消",Toast.LENGTH_SHORT);
				if (2 == requestType)LoginActivity.this.finish();
			}
		};
		return umAuthListener;
	}

	/**
	 * 
	 * Description:微信登陆获取个人信息回调
	 * @return
	 */
	public SocializeListeners.UMDataListener getWeiXinUMDataListener() {
		SocializeListeners.UMDataListener umDataListener = new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				// Mode 1 sends the profile to the server as login type 2. Mode 2 skips the server
				// and posts a map holding only the "openid" value under the key "openId" to
				// EventBus subscribers, then finishes.
				if (status == 200 && info != null) {
					StringBuilder builder = new StringBuilder();
					if(1==requestType){
						if (!isPause){
							loginServer(2, info);// 请求数据
						}
					}else if(2==requestType){
						Map<String, String> map=new HashMap<String, String>();
						map.put("openId",info.get("openid").toString());
						EventBus.getDefault().post(map);
						LoginActivity.this.finish();
					}
				} else {
					ToastAlone.showToast(LoginActivity.this, "授权失败",Toast.LENGTH_LONG);
					if (2 == requestType)LoginActivity.this.finish();
				}
			}
		};
		return umDataListener;
	}

	/**
	 * 
	 * Description:登陆服务端
	 * @param loginType
	 *            0手机号登陆,1-qq登陆,2-微信登陆,3-新浪微博登陆
	 * @param info
	 *            第三方登陆信息
	 */
	@SuppressWarnings("deprecation")
	public void loginServer(int loginType, Map<String, Object> info) {
		// The network check comes first, so no input is validated and no dialog is shown while
		// offline.
		if (Utils.getNetWorkStatus(this) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(this, "无网络链接",Toast.LENGTH_LONG);
		} else {
			if (loginType == 0) {// 手机号登录
				if (userNameEdit.getText() != null) {
					userName = userNameEdit.getText().toString();
					// The empty check uses the trimmed text, but the length and format checks use
					// the untrimmed text. For example, " 13800000000" passes the empty check but
					// is 12 characters long and is rejected.
					if (userName != null && !TextUtils.isEmpty(userName.trim())) {
						if (userName.length() != 11 || !Utils.isPhoneNumberValid(userName)
								|| !PhoneNumberUtils.isGlobalPhoneNumber(userName)) {
							ToastAlone.showToast(this, "手机号不合法",Toast.LENGTH_LONG);
							return;
						}
					} else {
						ToastAlone.showToast(this, "手机号不能为空",Toast.LENGTH_LONG);
						return;
					}
				} else {
					ToastAlone.showToast(this, "手机号不能为空",Toast.LENGTH_LONG);
					return;
				}
				if (passWrodEdit.getText() != null) {
					passWord = passWrodEdit.getText().toString();
					// The password only has to be non-blank; its content is sent as typed.
					if (passWord == null || TextUtils.isEmpty(passWord.trim())) {
						ToastAlone.showToast(this, "密码不能为空",Toast.LENGTH_LONG);
						return;
					}
				} else {
					ToastAlone.showToast(this, "密码不能为空",Toast.LENGTH_LONG);
					return;
				}
			}
			// The dialog is created before the request, and every success, failure and exception
			// path below cancels it.
			progressDialog = ProgressDialog.show(this, "稍后", "正在登录,请稍后...");
			progressDialog.show();
			// 请求入参
			Map<String, String> params = new HashMap<String, String>();
			// Every login type sends platform, appversion and loginType; the other keys depend on
			// the type, and a profile key that is null is left out of the map.
			params.put("platform", "android");
			params.put("appversion", Utils.getSofftVersion(this));// 软件版本
			if (loginType == 0) { // 手机号登录
				params.put("username", userName);
				params.put("password", passWord);
			} else if (1 == loginType) { // qq登陆
				if (info != null) {
					// For QQ the username comes from qqUid, saved at authorization, not from the
					// profile map; if qqUid is null no username is sent.
					if(qqUid!=null)params.put("username", qqUid);
					// 性别
					if (info.get("gender") != null) {
						// QQ gender text is turned into a code: "男" gives 1, "女" gives 2, and any
						// other value gives 0. WeChat and Weibo gender values are passed on
						// unchanged.
						int sex = 0;
						if ("男".equals(info.get("gender").toString().trim())) {
							sex = 1;
						} else if ("女".equals(info.get("gender").toString().trim())) {
							sex = 2;
						}
						params.put("gender", sex + "");
					}
					if (info.get("screen_name") != null) {
						String nickName = info.get("screen_name").toString();
						params.put("nickName", nickName);
					}
					if (info.get("profile_image_url") != null) { // 头像
						String url = info.get("profile_image_url").toString();
						params.put("img", url);
					}
				}
			} else if (2 == loginType) { // 微信登陆
				if (info != null) {
					if (info.get("openid") != null) {
						String uid = info.get("openid").toString();
						params.put("username", uid);
					}
					if (info.get("sex") != null) {
						params.put("gender", info.get("sex").toString());
					}
					if (info.get("nickname") != null) {
						String nickName = info.get("nickname").toString();
						params.put("nickName", nickName);
					}
					if (info.get("headimgurl") != null) { // 头像
						String url = info.get("headimgurl").toString();
						params.put("img", url);
					}
				}
			} else if (3 == loginType) { // 新浪微博登陆
				if (info != null) {
					if (info.get("uid") != null) {
						String uid = info.get("uid").toString();
						LogUtils.e("uid--" + info.get("uid").toString());
						params.put("username", uid);
					}
					if (info.get("gender") != null) {
						params.put("gender", info.get("gender").toString());
					}
					if (info.get("screen_name") != null) {
						String nickName = info.get("screen_name").toString();
						params.put("nickName", nickName);
					}
					if (info.get("profile_image_url") != null) { // 头像
						String url = info.get("profile_image_url").toString();
						params.put("img", url);
					}
				}
			}
			// Put last so that every branch above includes it; the value is the same number that
			// is later stored as LOGIN_TYPE.
			params.put("loginType", loginType + "");
			try {
				// 请求入参
				requestParams = new RequestParams("UTF-8");
				// The whole map becomes one JSON string, serializeNulls keeps any null values as
				// JSON nulls, and the AES-encrypted result is sent as the single body field
				// "data".
				Gson gson = new GsonBuilder().serializeNulls().create();
				String daString = gson.toJson(params);
				daString = AesUtil.encrypt(daString);
				requestParams.addBodyParameter("data", daString);
				// 请求对象
				httpUtils = new HttpUtils(Contants.TIME_OUT);
				// 设置Cache的过期时间
				httpUtils.configCurrentHttpCacheExpiry(10L);
				httpUtils.send(HttpRequest.HttpMethod.POST, NetWorkConfig.LOGIN_SERVER, requestParams, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// Network failures only close the dialog and show a generic message; the
						// activity stays open for another attempt.
						progressDialog.cancel();
						ToastAlone.showToast(LoginActivity.this, "请求失败",Toast.LENGTH_LONG);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressDialog.cancel();
						if (responseInfo != null) {
							String json = responseInfo.result;
							LogUtils.e("json-->" + json);
							if (json != null && !TextUtils.isEmpty(json.trim())) {
								try {
									JSONObject jsonObject = new JSONObject(json);
									String code = jsonObject.optString("code");
									String msg = jsonObject.optString("msg");
									String result = jsonObject.optString("result");
									// The server reply is expected as JSON with code, msg and
									// result. Only code "0" after trimming counts as success, and
									// result must then hold the user object.
									if (code != null && "0".equals(code.trim())) {
										if (result != null && !TextUtils.isEmpty(result.trim())) {
											// Gson解析
											Gson gson = new GsonBuilder().serializeNulls().create();
											UserInfoDB user = gson.fromJson(result, UserInfoDB.class);
											if (user != null) {
												// 更新用户数据
												user.setUserId(user.getId()+"");
												// If a row with the same userId exists, it is
												// updated using that row's local id. An update
												// result of 0 or -1 falls back to save, so the user
												// ends up stored in either case.
												List<UserInfoDB> listuser = DataSupport.where("userId=?", user.getUserId()).find(UserInfoDB.class);
												if (listuser != null && listuser.size()>0) {
													long iddb = listuser.get(0).getId();
													int npstr = user.update(iddb);
													if (npstr==-1 || npstr==0) {
														user.save();
													}
												} else {
													user.save();
												}
												ToastAlone.showToast(LoginActivity.this, "登录成功",Toast.LENGTH_LONG);
												// The login is recorded in preferences before the
												// EventBus post and RESULT_OK, so receivers that
												// read LOGIN_USER or LOGIN_TYPE see the new values.
												SPUtils.getInstance(LoginActivity.this).saveData("LOGIN_USER", user.getUserId());
												SPUtils.getInstance(LoginActivity.this).saveData("LOGIN_TYPE", loginType+"");
												EventBus.getDefault().post(user);
												LoginActivity.this.setResult(Activity.RESULT_OK, new Intent());
												LoginActivity.this.finish();
											} else { // 解析对象失败
												ToastAlone.showToast(LoginActivity.this, "请求失败",Toast.LENGTH_LONG);
											}
										} else {
											ToastAlone.showToast(LoginActivity.this, "请求失败",Toast.LENGTH_LONG);
										}
									} else { // 返回数据
										// On a non-zero code the server's msg is shown when it is
										// non-blank; otherwise the generic failure text is shown.
										if (msg != null && !TextUtils.isEmpty(msg.trim())) {
											ToastAlone.showToast(LoginActivity.this, msg,Toast.LENGTH_LONG);
										} else {
											ToastAlone.showToast(LoginActivity.this, "请求失败",Toast.LENGTH_LONG);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									ToastAlone.showToast(LoginActivity.this, "请求失败",Toast.LENGTH_LONG);
								}
							} else {
								ToastAlone.showToast(LoginActivity.this, "请求失败",Toast.LENGTH_LONG);
							}
						} else {
							ToastAlone.showToast(LoginActivity.this, "请求失败",Toast.LENGTH_LONG);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				progressDialog.cancel();
				ToastAlone.showToast(this, "请求失败",Toast.LENGTH_LONG);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back posts a UserInfoDB whose id is -1, which subscribers can tell apart from the
			// user posted after a successful login, and then closes without setting a result.
			UserInfoDB user=new UserInfoDB();
			user.setId(-1);
			EventBus.getDefault().post(user);
			finish();
			// Returning false after finish means the key is reported as not consumed, but the
			// activity is already closing.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}
}
