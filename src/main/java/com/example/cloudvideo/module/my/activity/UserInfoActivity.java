/*
 * Shows another user's profile screen and lets the logged-in user add or remove a focus on that
 * user. The flow starts in initViews, which reads the Serializable "userInfo" extra and binds
 * views. initData then sends an AES-wrapped POST through getUserInfoByServer, whose callback fills
 * userInfoDB and otherBean and calls showUserInfo to draw the header and create the two-tab pager
 * once. The button handlers post to the add or remove endpoint, adjust the local fan count and
 * focus flags, redraw, and broadcast the change on the default EventBus. initData and addLisenter
 * rely on the fields that initViews sets, so initViews must run first.
 */
package com.example.cloudvideo.module.my.activity;

import com.example.cloudvideo.network.NetWorkConfig;
import com.example.cloudvideo.contants.Contants;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.TitleBarManager;
import com.example.cloudvideo.bean.FenSiOrGuanZhuJsonBean;
import com.example.cloudvideo.bean.OtherUserInfoBean;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.db.UserInfoDB;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.module.my.adapter.UserInfoFragmentAdapter;
import com.example.cloudvideo.network.AesUtil;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.CircleImageView;
import com.example.cloudvideo.view.DragTopLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener{
	private ViewPager userInfoViewPager;
	private RadioGroup userRadioGroup;
	private CircleImageView headImageView;
	private ImageView sexImageView;
	private ImageView jiangZhangImageView,leitaiJiangZhangImageView,fenGeImageView,fenGeImageView2;
	private TextView qianMingTextView;
	private TextView guanZhuTextView,fenSiTextView;
	private HttpUtils httpUtils;
	private RequestParams requestParams;
	private String userId;
	/**
	 * Each request method stores its new dialog here before sending. The field is public static so
	 * code outside this activity can cancel it.
	 */
	public static ProgressDialog progressDialog;
	
	private DragTopLayout dragTopLayout;
	private UserInfoFragmentAdapter userInfoFragmentAdapter;
	
	private RelativeLayout titleBarLayout;
	
	/**
	 * Starts as the Serializable extra passed in the intent. showUserInfo later overwrites its id,
	 * image, name, remark, badge and focus flag with server values, so the adapter and EventBus
	 * posts carry fresh data.
	 */
	private SquareMoreInfoBean.UserInfo userInfo;
	private ImageButton isGuanzhuImageView;
	/**
	 * Stays null until the user info request returns code "0" with a user object. onClick and
	 * showUserInfo both check it for null before using it.
	 */
	private UserInfoDB userInfoDB;
	/**
	 * Tab tags handed to the adapter. The list starts as ["1"], and onCheckedChanged appends "2"
	 * the first time the second tab is chosen.
	 */
	private List<String> listTags;
	private LinearLayout fenSiLayout;
	private LinearLayout guanZhuLayout;
	/**
	 * The result part of the user info response. Its isFans flag sets the button image and
	 * userInfo's focus flag.
	 */
	private OtherUserInfoBean.OtherBean otherBean;
	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}
	@Override
	protected void onResume() {
		JPushInterface.onResume(this);
		super.onResume();
	}
	@Override
	public void initViews() {
		// Registration here is paired with the unregister in onDestroy. Without it, onEvent would
		// never receive posts.
		EventBus.getDefault().register(this);
		// If the extra is missing, userInfo stays null and initData shows a failure toast instead
		// of sending a request.
		if (this.getIntent().getExtras()!=null) {
			userInfo = (SquareMoreInfoBean.UserInfo) this.getIntent().getExtras().getSerializable("userInfo");
		}
		this.setContentView(R.layout.activity_user_info);
		// Sets a placeholder title. showUserInfo replaces it with the nickname once the data
		// arrives.
		new TitleBarManager(this, "用户信息", true, false);
		userInfoViewPager = (ViewPager) this.findViewById(R.id.viewPager_userinfo_bottom);
		userRadioGroup = (RadioGroup) this.findViewById(R.id.radioGroup_user);
		headImageView = (CircleImageView) this.findViewById(R.id.cImageView_head);
		jiangZhangImageView = (ImageView) this.findViewById(R.id.imageView_jiangzhang);
		sexImageView = (ImageView) this.findViewById(R.id.imageView_sex);
		fenGeImageView = (ImageView) this.findViewById(R.id.imageView_fenge1);
		fenGeImageView2 = (ImageView) this.findViewById(R.id.imageView_fenge2);
		qianMingTextView = (TextView) this.findViewById(R.id.textView_qian_ming);
		guanZhuTextView = (TextView) this.findViewById(R.id.textView_guanzhu_number);
		fenSiTextView = (TextView) this.findViewById(R.id.textView_fensi_number);
		
		dragTopLayout = (DragTopLayout) this.findViewById(R.id.dragTopLayout_user);
		titleBarLayout = (RelativeLayout) this.findViewById(R.id.relativeLayout_title);
		isGuanzhuImageView = (ImageButton) this.findViewById(R.id.imageButton_guanzhu);
		titleBarLayout.setBackgroundResource(R.drawable.drawable_user_info_bg);
		
		fenSiLayout = (LinearLayout) this.findViewById(R.id.lineaLayut_fensi);
		guanZhuLayout = (LinearLayout) this.findViewById(R.id.lineaLayut_guanzhu);
		leitaiJiangZhangImageView = (ImageView) this.findViewById(R.id.imageView_leizhu);
		dragTopLayout.setOverDrag(false);
	}
	@Subscribe
	public void onEvent(Boolean touchMode){
		dragTopLayout.setTouchMode(touchMode);
	}
	@Override
	public void initData() {
		// The list is created here, before any request, so the adapter built later in showUserInfo
		// always gets a non-null list.
		listTags = new ArrayList<String>();
		listTags.add("1");
		if(userInfo!=null){
			getUserInfoByServer();
		}else{
			ToastAlone.showToast(this, "获取用户信息失败", Toast.LENGTH_LONG);
		}
		
	}

	@Override
	public void addLisenter() {
		isGuanzhuImageView.setOnClickListener(this);
		fenSiLayout.setOnClickListener(this);
		guanZhuLayout.setOnClickListener(this);
		userInfoViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Keeps the radio group in step with swipes. Page 0 checks the first button and
				// page 1 the second, and onCheckedChanged moves the pager back the other way.
				switch (arg0) {
				case 0:
					userRadioGroup.check(R.id.raButton_dongtai);
					break;
				case 1:
					userRadioGroup.check(R.id.raButton_shipingqiang);
					break;	
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		userRadioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		// The button works only after both the intent data and the server data are loaded. With no
		// stored LOGIN_USER id, the handler opens LoginActivity and sends nothing.
		if(v == isGuanzhuImageView){
			if(userInfo!=null&&userInfoDB!=null){
				userId = SPUtils.getInstance(this).getData("LOGIN_USER",null);
				if (userId==null||TextUtils.isEmpty(userId.trim())) {
					this.startActivity(new Intent(this, LoginActivity.class));
					return;
				}
				// The focus flag set by showUserInfo picks the path: if it is true, a confirmation
				// dialog is shown before the remove request; if it is false, the add request is
				// sent at once.
				if(userInfo.isFocus()){
					showSureDialog();
				}else{
					guanZhuToServer();
				}
			}else{
				ToastAlone.showToast(this, "没用获取到用户信息", Toast.LENGTH_LONG);
			}
		}
		if(v == fenSiLayout&&userInfo!=null){
			Intent intent = new Intent(this, FenSiOrGuanZhuActivity.class);
			// queryType 1 opens the fans list and queryType 2 the focus list. Both pass the viewed
			// user's id as a string.
			intent.putExtra("queryType", 1);
			intent.putExtra("otherUserId", userInfo.getId()+"");
			this.startActivity(intent);
		}
		
		if(v == guanZhuLayout&&userInfo!=null){
			Intent intent = new Intent(this, FenSiOrGuanZhuActivity.class);
			intent.putExtra("queryType", 2);
			intent.putExtra("otherUserId", userInfo.getId()+"");
			this.startActivity(intent);
		}
	}

	/**
	 * Only onClick calls this, after checking that userInfoDB is non-null, so the nickname in the
	 * message comes from server data. Choosing the negative button just closes the dialog.
	 */
	public void showSureDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确认要取消关注“"+userInfoDB.getNickName()+"”");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				quXiaoGuanZhuToServer();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.raButton_dongtai:
			userInfoViewPager.setCurrentItem(0);
			break;
		case R.id.raButton_shipingqiang:
			// The second tab's tag is added only on the first selection, while the list still
			// holds one entry. The same list object was passed to the adapter, so
			// notifyDataSetChanged lets the pager see the new page before setCurrentItem(1).
			if(listTags!=null&&listTags.size()==1){
				listTags.add("2");
				if(userInfoFragmentAdapter!=null){
					userInfoFragmentAdapter.notifyDataSetChanged();
				}
			}
			
			userInfoViewPager.setCurrentItem(1);
			break;	
		}
	}
	
	protected void showUserInfo() {
		if(userInfoDB!=null){
			int sex = 0;
			// A gender of 0 leaves sex at 0. Any other value, including ones other than 1 or 2, is
			// copied as is and falls through the branches below without changing the views.
			if(userInfoDB.getGender()!=0){
				sex = userInfoDB.getGender();
			}
			//设置标题为名字
			new TitleBarManager(this, userInfoDB.getNickName(), true, false);
			// Copies the server values into userInfo so that the adapter built below, and later
			// EventBus posts, carry the same data as the header.
			userInfo.setId(userInfoDB.getId());
			userInfo.setImg(userInfoDB.getImg());
			userInfo.setNickName(userInfoDB.getNickName());
			userInfo.setRemark(userInfoDB.getRemark());
			userInfo.setBadge(userInfoDB.getBadge());
			if(sex == 0){//未设置
				fenGeImageView.setVisibility(View.GONE);
				sexImageView.setVisibility(View.GONE);
				// Gender 0 and 1 use the headBoy options and gender 2 uses headGirl, so the
				// default avatar matches while loading or when the image fails.
				ImageLoader.getInstance().displayImage(userInfoDB.getImg(), headImageView, headBoy);
				sexImageView.setImageResource(R.drawable.icon_geren_boy);
			}else if(1==sex){//男
				sexImageView.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(userInfoDB.getImg(), headImageView, headBoy);
				sexImageView.setImageResource(R.drawable.icon_geren_boy);
			}else if(2==sex){
				sexImageView.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(userInfoDB.getImg(), headImageView, headGirl);
				sexImageView.setImageResource(R.drawable.icon_geren_girl);
			}
			//设置等级
			int jiangZhang = userInfoDB.getHot();
			int leizhu = userInfoDB.getIsCompetionWinner();
			if(jiangZhang==0){//等级不存在
				jiangZhangImageView.setVisibility(View.GONE);
				if(leizhu==0){
					leitaiJiangZhangImageView.setVisibility(View.GONE);
					fenGeImageView.setVisibility(View.GONE);
					fenGeImageView2.setVisibility(View.GONE);
				}else{
					leitaiJiangZhangImageView.setVisibility(View.VISIBLE);
					fenGeImageView.setVisibility(View.VISIBLE);
					fenGeImageView2.setVisibility(View.GONE);
				}
			}else{
				jiangZhangImageView.setVisibility(View.VISIBLE);
				fenGeImageView.setVisibility(View.VISIBLE);
				if(leizhu==0){
					leitaiJiangZhangImageView.setVisibility(View.GONE);
					fenGeImageView2.setVisibility(View.GONE);
				}else{
					leitaiJiangZhangImageView.setVisibility(View.VISIBLE);
					fenGeImageView2.setVisibility(View.VISIBLE);
				}
			}
			
			// otherBean is null if the response had no result data, and then the button keeps its
			// current image.
			if(otherBean!=null){
				if(otherBean.isFans()){
					isGuanzhuImageView.setImageResource(R.drawable.icon_yi_guanzhu);
				}else{
					isGuanzhuImageView.setImageResource(R.drawable.icon_guanzhu);
				}
				userInfo.setFocus(otherBean.isFans());
			}
			//设置签名
			if(userInfoDB.getRemark()!=null&&!TextUtils.isEmpty(userInfoDB.getRemark().trim())){
				qianMingTextView.setText(userInfoDB.getRemark());
			}
			fenSiTextView.setText(userInfoDB.getFans()+"");
			guanZhuTextView.setText(userInfoDB.getFocus()+"");
			// The adapter is built on the first successful load only. Later redraws after an add
			// or remove just update the header and do not rebuild the pager.
			if(userInfoFragmentAdapter==null){
				userInfoFragmentAdapter = new UserInfoFragmentAdapter(getSupportFragmentManager(), userInfo,listTags);
				userInfoViewPager.setAdapter(userInfoFragmentAdapter);
			}
		}else{
			ToastAlone.showToast(this, "获取用户信息失败", Toast.LENGTH_LONG);
		}
	}
	/**
	 * Sends platform, app version, otherUserId and, when logged in, userId as JSON. The JSON is
	 * encrypted with AesUtil and sent as the single "data" body field. A code of "0" stores the
	 * user and result objects and calls showUserInfo.
	 */
	public void getUserInfoByServer() {
		//判断网络状态
		if(Utils.getNetWorkStatus(this)==Contants.NETWORK_NONE){
			ToastAlone.showToast(this,"无网络链接",Toast.LENGTH_LONG);
			return;
		}
		progressDialog = ProgressDialog.show(this, "稍后", "正在获取用户信息,请稍后...");
		progressDialog.show();
		final Map<String, String> map = new HashMap<String, String>();
		map.put("platform", "android");
		map.put("appversion", Utils.getSofftVersion(this));
		map.put("otherUserId", userInfo.getId()+"");
		userId = SPUtils.getInstance(this).getData("LOGIN_USER",null);
		if(userId!=null&&!TextUtils.isEmpty(userId.trim())){
			map.put("userId", userId);
			// Compares ids as strings. For example, id 42 becomes "42", so when it equals the
			// stored login id the button is hidden and users cannot target themselves.
			if((userInfo.getId()+"").equals(userId)){
				isGuanzhuImageView.setVisibility(View.GONE);
			}else{
				isGuanzhuImageView.setVisibility(View.VISIBLE);
			}
		}
		try {
			requestParams = new RequestParams("UTF-8");
			// serializeNulls keeps any null map value as a JSON null instead of dropping the key.
			Gson gson = new GsonBuilder().serializeNulls().create();
			String data = gson.toJson(map);
			data = AesUtil.encrypt(data);
			requestParams.addBodyParameter("data", data);
			httpUtils = new HttpUtils(Contants.TIME_OUT);
			httpUtils.configCurrentHttpCacheExpiry(10);
			httpUtils.send(HttpRequest.HttpMethod.POST , NetWorkConfig.GET_USER_INFO,
					requestParams, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							progressDialog.cancel();
							ToastAlone.showToast(UserInfoActivity.this, "请求失败",Toast.LENGTH_LONG);
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							if(responseInfo!=null){
								String json = responseInfo.result;
								LogUtils.e("json-->"+json);
								if(json!=null&&!TextUtils.isEmpty(json.trim())){
									try {
										Gson gson = new GsonBuilder().serializeNulls().create();
										OtherUserInfoBean otherUserInfoBean = gson.fromJson(json, OtherUserInfoBean.class);
										if(otherUserInfoBean!=null){
											// Code "0" means success. Any other code shows the
											// server's msg if it is non-blank, otherwise a generic
											// failure toast.
											if(otherUserInfoBean.getCode()!=null&&"0".equals(otherUserInfoBean.getCode())){
												userInfoDB = otherUserInfoBean.getResult().getUserInfo();
												otherBean = otherUserInfoBean.getResult();
												if(userInfoDB!=null){
													showUserInfo();
												}else{
													ToastAlone.showToast(UserInfoActivity.this, "获取用户信息失败", Toast.LENGTH_LONG);
												}
											}else{
												if(otherUserInfoBean.getMsg()!=null&&!TextUtils.isEmpty(otherUserInfoBean.getMsg().trim())){
													ToastAlone.showToast(UserInfoActivity.this, otherUserInfoBean.getMsg(), Toast.LENGTH_LONG);
												}else{
													ToastAlone.showToast(UserInfoActivity.this, "请求失败",Toast.LENGTH_LONG);
												}
											}
										}else{
											ToastAlone.showToast(UserInfoActivity.this, "请求失败",Toast.LENGTH_LONG);
										}
										
									} catch (Exception e) {
										e.printStackTrace();
										ToastAlone.showToast(UserInfoActivity.this, "请求失败",Toast.LENGTH_LONG);
										// Draws from whatever userInfoDB already holds. If it is
										// still null, showUserInfo only shows its own failure
										// toast.
										showUserInfo();
									}
								}else{
									ToastAlone.showToast(UserInfoActivity.this, "请求失败",Toast.LENGTH_LONG);
								}
							}else{
								ToastAlone.showToast(UserInfoActivity.this, "请求失败",Toast.LENGTH_LONG);
							}
							// The pager's first page closes the dialog once its feed loads; with no
							// pager it is closed here.
							if(userInfoFragmentAdapter==null){
								progressDialog.cancel();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog.cancel();
			ToastAlone.showToast(this, "请求失败",Toast.LENGTH_LONG);
		}
	}
	/**
	 * Uses the same encrypted envelope as getUserInfoByServer, but sends focusId, the viewed
	 * user's id, instead of otherUserId. userId is left out when no login id is stored. onClick
	 * returns before this point in that case.
	 */
	private void quXiaoGuanZhuToServer() {
		//判断网络状态
		if(Utils.getNetWorkStatus(this)==Contants.NETWORK_NONE){
			ToastAlone.showToast(this,"无网络链接",Toast.LENGTH_LONG);
			return;
		}
		progressDialog = ProgressDialog.show(this, "稍后", "正在取消关注,请稍后...");
		progressDialog.show();
		final Map<String, String> map = new HashMap<String, String>();
		map.put("platform", "android");
		map.put("appversion", Utils.getSofftVersion(this));
		userId = SPUtils.getInstance(this).getData("LOGIN_USER",null);
		if(userId!=null&&!TextUtils.isEmpty(userId.trim())){
			map.put("userId", userId);
		}
		map.put("focusId", userInfo.getId()+"");
		try {
			requestParams = new RequestParams("UTF-8");
			Gson gson = new GsonBuilder().serializeNulls().create();
			String data = gson.toJson(map);
			data = AesUtil.encrypt(data);
			requestParams.addBodyParameter("data", data);
			httpUtils = new HttpUtils(Contants.TIME_OUT);
			httpUtils.configCurrentHttpCacheExpiry(10);
			httpUtils.send(HttpRequest.HttpMethod.POST , NetWorkConfig.QUXIAO_GUANZHU_SERVER,
					requestParams, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							progressDialog.cancel();
							ToastAlone.showToast(UserInfoActivity.this, "请求失败",Toast.LENGTH_LONG);
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							// Unlike the user info request, the dialog is cancelled at the start
							// of every success callback, before parsing.
							progressDialog.cancel();
							if(responseInfo!=null){
								String json = responseInfo.result;
								LogUtils.e("json-->"+json);
								if(json!=null&&!TextUtils.isEmpty(json.trim())){
									try {
										JSONObject jsonObject = new JSONObject(json);
										String code = jsonObject.optString("code");
										String msg = jsonObject.optString("msg");
										jsonObject.optString("result");
										if(code!=null&&"0".equals(code.trim())){
											//成功
											ToastAlone.showToast(UserInfoActivity.this, "取消成功", Toast.LENGTH_LONG);
											// Updates local state instead of reloading. For
											// example, a fan count of 10 becomes 9, and both focus
											// flags are cleared so the next click sends the add
											// request.
											int guanzhu = userInfoDB.getFans();
											userInfo.setFocus(false);
											otherBean.setFans(false);
											userInfoDB.setFans(guanzhu-1);
											// Posts the updated userInfo and then a marker bean to
											// the default bus. Its remark "guanzhu" and img
											// "jiashao" set it apart from the add case, which uses
											// "zhengjia".
											EventBus.getDefault().post(userInfo);
											showUserInfo();
											FenSiOrGuanZhuJsonBean.FenSiOrGuanZhuBean fenSiBean = new FenSiOrGuanZhuJsonBean.FenSiOrGuanZhuBean();
											fenSiBean.setRemark("guanzhu");
											fenSiBean.setImg("jiashao");
											EventBus.getDefault().post(fenSiBean);
											
										}else{
											if(msg!=null&&!TextUtils.isEmpty(msg.trim())){
												ToastAlone.showToast(UserInfoActivity.this, msg, Toast.LENGTH_LONG);
											}else{
												ToastAlone.showToast(UserInfoActivity.this, "请求失败",Toast.LENGTH_LONG);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
										ToastAlone.showToast(UserInfoActivity.this, "请求失败",Toast.LENGTH_LONG);
									}
								}else{
									ToastAlone.showToast(UserInfoActivity.this, "请求失败",Toast.LENGTH_LONG);
								}
							}else{
								ToastAlone.showToast(UserInfoActivity.this, "请求失败",Toast.LENGTH_LONG);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog.cancel();
			ToastAlone.showToast(this, "请求失败",Toast.LENGTH_LONG);
		}
	}
	/**
	 * Mirrors quXiaoGuanZhuToServer but posts to the add endpoint. On code "0" it raises the fan
	 * count by one, sets both focus flags true, redraws, and posts the "zhengjia" marker bean.
	 */
	public void guanZhuToServer() {
		//判断网络状态
		if(Utils.getNetWorkStatus(this)==Contants.NETWORK_NONE){
			ToastAlone.showToast(this,"无网络链接",Toast.LENGTH_LONG);
			return;
		}
		progressDialog = ProgressDialog.show(this, "稍后", "正在关注,请稍后...");
		progressDialog.show();
		final Map<String, String> map = new HashMap<String, String>();
		map.put("platform", "android");
		map.put("appversion", Utils.getSofftVersion(this));
		userId = SPUtils.getInstance(this).getData("LOGIN_USER",null);
		if(userId!=null&&!TextUtils.isEmpty(userId.trim())){
			map.put("userId", userId);
		}
		map.put("focusId", userInfo.getId()+"");
		try {
			requestParams = new RequestParams("UTF-8");
			Gson gson = new GsonBuilder().serializeNulls().create();
			String data = gson.toJson(map);
			data = AesUtil.encrypt(data);
			requestParams.addBodyParameter("data", data);
			httpUtils = new HttpUtils(Contants.TIME_OUT);
			httpUtils.configCurrentHttpCacheExpiry(10);
			httpUtils.send(HttpRequest.HttpMethod.POST , NetWorkConfig.ADD_GUANZHU_SERVER,
					requestParams, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							progressDialog.cancel();
							ToastAlone.showToast(UserInfoActivity.this, "请求失败",Toast.LENGTH_LONG);
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							progressDialog.cancel();
							if(responseInfo!=null){
								String json = responseInfo.result;
								LogUtils.e("json-->"+json);
								if(json!=null&&!TextUtils.isEmpty(json.trim())){
									try {
										JSONObject jsonObject = new JSONObject(json);
										String code = jsonObject.optString("code");
										String msg = jsonObject.optString("msg");
										jsonObject.optString("result");
										if(code!=null&&"0".equals(code.trim())){
											//成功
											ToastAlone.showToast(UserInfoActivity.this, "关注成功", Toast.LENGTH_LONG);
											// For example, a fan count of 10 becomes 11. The focus
											// flag becomes true, so the next click opens the
											// confirmation dialog.
											int guanzhu = userInfoDB.getFans();
											userInfo.setFocus(true);
											otherBean.setFans(true);
											userInfoDB.setFans(guanzhu+1);
											EventBus.getDefault().post(userInfo);
											showUserInfo();
											FenSiOrGuanZhuJsonBean.FenSiOrGuanZhuBean fenSiBean = new FenSiOrGuanZhuJsonBean.FenSiOrGuanZhuBean();
											fenSiBean.setRemark("guanzhu");
											fenSiBean.setImg("zhengjia");
											EventBus.getDefault().post(fenSiBean);
										}else{
											if(msg!=null&&!TextUtils.isEmpty(msg.trim())){
												ToastAlone.showToast(UserInfoActivity.this, msg, Toast.LENGTH_LONG);
											}else{
												ToastAlone.showToast(UserInfoActivity.this, "请求失败",Toast.LENGTH_LONG);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
										ToastAlone.showToast(UserInfoActivity.this, "请求失败",Toast.LENGTH_LONG);
									}
								}else{
									ToastAlone.showToast(UserInfoActivity.this, "请求失败",Toast.LENGTH_LONG);
								}
							}else{
								ToastAlone.showToast(UserInfoActivity.this, "请求失败",Toast.LENGTH_LONG);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog.cancel();
			ToastAlone.showToast(this, "请求失败",Toast.LENGTH_LONG);
		}
	}
	/**
	 * Avatar options for gender 0 and 1. The same default drawable is shown while loading, on
	 * failure and for an empty URI, and images are cached in memory and on disk.
	 */
	private DisplayImageOptions headBoy = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.bitmapConfig(Bitmap.Config.ARGB_8888)
	.showImageOnLoading(R.drawable.icon_lef_head_moren)
	.showImageOnFail(R.drawable.icon_lef_head_moren)
	.showImageForEmptyUri(R.drawable.icon_lef_head_moren)
	.resetViewBeforeLoading(true)
	.build();
	/**
	 * Same settings as headBoy but with the gender 2 default drawable.
	 */
	private DisplayImageOptions headGirl = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	.bitmapConfig(Bitmap.Config.ARGB_8888)
	.showImageOnLoading(R.drawable.icon_head_moren_nv)
	.showImageOnFail(R.drawable.icon_head_moren_nv)
	.showImageForEmptyUri(R.drawable.icon_head_moren_nv)
	.resetViewBeforeLoading(true)
	.build();
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the default EventBus, pairing with the register in initViews, so the
		// bus no longer sends events to this destroyed activity.
		EventBus.getDefault().unregister(this);
	}
}
