/*
 * Drives the side menu: it shows the logged-in user's name and avatar, routes taps to the account,
 * password, about and login screens, and keeps the JPush alias and tags in step with the login
 * state. The login state is the "LOGIN_USER" value in SPUtils, and the click handlers and
 * userStatusChange re-read it instead of trusting the userId field. The fragment registers with
 * EventBus in onCreate and unregisters in onDestroy; in between, it receives UserInfoDB posts that
 * replace the cached profile and redraw the menu. View fields are null until onActivityCreated
 * runs initViews. Logging out clears the stored id, posts a MainBean and redraws the logged-out
 * state.
 */
package com.example.cloudvideo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.cloudvideo.bean.MainBean;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.db.UserInfoDB;
import com.example.cloudvideo.module.left.GuanYuActivity;
import com.example.cloudvideo.module.left.ZhanHaoSettingActivity;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.module.login.RegisterNextActivity;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.CircleImageView;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.litepal.crud.DataSupport;

/**
 * 主页左边的Fragment，内容有："登录或注册"图片，"账号设置","修改密码","离线设置","关于"，"退出登录"
 * 
 */
public class LeftMenuFragment extends Fragment implements View.OnClickListener {

	/**
	 * Root view inflated in onCreateView; initViews finds every child view through it.
	 */
	private View view;

	private CircleImageView headCImageView;
	private TextView userNameTextView, zhanghaoTextView, updatePassTextView, lixianTextView, guanYuTextView;
	private Button exitButton;
	private View hengXianView1;

	private String userId;
	private SQLiteDatabase db;

	private List<UserInfoDB> listUserInfo;
	/**
	 * Cached profile. While it is non-null, userStatusChange skips the database query; it is
	 * filled either by that query or by an EventBus post.
	 */
	private UserInfoDB userInfoDB;

	/**
	 * The default head drawable shows while loading, on failure and for a null or empty URI, so
	 * displayImage(null, ...) in the logged-out branches shows it.
	 */
	private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.ARGB_8888)
			.showImageOnLoading(R.drawable.icon_lef_head_moren)
			.showImageOnFail(R.drawable.icon_lef_head_moren)
			.showImageForEmptyUri(R.drawable.icon_lef_head_moren)
			.resetViewBeforeLoading(true).build();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_left_menu_fragment, container, false);
		return view;
	}

	/**
	 * Order matters: initViews fills the view fields that the userStatusChange call in initData
	 * and the listeners in addListener both use.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initData();
		addListener();
	}

	private void initViews() {
		headCImageView = (CircleImageView) view.findViewById(R.id.cImageView_head);
		userNameTextView = (TextView) view.findViewById(R.id.textView_userName);
		zhanghaoTextView = (TextView) view.findViewById(R.id.textView_zhanghao);
		updatePassTextView = (TextView) view.findViewById(R.id.textView_xiugai_mima);
		lixianTextView = (TextView) view.findViewById(R.id.textView_lixian);
		guanYuTextView = (TextView) view.findViewById(R.id.textView_guanyu);
		exitButton = (Button) view.findViewById(R.id.button_exit);
		hengXianView1 = view.findViewById(R.id.view_h1);
	}

	private void initData() {
		userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
		userStatusChange();
	}

	private void addListener() {
		zhanghaoTextView.setOnClickListener(this);
		updatePassTextView.setOnClickListener(this);
		lixianTextView.setOnClickListener(this);
		guanYuTextView.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		userNameTextView.setOnClickListener(this);
		headCImageView.setOnClickListener(this);
	}

	/**
	 * Handlers match the tapped view by identity, each in its own if.
	 */
	@Override
	public void onClick(View v) {
		if (v == zhanghaoTextView) {
			// Re-read on each tap, because a login or a logout elsewhere may have changed the
			// stored id since the last read.
			userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId.trim())) {
				// 跳转到账号设置界面
				getActivity().startActivity(new Intent(getActivity(), ZhanHaoSettingActivity.class));
			} else {
				getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
			}
		}
		if (v == updatePassTextView) {
			userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId.trim())) {
				// Password change reuses RegisterNextActivity with type 3; when logged out, the
				// tap does nothing, and the item is hidden in that state anyway.
				getActivity().startActivity(new Intent(getActivity(), RegisterNextActivity.class).putExtra("type", 3));
			}
		}
		if (v == guanYuTextView) {
			getActivity().startActivity(new Intent(getActivity(), GuanYuActivity.class));
		}
		if (v == exitButton) {
			exit();
		}
		if (v == userNameTextView) {
			// 未登录时点击用户名跳转到登录页面
			userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
			if (userId == null || TextUtils.isEmpty(userId.trim())) {
				getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
			}
		}
		if (v == headCImageView) {
			// 未登录时点击头像跳转到登录界面
			userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
			if (userId == null || TextUtils.isEmpty(userId.trim())) {
				getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
			}
		}
	}

	/**
	 * 退出当前登录
	 */
	public void exit() {
		// Nothing changes until the user confirms; the negative button only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("是否退出当前登录");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A null LOGIN_USER is what every login check in this class treats as logged out.
				SPUtils.getInstance(getActivity()).saveData("LOGIN_USER", null);
				// Posts a MainBean with tag SQUARE_1, this title, refresh false and -1 for both
				// position and data id to whatever subscribes to MainBean.
				MainBean mainBean = new MainBean();
				mainBean.setIntTag(Contants.SQUARE_1);
				mainBean.setStrTitle("言吧");
				mainBean.setRefresh(false);
				mainBean.setPosition(-1);
				mainBean.setDataId(-1);
				EventBus.getDefault().post(mainBean);
				userStatusChange();
			}
		}).setNegativeButton("否", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}

	/**
	 * 根据用户的登录状态改变页面的显示内容
	 */
	public void userStatusChange() {
		// There are three outcomes: logged in with a profile found, logged in with no profile, and
		// logged out; the last two show the same logged-out menu.
		userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
		if (userId != null && !TextUtils.isEmpty(userId.trim())) {
			updatePassTextView.setVisibility(View.VISIBLE);
			hengXianView1.setVisibility(View.VISIBLE);
			exitButton.setVisibility(View.VISIBLE);
			if (userInfoDB == null) {
				try {
					// LitePal lookup by the stored userId, where the first match wins; an empty
					// result leaves userInfoDB null and falls into the no-profile branch below.
					listUserInfo = DataSupport.where("userId=?", userId).find(UserInfoDB.class);
					if (listUserInfo != null && listUserInfo.size() > 0) {
						userInfoDB = listUserInfo.get(0);
					} else {
						LogUtils.e("userInfoDB is null");
					}
				} catch (Exception e) {
					e.printStackTrace();
					userInfoDB = null;
				}
			}
			if (userInfoDB != null) {
				// 设置推送别名
				if(userInfoDB.getUsername()!=null&&!TextUtils.isEmpty(userInfoDB.getUsername().trim())){
					// The push alias is the trimmed username; an empty username leaves the alias
					// unchanged.
					JPushInterface.setAlias(getActivity(), userInfoDB.getUsername().trim(),
							new TagAliasCallback()  {
						@Override
						public void gotResult(int arg0, String arg1, Set<String> arg2) {
							LogUtils.e("JPushInterface.setAlias-->" + arg0);
						}
					});
				}
				// 按群组设置推送标签
				Set<String> tagSets = new HashSet<String>();
				if (userInfoDB.getGroups() != null && !TextUtils.isEmpty(userInfoDB.getGroups().trim())) {
					String split = ",";
					// Because tagSets is a Set, duplicates collapse: groups "a,b,a" gives tags {a,
					// b}, and "a" with no comma gives {a}.
					int numberDou = userInfoDB.getGroups().indexOf(String.valueOf(split));
					if (numberDou >= 0) {
						String[] tags = userInfoDB.getGroups().split(split);
						for (int i = 0; i < tags.length; i++) {
							tagSets.add(tags[i]);
						}
					} else {
						tagSets.add(userInfoDB.getGroups());
					}
				}
				if (tagSets != null && tagSets.size() > 0) {
					// The tags pass through JPush's own validity filter before setTags.
					tagSets = JPushInterface.filterValidTags(tagSets);
					JPushInterface.setTags(getActivity(), tagSets, new TagAliasCallback()  {
						@Override
						public void gotResult(int arg0, String arg1, Set<String> arg2) {
							LogUtils.e("JPushInterface.setAlias-->" + arg0);
						}
					});
				}

				userNameTextView.setText(userInfoDB.getNickName());
				ImageLoader.getInstance().displayImage(userInfoDB.getImg(), headCImageView, displayImageOptions);
				// LOGIN_TYPE defaults to "0"; any other value, such as "1", hides the password
				// item and its divider, while "0" or a missing value shows them.
				String loginType = SPUtils.getInstance(getActivity()).getData("LOGIN_TYPE", "0");
				if (loginType != null && !TextUtils.isEmpty(loginType) && !"0".equals(loginType)) {
					updatePassTextView.setVisibility(View.GONE);
					hengXianView1.setVisibility(View.GONE);
				} else {
					updatePassTextView.setVisibility(View.VISIBLE);
					hengXianView1.setVisibility(View.VISIBLE);
				}
			} else {
				// Logged in but no profile found: the alias falls back to the device id and the
				// menu shows the logged-out state, but the tags are left as they were.
				JPushInterface.setAlias(getActivity(), Utils.getDeviceId(getActivity()),
						new TagAliasCallback()  {
					@Override
					public void gotResult(int arg0, String arg1, Set<String> arg2) {
					
					}
				});
				updatePassTextView.setVisibility(View.GONE);
				hengXianView1.setVisibility(View.GONE);
				exitButton.setVisibility(View.GONE);
				userNameTextView.setText("未登录");
				ImageLoader.getInstance().displayImage(null, headCImageView, displayImageOptions);
			}
		} else {
			// Logged out: the alias is reset to the device id, and the empty set sent below clears
			// all push tags.
			JPushInterface.setAlias(getActivity(), Utils.getDeviceId(getActivity()),
					new TagAliasCallback()  {
				@Override
				public void gotResult(int arg0, String arg1, Set<String> arg2) {
					LogUtils.e("JPushInterface.setAlias-->" + arg0);
				}
			});
			// 清空推送标签
			Set<String> tagSets = new HashSet<String>();
			JPushInterface.setTags(getActivity(), tagSets, new TagAliasCallback()  {
				@Override
				public void gotResult(int arg0, String arg1, Set<String> arg2) {
					LogUtils.e("JPushInterface.setAlias-->" + arg0);
				}
			});
			updatePassTextView.setVisibility(View.GONE);
			hengXianView1.setVisibility(View.GONE);
			exitButton.setVisibility(View.GONE);
			userNameTextView.setText("未登录");
			ImageLoader.getInstance().displayImage(null, headCImageView, displayImageOptions);
			// Posts the plain string "no_news" to any String subscribers.
			EventBus.getDefault().post("no_news");
		}
	}

	/**
	 * 接收通知过来的UserInfoDB对象并刷新显示
	 * 
	 * @param userInfoDB
	 */
	@Subscribe
	public void onEventMainThread(UserInfoDB userInfoDB) {
		// An object with id -1 is ignored; otherwise it replaces the cache, so the redraw skips
		// the database lookup and uses it directly.
		if (userInfoDB != null && userInfoDB.getId() != -1) {
			this.userInfoDB = userInfoDB;
			userStatusChange();
		}
	}

	@Override
	public void onDestroy() {
		// Unregistering here stops EventBus from delivering UserInfoDB posts after the fragment is
		// destroyed.
		EventBus.getDefault().unregister(this);
		System.gc();
		super.onDestroy();
	}
}
