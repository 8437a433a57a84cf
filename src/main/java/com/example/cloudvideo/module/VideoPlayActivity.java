/*
 * Shows the detail screen for one video. initViews reads videoId and an optional competitionId
 * from the intent, initData fetches the detail with an encrypted POST, and setViewInfos fills the
 * header, counters and top comments from the returned moreBean, then starts playback
 * automatically. Playback uses a MediaPlayer drawn onto a TextureView and depends on network type:
 * an operator (GPRS) network needs the user's consent, which is kept in isGprsPlay. While
 * seekBarAutoFlag stays true, a background thread feeds the play progress bar through a Handler.
 * Praise, pei, collect and report each need a stored LOGIN_USER and send the same kind of
 * encrypted request; on code "0" they update moreBean locally instead of refetching, and with a
 * competitionId some also post an EventBus bean. moreBean stays null until the detail request
 * succeeds, and the click handlers check it before using it.
 */
package com.example.cloudvideo.module;

import com.example.cloudvideo.network.NetWorkConfig;
import com.example.cloudvideo.contants.Contants;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.TitleBarManager;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.bean.VideoInfoBean;
import com.example.cloudvideo.bean.ZhanKuangDianZanBean;
import com.example.cloudvideo.bean.ZhangKuangPeiBean;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.module.my.activity.UserInfoActivity;
import com.example.cloudvideo.module.square.activity.PingLunActivity;
import com.example.cloudvideo.network.AesUtil;
import com.example.cloudvideo.poupwindow.SharePopupWindow;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.CircleImageView;
import com.example.cloudvideo.view.NoScrollListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 视频详情
 */
public class VideoPlayActivity extends BaseActivity {

	/** 视频ID */
	private int videoId = -1;
	/** 用户ID */
	private String userId;
	/** 评论ListView */
	private NoScrollListView listView;
	/** 评论Top集合 */
	private List<Map<String, String>> pingLunTopList;
	/** simpleAdapter对象 */
	private SimpleAdapter simpleAdapter;
	/** 成功数据 */
	private SquareMoreInfoBean.MoreBean moreBean;
	/** 视频封面 */
	private ImageView fengMianImageView;
	/** progressBaser */
	private ProgressBar progressBar;
	/** textureView */
	private TextureView textureView;
	/** playView */
	private View playView;
	/** MediaPlayer对象 */
	private MediaPlayer mediaPlayer;
	/** 开始/暂停 */
	private ImageView palyImageView;
	/** 屏幕宽 */
	private int screenWidth;
	/** 是否播放 */
	private boolean isPlay = false;
	/** 是否线程控制 */
	private boolean seekBarAutoFlag = false;
	/** 线程对象 */
	private Thread thread;
	/** isPause */
	private boolean isPause = false;
	/** videoPalyProgerssBar */
	private ProgressBar videoPalyProgerssBar;
	/** 视频详情 */
	private SquareMoreInfoBean.VideoInfo videoInfo;
	/** 用户详情 */
	private SquareMoreInfoBean.UserInfo userInfo;
	/** 加载对象 */
	private ProgressDialog progressDialog;
	/** 总父布局 */
	private FrameLayout squareFrameLayout;
	/** 头像 */
	private CircleImageView headImageView;
	/** 昵称 */
	private TextView userNameTextView;
	/** 时间 */
	private TextView timeTextView;
	/** 视频名称 */
	private TextView videoNameTextView;
	/** 赞 */
	private Button zanButton;
	/** 培 */
	private Button peiButton;
	/** 评论 */
	private Button pinglunButton;
	/** 更多 */
	private ImageButton moreButton;
	/** 分享 */
	private ImageButton fenXiangButton;
	/** 评论集合 */
	private List<SquareMoreInfoBean.CommentInfo> listCommentInfos;
	/** popuwindow */
	private PopupWindow morePopupWindow;
	/** 举报/收藏 */
	private TextView jubaoTextView, shouCangTextView;
	/** 详情布局 */
	private LinearLayout linearLayout;
	/** http对象 */
	private HttpUtils httpUtils;
	/** requestParams */
	private RequestParams requestParams;
	/** formStrings */
	private String[] formStrings = { "name", "content" };
	/** toIds */
	private int[] toIds = { R.id.textView_userName, R.id.textView_pinglun_content };

	/** videoDisplayImageOptions */
	private DisplayImageOptions videoDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.ARGB_8888).showImageOnLoading(R.drawable.icon_video_moren).showImageOnFail(R.drawable.icon_video_moren).showImageForEmptyUri(R.drawable.icon_video_moren)
			.resetViewBeforeLoading(true).build();

	/** headDisplayImageOptions */
	private DisplayImageOptions headDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.ARGB_8888).showImageOnLoading(R.drawable.icon_reqiwang_head_moren).showImageOnFail(R.drawable.icon_reqiwang_head_moren)
			.showImageForEmptyUri(R.drawable.icon_reqiwang_head_moren).resetViewBeforeLoading(true).build();
	/** 是否允许运营商网络播放 */
	private boolean isGprsPlay = false;
	/** 赛况ID */
	private int competitionId = -1;

	/**
	 * Resumes only when onPause actually released a player. startPlayVideo builds a new
	 * MediaPlayer and never seeks, so the video restarts from the beginning rather than from where
	 * it was paused.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isPause) {
			isPause = false;
			startPlayVideo();
		}
	}

	/**
	 * Releases the player on every pause instead of only pausing it, and sets isPause so onResume
	 * knows to rebuild playback. When no player exists nothing is flagged, so leaving before
	 * playback began does not start a video on return.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mediaPlayer != null) {
			isPause = true;
			stopPlay();
		}
	}

	/**
	 * Reads the intent extras before inflating the layout. getInt without a default gives 0 when
	 * the bundle exists but lacks videoId, so only a missing bundle leaves videoId at -1 and makes
	 * initData skip the request. competitionId defaults to -1, which every later check treats as
	 * "not opened from a competition".
	 */
	@Override
	public void initViews() {
		EventBus.getDefault().register(this);
		if (getIntent().getExtras() != null) {
			videoId = getIntent().getExtras().getInt("videoId");
			competitionId = getIntent().getExtras().getInt("competitionId", -1);
		}
		// FLAG_KEEP_SCREEN_ON keeps the display awake for the whole life of this window, not only
		// while a video plays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// playView is kept in a field because both the share popup and the more popup use it as
		// the anchor for showAtLocation.
		playView = LayoutInflater.from(this).inflate(R.layout.activity_video_play, null);
		setContentView(playView);
		new TitleBarManager(this, "视频详情", true, false);
		linearLayout = (LinearLayout) findViewById(R.id.linearlayout_square_more);
		headImageView = (CircleImageView) findViewById(R.id.cImageView_head);
		userNameTextView = (TextView) findViewById(R.id.textView_userName);
		timeTextView = (TextView) findViewById(R.id.textView_video_time);
		videoNameTextView = (TextView) findViewById(R.id.textView_video_name);
		zanButton = (Button) findViewById(R.id.button_zan);
		peiButton = (Button) findViewById(R.id.button_pei);
		pinglunButton = (Button) findViewById(R.id.button_pinglun);
		moreButton = (ImageButton) findViewById(R.id.imButton_more);
		listView = (NoScrollListView) findViewById(R.id.listview_all_pinglun);
		fengMianImageView = (ImageView) findViewById(R.id.imageView_video_fengmian);
		textureView = (TextureView) findViewById(R.id.textureView);
		squareFrameLayout = (FrameLayout) findViewById(R.id.frameLayout_square_more);
		progressBar = (ProgressBar) findViewById(R.id.video_progressbar);
		palyImageView = (ImageView) findViewById(R.id.imageView_play);
		fenXiangButton = (ImageButton) findViewById(R.id.imButton_fenxiang);
		videoPalyProgerssBar = (ProgressBar) findViewById(R.id.video_play_progressbar);
		// Only made visible when a competitionId was passed. Otherwise its visibility stays as the
		// layout defines it, so the pei flow, which posts competition beans, is reachable only
		// from a competition.
		if (-1 != competitionId) {
			peiButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * screenWidth must be set before onPrepared calls setVideoScreen, because it is the side of
	 * the square box the video is fitted into. The first element of the returned array is used as
	 * the width.
	 */
	@Override
	public void initData() {
		screenWidth = Utils.getScreenWithAndHeight(this)[0];
		if (-1 != videoId)
			getVideoDetailByServer();
	}

	/**
	 * Every button shares the single onClick below, which tells them apart by comparing the view
	 * reference.
	 */
	@Override
	public void addLisenter() {
		pinglunButton.setOnClickListener(this);
		headImageView.setOnClickListener(this);
		fengMianImageView.setOnClickListener(this);
		zanButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		fenXiangButton.setOnClickListener(this);
		peiButton.setOnClickListener(this);
	}

	/**
	 * The branches are separate ifs rather than else-ifs, but at most one matches because v is
	 * compared by reference. Every branch except share does nothing until the detail request has
	 * filled moreBean.
	 */
	@Override
	public void onClick(View v) {
		if (v == pinglunButton) {
			if (moreBean != null)
				startActivity(new Intent(this, PingLunActivity.class).putExtra("videoId", moreBean.getVideoInfo().getId()));
		}
		if (v == headImageView) {
			if (moreBean != null && userInfo != null)
				startActivity(new Intent(this, UserInfoActivity.class).putExtra("userInfo", userInfo));
		}
		if (v == fengMianImageView) {
			if (moreBean != null)
				startPlayVideo();
		}
		// Praise toggles on the current isPraise flag, choosing cancel or add. The button is
		// disabled before the request and re-enabled in both the success and failure callbacks, so
		// a second tap cannot send a duplicate while one is in flight. A null or blank LOGIN_USER
		// opens the login screen instead.
		if (v == zanButton) {
			if (moreBean != null) {
				userId = SPUtils.getInstance(this).getData("LOGIN_USER", null);
				if (userId == null || TextUtils.isEmpty(userId.trim())) {
					startActivity(new Intent(this, LoginActivity.class));
				} else {
					if (moreBean.getVideoInfo().isPraise()) {
						zanButton.setEnabled(false);
						cancleZanToServer();
					} else {
						zanButton.setEnabled(false);
						zanToServer();
					}
				}
			}
		}
		// Same toggle pattern as praise, driven by isHate and the pei endpoints. The button is
		// only visible when a competitionId was passed.
		if (v == peiButton) {
			if (moreBean != null) {
				userId = SPUtils.getInstance(this).getData("LOGIN_USER", null);
				if (userId == null || TextUtils.isEmpty(userId.trim())) {
					startActivity(new Intent(this, LoginActivity.class));
				} else {
					if (moreBean.getVideoInfo().isHate()) {
						peiButton.setEnabled(false);
						canclePeiToServer();
					} else {
						peiButton.setEnabled(false);
						peiToServer();
					}
				}
			}
		}
		if (v == moreButton) {
			if (moreBean != null) {
				showPopWindow();
			}
		}
		// The login check comes before the moreBean check, so a logged-out user is sent to login
		// even before details load. A logged-in user gets the share popup only once details exist;
		// the video id is passed as a string.
		if (v == fenXiangButton) {
			userId = SPUtils.getInstance(VideoPlayActivity.this).getData("LOGIN_USER", null);
			if (userId == null || TextUtils.isEmpty(userId.trim())) {
				startActivity(new Intent(VideoPlayActivity.this, LoginActivity.class));
			} else if (moreBean != null) {
				SharePopupWindow sharePopupWindow = new SharePopupWindow(VideoPlayActivity.this);
				sharePopupWindow.setData(moreBean.getVideoInfo().getName(), moreBean.getVideoInfo().getId() + "", moreBean.getVideoInfo().getImg(), null);
				sharePopupWindow.showAtLocation(playView, Gravity.BOTTOM, 0, 0);
			}
		}
	}

	/**
	 * 设置评论数量
	 * 
	 * @param commentInfo
	 */
	public void setPingLunNumber(SquareMoreInfoBean.CommentInfo commentInfo) {
		// Keeps the preview list newest first. When the list already has entries, the new comment
		// goes to index 0 and the last item is dropped once the size exceeds three: a list of
		// three becomes four, then three again. A null or empty list is replaced by a one-element
		// list. The comment count rises by one locally and the preview is re-rendered. moreBean
		// must already be loaded.
		if (commentInfo != null) {
			List<SquareMoreInfoBean.CommentInfo> lists = moreBean.getVideoInfo().getComments();
			if (lists != null && lists.size() > 0) {
				lists.add(0, commentInfo);
				if (lists.size() > 3) {
					lists.remove(lists.size() - 1);
				}
				moreBean.getVideoInfo().setComments(lists);
			} else {
				lists = new ArrayList<SquareMoreInfoBean.CommentInfo>();
				lists.add(commentInfo);
				moreBean.getVideoInfo().setComments(lists);
			}
			moreBean.getVideoInfo().setCommentNum(moreBean.getVideoInfo().getCommentNum() + 1);
			pinglunButton.setText(moreBean.getVideoInfo().getCommentNum() + "");
			setPingLun();
		}
	}

	/** 收到新评论 */
	@Subscribe
	public void onEventMainThread(SquareMoreInfoBean.CommentInfo commentInfo) {
		LogUtils.e("PingLunListResultBean--videopaly");
		if (null != commentInfo && videoId == commentInfo.getCreateTime()) {
			setPingLunNumber(commentInfo);
		}
	}

	/** 设置详情 */
	public void setViewInfos() {
		// Called after a successful detail request. It caches userInfo and videoInfo from
		// moreBean. The pei callbacks later read and update the cached videoInfo, while the praise
		// callbacks go through moreBean.getVideoInfo().
		if (moreBean != null) {
			linearLayout.setVisibility(View.VISIBLE);
			userInfo = moreBean.getUserInfo();
			videoInfo = moreBean.getVideoInfo();
			// 头像
			ImageLoader.getInstance().displayImage(userInfo.getImg(), headImageView, headDisplayImageOptions);
			// 昵称
			userNameTextView.setText(userInfo.getNickName());
			// 视频名称
			videoNameTextView.setText(videoInfo.getName());
			// 视频封面
			ImageLoader.getInstance().displayImage(videoInfo.getImg(), fengMianImageView, videoDisplayImageOptions);
			// 时间
			timeTextView.setText(Utils.dateAndNowDateChanBie(videoInfo.getCreateTime()));
			// 评论按钮
			pinglunButton.setText(videoInfo.getCommentNum() + "");
			// 赞
			zanButton.setText(videoInfo.getPraiseNum() + "");
			// The selected state gives the button its highlighted look and mirrors the isPraise
			// flag that onClick uses to choose between add and cancel.
			if (videoInfo.isPraise()) {
				zanButton.setSelected(true);
			} else {
				zanButton.setSelected(false);
			}
			// 培按钮
			peiButton.setText(videoInfo.getHatesNum() + "");
			// Same for pei: the selected state follows isHate, which decides whether the next tap
			// adds or cancels.
			if (videoInfo.isHate()) {
				peiButton.setSelected(true);
			} else {
				peiButton.setSelected(false);
			}
			// 评论列表
			setPingLun();
			// 开始播放视频
			startPlayVideo();
		} else {
			// A null moreBean hides the whole detail block and shows a load-failure toast. Neither
			// the comment list nor playback is touched.
			linearLayout.setVisibility(View.GONE);
			ToastAlone.showToast(VideoPlayActivity.this, "视频加载失败", Toast.LENGTH_LONG);
		}
	}

	/** 设置评论数据 */
	public void setPingLun() {
		// Rebuilds the preview from scratch on each call. Each comment becomes a map whose "name"
		// and "content" keys match formStrings, which SimpleAdapter binds to the two TextViews
		// listed in toIds at the same index. A reply is shown as the commenter, " 回复：", then the
		// reply target; for example user A replying to B displays "A 回复：B". A null or empty list
		// hides the ListView.
		listCommentInfos = moreBean.getVideoInfo().getComments();
		listView.setVisibility(View.VISIBLE);
		if (listCommentInfos != null && listCommentInfos.size() > 0) {
			pingLunTopList = new ArrayList<Map<String, String>>();
			for (int i = 0; i < listCommentInfos.size(); i++) {
				SquareMoreInfoBean.CommentInfo commentInfo = listCommentInfos.get(i);
				Map<String, String> map = new ArrayMap<String, String>();
				if (commentInfo.getReplyUserName() != null && !TextUtils.isEmpty(commentInfo.getReplyUserName().trim())) {
					map.put("name", commentInfo.getUserName() + " 回复：" + commentInfo.getReplyUserName());
				} else {
					map.put("name", commentInfo.getUserName());
				}
				map.put("content", commentInfo.getContent());
				pingLunTopList.add(map);
			}
			simpleAdapter = new SimpleAdapter(VideoPlayActivity.this, pingLunTopList, R.layout.layout_pinglun_top_item, formStrings, toIds);
			listView.setAdapter(simpleAdapter);
		} else {
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示popwindow
	 */
	public void showPopWindow() {
		// The popup is built once and reused. Its listeners are reattached on every show because
		// the collect option's text and action depend on the current isCollect flag, which the
		// collect requests flip on success.
		if (morePopupWindow == null) {
			initMorePoupWindow();
		}
		// Each option dismisses the popup before its request. Collect and report check for a
		// stored LOGIN_USER first; cancel-collect calls the server directly.
		if (moreBean.getVideoInfo().isCollect()) {
			shouCangTextView.setText("取消收藏");
			shouCangTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					morePopupWindow.dismiss();
					quXiaoShouCangToServer();
				}
			});
		} else {
			shouCangTextView.setText("收藏");
			shouCangTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					morePopupWindow.dismiss();
					userId = SPUtils.getInstance(VideoPlayActivity.this).getData("LOGIN_USER", null);
					if (userId == null || TextUtils.isEmpty(userId.trim())) {
						startActivity(new Intent(VideoPlayActivity.this, LoginActivity.class));
					} else {
						shouCangToServer();
					}
				}
			});
		}
		// Report is rebound on each show along with the collect option, although its action does
		// not depend on any state.
		jubaoTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				morePopupWindow.dismiss();
				userId = SPUtils.getInstance(VideoPlayActivity.this).getData("LOGIN_USER", null);
				if (userId == null || TextUtils.isEmpty(userId.trim())) {
					startActivity(new Intent(VideoPlayActivity.this, LoginActivity.class));
				} else {
					juBaoToServer();
				}
			}
		});
		morePopupWindow.showAtLocation(playView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 初始化morePopupWindow
	 */
	public void initMorePoupWindow() {
		// Builds a full-screen, focusable popup whose semi-transparent black background dims the
		// screen behind the menu. Because it is outside-touchable and has a background drawable, a
		// touch outside the content dismisses it. jubaoTextView and shouCangTextView are stored in
		// fields for showPopWindow, so this must run before their first use; the cancel option
		// only dismisses.
		View view = LayoutInflater.from(this).inflate(R.layout.layout_jubao_poupwindow, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		view.setLayoutParams(lp);
		morePopupWindow = new PopupWindow(view, android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT, true);
		morePopupWindow.setFocusable(true);
		morePopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
		morePopupWindow.setOutsideTouchable(true);
		morePopupWindow.setBackgroundDrawable(new ColorDrawable(0x88000000));
		jubaoTextView = (TextView) view.findViewById(R.id.textView_jubao);
		shouCangTextView = (TextView) view.findViewById(R.id.textView_shoucang);
		TextView quxiaoTextView = (TextView) view.findViewById(R.id.textView_quxiao);

		quxiaoTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				morePopupWindow.dismiss();
			}
		});
	}

	/**
	 * 开始播放视频
	 */
	public void startPlayVideo() {
		// The starting point for both automatic and manual playback. It looks up the TextureView
		// again and forces it visible, opaque and re-laid-out, because setVideoPalyErr and
		// stopPlay hide it.
		textureView = (TextureView) findViewById(R.id.textureView);
		textureView.setVisibility(View.VISIBLE);
		textureView.requestLayout();
		textureView.invalidate();
		textureView.setAlpha(1);
		// A tap on a live player toggles pause and start and shows or hides the play icon. Without
		// a player, the tap repeats the same network decision as the code below, so a tap after an
		// error or a declined dialog tries again.
		textureView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
						palyImageView.setVisibility(View.VISIBLE);
					} else {
						palyImageView.setVisibility(View.GONE);
						mediaPlayer.start();
					}
				} else {
					if (Utils.getNetWorkStatus(VideoPlayActivity.this) == Contants.NETWORK_GPRS) {
						if (isGprsPlay) {
							setMediaPlay();
						} else {
							showDiaLog();
						}
					} else if (Utils.getNetWorkStatus(VideoPlayActivity.this) == Contants.NETWORK_WIFI) {
						setMediaPlay();
					} else if (Utils.getNetWorkStatus(VideoPlayActivity.this) == Contants.NETWORK_NONE) {
						ToastAlone.showToast(VideoPlayActivity.this, "无\ufe0f网络链接", Toast.LENGTH_LONG);
						setVideoPalyErr();
					}
				}
			}
		});
		// Operator network: plays only after consent, otherwise asks through showDiaLog. Wi-Fi:
		// plays directly. No network: toast and idle state. A status that matches none of the
		// three does nothing. Each comparison calls getNetWorkStatus again instead of reusing one
		// reading.
		if (Utils.getNetWorkStatus(this) == Contants.NETWORK_GPRS) {
			if (isGprsPlay) {
				setMediaPlay();
			} else {
				showDiaLog();
			}
		} else if (Utils.getNetWorkStatus(this) == Contants.NETWORK_WIFI) {
			setMediaPlay();
		} else if (Utils.getNetWorkStatus(this) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(VideoPlayActivity.this, "无\ufe0f网络链接", Toast.LENGTH_LONG);
			setVideoPalyErr();
		}
	}

	/**
	 * 设置播放
	 */
	private void setMediaPlay() {
		// Goes ahead only on Wi-Fi, when playback was already requested (isPlay), or when
		// operator-network consent was given; otherwise it does nothing at all. Setting isPlay
		// true here is what later lets onPrepared start the video.
		if (Contants.NETWORK_WIFI == Utils.getNetWorkStatus(VideoPlayActivity.this) || isPlay || isGprsPlay) {
			isPlay = true;
			// While the stream prepares, the spinner shows over the cover; the play progress bar
			// is hidden and reset to 0.
			progressBar.setVisibility(View.VISIBLE);
			fengMianImageView.setVisibility(View.VISIBLE);
			videoPalyProgerssBar.setVisibility(View.GONE);
			videoPalyProgerssBar.setProgress(0);
			palyImageView.setVisibility(View.GONE);
			// A null or blank URL leads to the error state instead of creating a player.
			if (moreBean.getVideoInfo().getUrl() != null && !TextUtils.isEmpty(moreBean.getVideoInfo().getUrl().trim())) {
				Uri uri = Uri.parse(moreBean.getVideoInfo().getUrl());
				// Any earlier player is stopped and released before a new one is made, so at most
				// one MediaPlayer is held in the field. Every play request gets a new instance.
				if (mediaPlayer != null) {
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
				mediaPlayer = new MediaPlayer();
				mediaPlayer.reset();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				try {
					mediaPlayer.setDataSource(this, uri);
					// prepareAsync returns at once and the listeners below handle the result. An
					// exception from setDataSource or prepareAsync resets the views and returns
					// before any listener is attached.
					mediaPlayer.prepareAsync();
				} catch (Exception e) {
					e.printStackTrace();
					ToastAlone.showToast(VideoPlayActivity.this, "视频加载失败", Toast.LENGTH_LONG);
					setVideoPalyErr();
					return;
				}
				// On completion the cover and play icon come back but the player is kept, so the
				// next TextureView tap calls start() on it instead of rebuilding it.
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						fengMianImageView.setVisibility(View.VISIBLE);
						palyImageView.setVisibility(View.VISIBLE);
						videoPalyProgerssBar.setVisibility(View.GONE);
					}
				});
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						// The order matters. The view is sized to the video, the bar's max is set
						// to the duration in milliseconds, and only then does playback start, and
						// only while isPlay is still true. seekBarAutoFlag is set true before
						// thread.start(); otherwise the progress loop would see false and exit at
						// once. The TextureView's surface is attached after start().
						boolean isErr = false;
						try {
							setVideoScreen(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
							videoPalyProgerssBar.setMax(mediaPlayer.getDuration());
							if (mediaPlayer != null && isPlay) {
								videoPalyProgerssBar.setProgress(0);
								mediaPlayer.start();
								setThread();
								seekBarAutoFlag = true;
								thread.start();
								Surface surface = new Surface(textureView.getSurfaceTexture());
								mediaPlayer.setSurface(surface);
								mediaPlayer.setScreenOnWhilePlaying(true);
							}
						} catch (Exception e) {
							e.printStackTrace();
							try {
								if (mediaPlayer != null) {
									if (!mediaPlayer.isPlaying()) {
										ToastAlone.showToast(VideoPlayActivity.this, "视频加载失败", Toast.LENGTH_LONG);
									}
								} else {
									ToastAlone.showToast(VideoPlayActivity.this, "视频加载失败", Toast.LENGTH_LONG);
								}
							} catch (Exception e2) {
								e2.printStackTrace();
								ToastAlone.showToast(VideoPlayActivity.this, "视频加载失败", Toast.LENGTH_LONG);
							}
							isErr = true;
							setVideoPalyErr();
						} finally {
							// The spinner, cover and play icon are hidden, and the play progress
							// bar shown, only when preparation finished without an exception.
							if (!isErr) {
								progressBar.setVisibility(View.GONE);
								fengMianImageView.setVisibility(View.GONE);
								palyImageView.setVisibility(View.GONE);
								videoPalyProgerssBar.setVisibility(View.VISIBLE);
							}
						}
					}
				});
				mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						// what and extra are checked on their own, so one error can match both
						// switches and show two toasts. The second setVideoPalyErr then finds
						// mediaPlayer already null and only resets the views. Codes not listed
						// change nothing. Returning false tells MediaPlayer the error was not
						// handled.
						switch (what) {
						case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
							ToastAlone.showToast(VideoPlayActivity.this, "视频加载失败", Toast.LENGTH_LONG);
							setVideoPalyErr();
							break;
						case MediaPlayer.MEDIA_ERROR_UNKNOWN:
							ToastAlone.showToast(VideoPlayActivity.this, "视频加载失败", Toast.LENGTH_LONG);
							setVideoPalyErr();
							break;
						default:
							break;
						}
						switch (extra) {
						case MediaPlayer.MEDIA_ERROR_IO:
							ToastAlone.showToast(VideoPlayActivity.this, "网络链接失败,请检查网络", Toast.LENGTH_LONG);
							setVideoPalyErr();
							break;
						case MediaPlayer.MEDIA_ERROR_MALFORMED:
							ToastAlone.showToast(VideoPlayActivity.this, "不支持的视频格式", Toast.LENGTH_LONG);
							setVideoPalyErr();
							break;
						case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
							ToastAlone.showToast(VideoPlayActivity.this, "视频加载失败", Toast.LENGTH_LONG);
							setVideoPalyErr();
							break;
						case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
							ToastAlone.showToast(VideoPlayActivity.this, "视频加载失败", Toast.LENGTH_LONG);
							setVideoPalyErr();
							break;
						default:
							break;
						}
						return false;
					}
				});
			} else {
				ToastAlone.showToast(VideoPlayActivity.this, "视频加载失败", Toast.LENGTH_LONG);
				setVideoPalyErr();
			}
		}
	}

	/**
	 * 创建刷新播放进度的线程
	 */
	public void setThread() {
		// The Handler is bound to the looper of the thread that calls setThread, which is the one
		// running onPrepared, so setProgress runs there and not on the polling thread. Each
		// message carries the current position in milliseconds as msg.what. For example, 12.5 s
		// into a 60 s clip the bar, whose max is 60000, is set to 12500. A what of -1 is ignored.
		final Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (-1 != msg.what)
					videoPalyProgerssBar.setProgress(msg.what);
				return false;
			}
		});
		thread = new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					// The loop runs while seekBarAutoFlag is true and reads mediaPlayer from the
					// field on each pass. It posts only while the player is playing, so a paused
					// or completed player leaves the bar where it is. When stopPlay or
					// setVideoPalyErr clears the flag, a 0 may be posted to reset the bar and the
					// loop ends.
					while (seekBarAutoFlag) {
						if (null != mediaPlayer && mediaPlayer.isPlaying() && seekBarAutoFlag) {
							handler.sendEmptyMessage(mediaPlayer.getCurrentPosition());
						}

						if (!seekBarAutoFlag) {
							handler.sendEmptyMessage(0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		};
	}

	/**
	 * 运营商网络提示
	 */
	public void showDiaLog() {
		// Shown each time a play is tried on an operator network without consent. Continue sets
		// isGprsPlay and calls startPlayVideo again, which now reaches setMediaPlay and passes its
		// guard. Cancel keeps the flag false and puts the view in the idle state. Consent lasts
		// only as long as this activity instance.
		new AlertDialog.Builder(VideoPlayActivity.this).setTitle("温馨提示您").setMessage("您现在使用的是运营商网络，继续观看可能产生超额流量费。")
				.setNegativeButton("取消观看", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						isGprsPlay = false;
						setVideoPalyErr();
					}
				}).setPositiveButton("土豪继续", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						isGprsPlay = true;
						startPlayVideo();
					}
				}).show();
	}

	/**
	 * 设置视频大小
	 */
	public void setVideoScreen(int videoWidth, int videoHeight) {
		// Fits the video inside a screenWidth by screenWidth square, keeping the aspect ratio so
		// the longer side reaches screenWidth. When either side is larger than screenWidth, both
		// sides are divided by the larger ratio. With screenWidth 1080 and a 1920x1080 video the
		// ratios are about 1.78 and 1.0, so the view becomes ceil(1920/1.78)=1080 by
		// ceil(1080/1.78)=608. A zero or negative dimension skips the resize.
		if (videoWidth > 0 && videoHeight > 0) {
			double videoPlayWidth;
			double videoPlayHeight;
			if (videoWidth > screenWidth || videoHeight > screenWidth) {
				float vWidth = (float) videoWidth / (float) screenWidth;
				float vHeight = (float) videoHeight / (float) screenWidth;
				float max = Math.max(vWidth, vHeight);
				videoPlayWidth = Math.ceil((double) videoWidth / max);
				videoPlayHeight = Math.ceil((double) videoHeight / max);
			} else {
				// A video no larger than the screen width is scaled up by the smaller ratio. A
				// 640x360 video with screenWidth 1080 gives ratios 1.6875 and 3.0, so it becomes
				// 1080 by ceil(607.5)=608.
				float vWidth = (float) screenWidth / (float) videoWidth;
				float vHeight = (float) screenWidth / (float) videoHeight;
				float min = Math.min(vWidth, vHeight);
				videoPlayWidth = Math.ceil((double) videoWidth * min);
				videoPlayHeight = Math.ceil((double) videoHeight * min);
			}
			// The ceiling values are truncated to int, and Gravity.CENTER centres the sized
			// TextureView inside its FrameLayout parent.
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(Double.valueOf(videoPlayWidth).intValue(), Double.valueOf(videoPlayHeight).intValue()
					, Gravity.CENTER);
			textureView.setLayoutParams(layoutParams);
		}
		// setVideoScalingMode exists only from API 16, hence the version check. It runs even when
		// the resize was skipped, and any exception is only logged.
		try {
			if (Utils.getSDKVersionInt() >= 16) {
				mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置播放错误
	 */
	public void setVideoPalyErr() {
		// Returns to the idle state. Clearing both flags makes the progress thread exit and stops
		// a pending onPrepared from starting playback. Releasing and nulling the player sends the
		// next tap down the network path in startPlayVideo. The finally block restores the cover
		// and play icon and hides the TextureView even if release throws. A second call with no
		// player only repeats the view changes.
		isPlay = false;
		seekBarAutoFlag = false;
		try {
			if (mediaPlayer != null) {
				mediaPlayer.reset();
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			progressBar.setVisibility(View.GONE);
			textureView.setVisibility(View.GONE);
			palyImageView.setVisibility(View.VISIBLE);
			fengMianImageView.setVisibility(View.VISIBLE);
			videoPalyProgerssBar.setVisibility(View.GONE);
			videoPalyProgerssBar.setProgress(0);
		}
	}

	/**
	 * 停止播放
	 */
	public void stopPlay() {
		// Unlike setVideoPalyErr, this leaves the cover and play icon as they are and hides only
		// the TextureView and the progress views. onPause and onDestroy use it. Afterwards
		// mediaPlayer is null, so playback can only come back through startPlayVideo.
		isPlay = false;
		seekBarAutoFlag = false;
		try {
			if (mediaPlayer != null) {
				mediaPlayer.setDisplay(null);
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			textureView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			videoPalyProgerssBar.setVisibility(View.GONE);
			videoPalyProgerssBar.setProgress(0);
			System.gc();
		}
	}

	/**
	 * 从服务器获取视频详情
	 */
	public void getVideoDetailByServer() {
		// With no network it only shows a toast; no dialog is opened and the detail block stays as
		// it was. Otherwise the body is a JSON map of platform, appversion and videoId, plus
		// competitionId and userId when present. It is encrypted with AesUtil and sent as the
		// single "data" form field.
		if (Utils.getNetWorkStatus(VideoPlayActivity.this) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(VideoPlayActivity.this, "无网络链接", Toast.LENGTH_LONG);
		} else {
			progressDialog = ProgressDialog.show(this, "稍后", "正在加载,请稍后...");
			progressDialog.show();
			Map<String, String> mapTokenParams = new HashMap<String, String>();
			mapTokenParams.put("platform", "android");
			mapTokenParams.put("appversion", Utils.getSofftVersion(this));
			mapTokenParams.put("videoId", videoId + "");
			if (-1 != competitionId) {
				mapTokenParams.put("competitionId", competitionId + "");
			}
			// A logged-out user sends no userId key at all. The null and empty checks here do not
			// trim, unlike the click handlers.
			userId = SPUtils.getInstance(this).getData("LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId)) {
				mapTokenParams.put("userId", userId);
			}
			try {
				requestParams = new RequestParams("UTF-8");
				String daString = new GsonBuilder().serializeNulls().create().toJson(mapTokenParams);
				requestParams.addBodyParameter("data", AesUtil.encrypt(daString));
				// A new HttpUtils using Contants.TIME_OUT is created for each request and stored
				// in the field. The cache expiry for its requests is set to 10 before sending.
				httpUtils = new HttpUtils(Contants.TIME_OUT);
				httpUtils.configCurrentHttpCacheExpiry(10L);
				httpUtils.send(HttpRequest.HttpMethod.POST, NetWorkConfig.GET_VIDEO_DETAIL, requestParams, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String err) {
						// A transport failure cancels the loading dialog, hides the detail block
						// and shows a generic toast. No retry is made.
						progressDialog.cancel();
						linearLayout.setVisibility(View.GONE);
						ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// Every non-success path below ends the same way: generic toast and hidden
						// detail block. The only exception is a non-"0" code with a non-blank msg,
						// where the server's message is shown instead.
						progressDialog.cancel();
						if (arg0 != null) {
							String json = arg0.result;
							LogUtils.e("json-->" + json);
							if (json != null && !TextUtils.isEmpty(json.trim())) {
								try {
									Gson gson = new GsonBuilder().serializeNulls().create();
									Type type = new TypeToken<VideoInfoBean>() {
									}.getType();
									VideoInfoBean videiInfoBean = gson.fromJson(json, type);
									if (videiInfoBean != null) {
										// Only code "0" with a non-null result counts as success.
										// That result becomes moreBean, the state every other
										// action depends on, and setViewInfos then renders it and
										// starts playback.
										if (videiInfoBean.getCode() != null && "0".equals(videiInfoBean.getCode())) {
											if (videiInfoBean.getResult() != null) {
												moreBean = videiInfoBean.getResult();
												setViewInfos();
											} else {
												ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
												linearLayout.setVisibility(View.GONE);
											}
										} else {
											if (videiInfoBean.getMsg() != null && !TextUtils.isEmpty(videiInfoBean.getMsg().trim())) {
												ToastAlone.showToast(VideoPlayActivity.this, videiInfoBean.getMsg(), Toast.LENGTH_LONG);
											} else {
												ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
											}
											linearLayout.setVisibility(View.GONE);
										}
									} else {
										ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
										linearLayout.setVisibility(View.GONE);
									}
								} catch (Exception e) {
									e.printStackTrace();
									ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
									linearLayout.setVisibility(View.GONE);
								}
							} else {
								ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
								linearLayout.setVisibility(View.GONE);
							}
						} else {
							ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
							linearLayout.setVisibility(View.GONE);
						}
					}
				});
			} catch (Exception e) {
				// An exception while building or encrypting the request gets the same cleanup as a
				// failed response, so the dialog opened above does not stay on screen.
				e.printStackTrace();
				progressDialog.cancel();
				linearLayout.setVisibility(View.GONE);
				ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
			}
		}
	}

	/**
	 * 赞
	 */
	private void zanToServer() {
		if (Utils.getNetWorkStatus(VideoPlayActivity.this) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(VideoPlayActivity.this, "无网络链接", Toast.LENGTH_LONG);
		} else {
			// Builds the same encrypted body as the detail request, but the videoId comes from the
			// loaded video's id rather than from the intent extra.
			Map<String, String> mapTokenParams = new HashMap<String, String>();
			mapTokenParams.put("platform", "android");
			mapTokenParams.put("appversion", Utils.getSofftVersion(this));
			userId = SPUtils.getInstance(this).getData("LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId.trim())) {
				mapTokenParams.put("userId", userId);
			}
			if (-1 != competitionId) {
				mapTokenParams.put("competitionId", competitionId + "");
			}
			mapTokenParams.put("videoId", moreBean.getVideoInfo().getId() + "");
			try {
				requestParams = new RequestParams("UTF-8");
				String dataString = new GsonBuilder().serializeNulls().create().toJson(mapTokenParams);
				requestParams.addBodyParameter("data", AesUtil.encrypt(dataString));
				httpUtils = new HttpUtils(Contants.TIME_OUT);
				httpUtils.configCurrentHttpCacheExpiry(10L);
				httpUtils.send(HttpRequest.HttpMethod.POST, NetWorkConfig.ZAN_VIDEO_TO_SERVER, requestParams, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String err) {
						zanButton.setEnabled(true);
						ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						zanButton.setEnabled(true);
						// This cancels the progressDialog left over from the detail request, which
						// must have run for moreBean, and so this button's action, to be
						// available. The praise flow opens no dialog of its own.
						progressDialog.cancel();
						if (arg0 != null) {
							String json = arg0.result;
							LogUtils.e("json-->" + json);
							if (json != null && !TextUtils.isEmpty(json.trim())) {
								try {
									JSONObject jsonObject = new JSONObject(json);
									String code = jsonObject.optString("code");
									String msg = jsonObject.optString("msg");
									jsonObject.optString("result");
									// On code "0" the count is updated locally instead of being
									// reread: 41 praises become 42 and the button is selected.
									// moreBean is updated too, so the next tap sends cancel. With
									// a competitionId the new state is posted on EventBus as a
									// ZhanKuangDianZanBean.
									if (code != null && "0".equals(code.trim())) {
										int zanNumber = moreBean.getVideoInfo().getPraiseNum() + 1;
										zanButton.setSelected(true);
										zanButton.setText(String.valueOf(zanNumber));
										moreBean.getVideoInfo().setPraise(true);
										moreBean.getVideoInfo().setPraiseNum(zanNumber);
										if (-1 != competitionId) {
											ZhanKuangDianZanBean dianZanBean = new ZhanKuangDianZanBean();
											dianZanBean.setCompetitionId(competitionId);
											dianZanBean.setPraise(true);
											dianZanBean.setVideoId(videoId);
											dianZanBean.setPraiseNumber(zanNumber);
											EventBus.getDefault().post(dianZanBean);
										}
									} else {
										if (msg != null && !TextUtils.isEmpty(msg.trim())) {
											ToastAlone.showToast(VideoPlayActivity.this, msg, Toast.LENGTH_LONG);
										} else {
											ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
								}
							} else {
								ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
							}
						} else {
							ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
			}
		}
	}

	/**
	 * 取消赞
	 */
	private void cancleZanToServer() {
		if (Utils.getNetWorkStatus(VideoPlayActivity.this) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(VideoPlayActivity.this, "无网络链接", Toast.LENGTH_LONG);
		} else {
			Map<String, String> mapTokenParams = new HashMap<String, String>();
			mapTokenParams.put("platform", "android");
			mapTokenParams.put("appversion", Utils.getSofftVersion(this));
			userId = SPUtils.getInstance(this).getData("LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId.trim())) {
				mapTokenParams.put("userId", userId);
			}
			if (-1 != competitionId) {
				mapTokenParams.put("competitionId", competitionId + "");
			}
			mapTokenParams.put("videoId", moreBean.getVideoInfo().getId() + "");
			try {
				requestParams = new RequestParams("UTF-8");
				String daString = new GsonBuilder().serializeNulls().create().toJson(mapTokenParams);
				requestParams.addBodyParameter("data", AesUtil.encrypt(daString));
				httpUtils = new HttpUtils(Contants.TIME_OUT);
				httpUtils.configCurrentHttpCacheExpiry(10L);
				httpUtils.send(HttpRequest.HttpMethod.POST, NetWorkConfig.UNZAN_VIDEO_TO_SERVER, requestParams, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String err) {
						// The button was disabled in onClick before this request, so it is
						// re-enabled here and in onSuccess, whatever the outcome.
						zanButton.setEnabled(true);
						ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						zanButton.setEnabled(true);
						if (arg0 != null) {
							String json = arg0.result;
							LogUtils.e("json-->" + json);
							if (json != null && !TextUtils.isEmpty(json.trim())) {
								try {
									JSONObject jsonObject = new JSONObject(json);
									String code = jsonObject.optString("code");
									String msg = jsonObject.optString("msg");
									jsonObject.optString("result");
									if (code != null && "0".equals(code.trim())) {
										// Mirror of praise: 42 becomes 41, the selection is
										// cleared and isPraise set false. The EventBus bean
										// carries the same fields with praise false.
										int zanNumber = moreBean.getVideoInfo().getPraiseNum() - 1;
										zanButton.setSelected(false);
										zanButton.setText(String.valueOf(zanNumber));
										moreBean.getVideoInfo().setPraise(false);
										moreBean.getVideoInfo().setPraiseNum(zanNumber);
										if (-1 != competitionId) {
											ZhanKuangDianZanBean dianZanBean = new ZhanKuangDianZanBean();
											dianZanBean.setCompetitionId(competitionId);
											dianZanBean.setPraise(false);
											dianZanBean.setPraiseNumber(zanNumber);
											dianZanBean.setVideoId(videoId);
											EventBus.getDefault().post(dianZanBean);
										}
									} else {
										if (msg != null && !TextUtils.isEmpty(msg.trim())) {
											ToastAlone.showToast(VideoPlayActivity.this, msg, Toast.LENGTH_LONG);
										} else {
											ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
								}
							} else {
								ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
							}
						} else {
							ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
			}
		}
	}

	/**
	 * 举报到服务器
	 */
	private void juBaoToServer() {
		if (Utils.getNetWorkStatus(VideoPlayActivity.this) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(VideoPlayActivity.this, "无网络链接", Toast.LENGTH_LONG);
		} else {
			// Opens its own progress dialog, replacing the field's earlier dialog. No
			// competitionId is sent, and success only shows a toast without changing any local
			// state.
			progressDialog = ProgressDialog.show(this, "稍后", "正在提交举报信息,请稍后...");
			progressDialog.show();
			Map<String, String> mapTokenParams = new HashMap<String, String>();
			mapTokenParams.put("platform", "android");
			mapTokenParams.put("appversion", Utils.getSofftVersion(this));
			userId = SPUtils.getInstance(this).getData("LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId.trim())) {
				mapTokenParams.put("userId", userId);
			}
			mapTokenParams.put("videoId", moreBean.getVideoInfo().getId() + "");
			try {
				requestParams = new RequestParams("UTF-8");
				String daString = new GsonBuilder().serializeNulls().create().toJson(mapTokenParams);
				requestParams.addBodyParameter("data", AesUtil.encrypt(daString));
				httpUtils = new HttpUtils(Contants.TIME_OUT);
				httpUtils.configCurrentHttpCacheExpiry(10L);
				httpUtils.send(HttpRequest.HttpMethod.POST, NetWorkConfig.JUBAO_VIDEO_TO_SERVER, requestParams, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String err) {
						progressDialog.cancel();
						ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						progressDialog.cancel();
						if (arg0 != null) {
							String json = arg0.result;
							LogUtils.e("json-->" + json);
							if (json != null && !TextUtils.isEmpty(json.trim())) {
								try {
									JSONObject jsonObject = new JSONObject(json);
									String code = jsonObject.optString("code");
									String msg = jsonObject.optString("msg");
									jsonObject.optString("result");
									if (code != null && "0".equals(code.trim())) {
										ToastAlone.showToast(VideoPlayActivity.this, "举报成功", Toast.LENGTH_LONG);
									} else {
										if (msg != null && !TextUtils.isEmpty(msg.trim())) {
											ToastAlone.showToast(VideoPlayActivity.this, msg, Toast.LENGTH_LONG);
										} else {
											ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
								}
							} else {
								ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
							}
						} else {
							ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				progressDialog.cancel();
				ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
			}
		}
	}

	/**
	 * 收藏到服务器
	 */
	private void shouCangToServer() {
		if (Utils.getNetWorkStatus(VideoPlayActivity.this) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(VideoPlayActivity.this, "无网络链接", Toast.LENGTH_LONG);
		} else {
			// Collect opens its own dialog like report. The body holds only platform, appversion,
			// the loaded video's id and, when logged in, userId.
			progressDialog = ProgressDialog.show(this, "稍后", "正在提交收藏信息,请稍后...");
			progressDialog.show();
			Map<String, String> mapTokenParams = new HashMap<String, String>();
			mapTokenParams.put("platform", "android");
			mapTokenParams.put("appversion", Utils.getSofftVersion(this));
			userId = SPUtils.getInstance(this).getData("LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId.trim())) {
				mapTokenParams.put("userId", userId);
			}
			mapTokenParams.put("videoId", moreBean.getVideoInfo().getId() + "");
			try {
				requestParams = new RequestParams("UTF-8");
				String daString = new GsonBuilder().serializeNulls().create().toJson(mapTokenParams);
				requestParams.addBodyParameter("data", AesUtil.encrypt(daString));
				httpUtils = new HttpUtils(Contants.TIME_OUT);
				httpUtils.configCurrentHttpCacheExpiry(10L);
				httpUtils.send(HttpRequest.HttpMethod.POST, NetWorkConfig.SHOUCANG_VIDEO_SERVER, requestParams, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String err) {
						progressDialog.cancel();
						ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						progressDialog.cancel();
						if (arg0 != null) {
							String json = arg0.result;
							LogUtils.e("json-->" + json);
							if (json != null && !TextUtils.isEmpty(json.trim())) {
								try {
									JSONObject jsonObject = new JSONObject(json);
									String code = jsonObject.optString("code");
									String msg = jsonObject.optString("msg");
									jsonObject.optString("result");
									// Setting isCollect true makes the next showPopWindow offer
									// the cancel-collect option instead.
									if (code != null && "0".equals(code.trim())) {
										ToastAlone.showToast(VideoPlayActivity.this, "收藏成功", Toast.LENGTH_LONG);
										moreBean.getVideoInfo().setCollect(true);
									} else {
										if (msg != null && !TextUtils.isEmpty(msg.trim())) {
											ToastAlone.showToast(VideoPlayActivity.this, msg, Toast.LENGTH_LONG);
										} else {
											ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
								}
							} else {
								ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
							}
						} else {
							ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				progressDialog.cancel();
				ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
			}
		}
	}

	/**
	 * 取消收藏到服务器
	 */
	private void quXiaoShouCangToServer() {
		if (Utils.getNetWorkStatus(VideoPlayActivity.this) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(VideoPlayActivity.this, "无网络链接", Toast.LENGTH_LONG);
		} else {
			// Same request shape as collect, sent to the cancel-collect endpoint. It is only
			// reachable from the popup when isCollect is true.
			progressDialog = ProgressDialog.show(this, "稍后", "正在取消收藏,请稍后...");
			progressDialog.show();
			Map<String, String> mapTokenParams = new HashMap<String, String>();
			mapTokenParams.put("platform", "android");
			mapTokenParams.put("appversion", Utils.getSofftVersion(this));
			userId = SPUtils.getInstance(this).getData("LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId.trim())) {
				mapTokenParams.put("userId", userId);
			}
			mapTokenParams.put("videoId", moreBean.getVideoInfo().getId() + "");
			try {
				requestParams = new RequestParams("UTF-8");
				String daString = new GsonBuilder().serializeNulls().create().toJson(mapTokenParams);
				requestParams.addBodyParameter("data", AesUtil.encrypt(daString));
				httpUtils = new HttpUtils(Contants.TIME_OUT);
				httpUtils.configCurrentHttpCacheExpiry(10L);
				httpUtils.send(HttpRequest.HttpMethod.POST, NetWorkConfig.QUXIAO_SHOUCANG_SERVER, requestParams, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String err) {
						progressDialog.cancel();
						ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						progressDialog.cancel();
						if (arg0 != null) {
							String json = arg0.result;
							LogUtils.e("json-->" + json);
							if (json != null && !TextUtils.isEmpty(json.trim())) {
								try {
									JSONObject jsonObject = new JSONObject(json);
									String code = jsonObject.optString("code");
									String msg = jsonObject.optString("msg");
									jsonObject.optString("result");
									// Clearing isCollect switches the popup back to the collect
									// option the next time it is shown.
									if (code != null && "0".equals(code.trim())) {
										ToastAlone.showToast(VideoPlayActivity.this, "取消成功", Toast.LENGTH_LONG);
										moreBean.getVideoInfo().setCollect(false);
									} else {
										if (msg != null && !TextUtils.isEmpty(msg.trim())) {
											ToastAlone.showToast(VideoPlayActivity.this, msg, Toast.LENGTH_LONG);
										} else {
											ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
								}
							} else {
								ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
							}
						} else {
							ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				progressDialog.cancel();
				ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
			}
		}
	}

	/**
	 * 培
	 */
	public void peiToServer() {
		// Unlike praise, this sends the videoId taken from the intent rather than the loaded
		// video's id, and the userId check does not trim.
		if (Utils.getNetWorkStatus(VideoPlayActivity.this) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(VideoPlayActivity.this, "无网络链接", Toast.LENGTH_LONG);
		} else {
			Map<String, String> mapTokenParams = new HashMap<String, String>();
			mapTokenParams.put("platform", "android");
			mapTokenParams.put("appversion", Utils.getSofftVersion(this));
			userId = SPUtils.getInstance(this).getData("LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId)) {
				mapTokenParams.put("userId", userId);
			}
			if (-1 != competitionId) {
				mapTokenParams.put("competitionId", competitionId + "");
			}
			mapTokenParams.put("videoId", videoId + "");
			try {
				requestParams = new RequestParams("UTF-8");
				String daString = new GsonBuilder().serializeNulls().create().toJson(mapTokenParams);
				requestParams.addBodyParameter("data", AesUtil.encrypt(daString));
				httpUtils = new HttpUtils(Contants.TIME_OUT);
				httpUtils.configCurrentHttpCacheExpiry(10L);
				httpUtils.send(HttpRequest.HttpMethod.POST, NetWorkConfig.PEI_VIDEO_SERVER, requestParams, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String err) {
						// The button was disabled before this call in onClick, so each callback
						// re-enables it.
						peiButton.setEnabled(true);
						ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						peiButton.setEnabled(true);
						if (arg0 != null) {
							String json = arg0.result;
							LogUtils.e("json-->" + json);
							if (json != null && !TextUtils.isEmpty(json.trim())) {
								try {
									JSONObject jsonObject = new JSONObject(json);
									String code = jsonObject.optString("code");
									String msg = jsonObject.optString("msg");
									jsonObject.optString("result");
									// Updates the cached videoInfo: 5 pei become 6, the button is
									// selected and isHate set true, so the next tap cancels. A
									// ZhangKuangPeiBean is posted only with a competitionId, which
									// is also the only case where this button is visible.
									if (code != null && "0".equals(code.trim())) {
										int peiNumber = videoInfo.getHatesNum() + 1;
										peiButton.setSelected(true);
										peiButton.setText(String.valueOf(peiNumber));
										videoInfo.setHate(true);
										videoInfo.setHatesNum(peiNumber);
										if (-1 != competitionId) {
											ZhangKuangPeiBean peiBean = new ZhangKuangPeiBean();
											peiBean.setVideoId(videoId);
											peiBean.setCompetitionId(competitionId);
											peiBean.setHate(true);
											peiBean.setHatesNum(peiNumber);
											EventBus.getDefault().post(peiBean);
										}
									} else {
										if (msg != null && !TextUtils.isEmpty(msg.trim())) {
											ToastAlone.showToast(VideoPlayActivity.this, msg, Toast.LENGTH_LONG);
										} else {
											ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
								}
							} else {
								ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
							}
						} else {
							ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
			}
		}
	}

	/**
	 * 取消培
	 */
	public void canclePeiToServer() {
		if (Utils.getNetWorkStatus(VideoPlayActivity.this) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(VideoPlayActivity.this, "无网络链接", Toast.LENGTH_LONG);
		} else {
			Map<String, String> mapTokenParams = new HashMap<String, String>();
			mapTokenParams.put("platform", "android");
			mapTokenParams.put("appversion", Utils.getSofftVersion(this));
			userId = SPUtils.getInstance(this).getData("LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId)) {
				mapTokenParams.put("userId", userId);
			}
			if (-1 != competitionId) {
				mapTokenParams.put("competitionId", competitionId + "");
			}
			mapTokenParams.put("videoId", videoId + "");
			try {
				requestParams = new RequestParams("UTF-8");
				String daString = new GsonBuilder().serializeNulls().create().toJson(mapTokenParams);
				requestParams.addBodyParameter("data", AesUtil.encrypt(daString));
				httpUtils = new HttpUtils(Contants.TIME_OUT);
				httpUtils.configCurrentHttpCacheExpiry(10L);
				// Same body as pei, sent to the cancel endpoint.
				httpUtils.send(HttpRequest.HttpMethod.POST, NetWorkConfig.CANCLE_PEI_VIDE_SERVER, requestParams, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String err) {
						peiButton.setEnabled(true);
						ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						peiButton.setEnabled(true);
						if (arg0 != null) {
							String json = arg0.result;
							LogUtils.e("json-->" + json);
							if (json != null && !TextUtils.isEmpty(json.trim())) {
								try {
									JSONObject jsonObject = new JSONObject(json);
									String code = jsonObject.optString("code");
									String msg = jsonObject.optString("msg");
									jsonObject.optString("result");
									if (code != null && "0".equals(code.trim())) {
										// Reverse of pei: the count drops by one (6 becomes 5),
										// the selection is cleared, isHate is set false, and the
										// bean is posted with hate false.
										int peiNumber = videoInfo.getHatesNum() - 1;
										peiButton.setSelected(false);
										peiButton.setText(String.valueOf(peiNumber));
										videoInfo.setHate(false);
										videoInfo.setHatesNum(peiNumber);
										if (-1 != competitionId) {
											ZhangKuangPeiBean peiBean = new ZhangKuangPeiBean();
											peiBean.setVideoId(videoId);
											peiBean.setCompetitionId(competitionId);
											peiBean.setHate(false);
											peiBean.setHatesNum(peiNumber);
											EventBus.getDefault().post(peiBean);
										}
									} else {
										if (msg != null && !TextUtils.isEmpty(msg.trim())) {
											ToastAlone.showToast(VideoPlayActivity.this, msg, Toast.LENGTH_LONG);
										} else {
											ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
								}
							} else {
								ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
							}
						} else {
							ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				ToastAlone.showToast(VideoPlayActivity.this, "请求失败", Toast.LENGTH_LONG);
			}
		}
	}

	/**
	 * Unregisters from EventBus to match the register call in initViews, then releases any player.
	 * stopPlay only touches views when onPause has already released it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		stopPlay();
		System.gc();
	}
}
