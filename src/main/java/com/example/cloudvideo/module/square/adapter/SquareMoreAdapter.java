/*
 * Shows a vertical pager of video posts, one page per MoreBean, each with the poster's head image,
 * name, video title, cover, relative time, like and comment counts and a short comment list. Each
 * page view is inflated once per position and cached in squareMap, and destroyItem leaves a null
 * entry behind. A single shared MediaPlayer plays the selected page on its TextureView.
 * startPlayVideo picks the path by network type, and setMediaPlay prepares the player
 * asynchronously. onPrepared starts playback and a polling thread that feeds the position to the
 * progress bar through a Handler. The flags isPaly and seekBarAutoFlag are shared by these paths,
 * and stopAllPlayVideo or setVideoPalyErr clears them to halt playback and polling. Like, collect,
 * report and delete each POST an AES-encrypted JSON body and update the bean or UI only when the
 * reply's code is "0".
 */
package com.example.cloudvideo.module.square.adapter;

import com.example.cloudvideo.network.NetWorkConfig;
import com.example.cloudvideo.contants.Contants;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.SquareMoreInfoBean.CommentInfo;
import com.example.cloudvideo.bean.SquareMoreInfoBean.MoreBean;
import com.example.cloudvideo.bean.SquareMoreInfoBean.UserInfo;
import com.example.cloudvideo.bean.SquareMoreInfoBean.VideoInfo;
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
import com.example.cloudvideo.view.VerticalPagerAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述：更多Adapter
 * @Title SquareMoreAdapter.java
 * @Package com.example.cloudvideo.module.square.adapter
 */
public class SquareMoreAdapter extends VerticalPagerAdapter {
	/**
	 * Cast to Activity in the constructor, so callers must pass an Activity; also used as the
	 * parent for dialogs, popups, toasts and started activities.
	 */
	private Context myContext;
	/**
	 * Held by reference, not copied: addData appends to the caller's list, and every position
	 * argument in this class indexes into it.
	 */
	private List<MoreBean> listMorebeans;
	/**
	 * Maps pager position to its inflated page view; an entry whose value is null marks a page
	 * released by destroyItem, so every reader checks for null, not just for the key.
	 */
	private Map<Integer, View> squareMap;
	/**
	 * Used by setVideoScreen as the bound for both the video width and the video height.
	 */
	private int screenWidth; //屏幕的宽
	/**
	 * The two keys setPingLun puts into each comment row map; their order must match toIds so
	 * "name" fills the user-name view and "content" fills the comment text.
	 */
	private String[] formStrings = new String[] { "name", "content" };
	private int[] toIds = new int[] { R.id.textView_userName,
			R.id.textView_pinglun_content };
	private SimpleAdapter simpleAdapter;
	/**
	 * Progress poller built by setThread and started from onPrepared; it runs until
	 * seekBarAutoFlag turns false.
	 */
	private Thread thread;
	/**
	 * Position of the page chosen for playback; read later by the texture click listener, the
	 * data-plan dialog and the progress Handler, so it must be set before any of them run.
	 */
	private int intSelectPosition = 0;
	private int intBgTag = -1;

	/**
	 * One player shared by all pages; null whenever nothing is loaded, and replaced each time
	 * setMediaPlay starts a new video.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Rebuilt on every setPingLun call; each page's SimpleAdapter keeps its own list, so these
	 * fields only hold the most recently bound page.
	 */
	private List<Map<String, String>> pingLunTopList;
	private List<CommentInfo> listCommentInfos;
	/**
	 * Set while a video is being loaded; onPrepared starts playback only if it is still true, so
	 * stop and error paths clear it to keep a late prepare from playing.
	 */
	private boolean isPaly = false;
	// 视频默认封面
	private DisplayImageOptions videoDisplayImageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.showImageOnLoading(R.drawable.icon_moren_tupian)
			.showImageOnFail(R.drawable.icon_moren_tupian)
			.showImageForEmptyUri(R.drawable.icon_moren_tupian)
			.resetViewBeforeLoading(true).build();// 设置图片Uri为空或是错误的时候显示的图片
	// 头像默认封面
	private DisplayImageOptions headDisplayImageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.showImageOnLoading(R.drawable.icon_reqiwang_head_moren)
			.showImageOnFail(R.drawable.icon_reqiwang_head_moren)
			.showImageForEmptyUri(R.drawable.icon_reqiwang_head_moren)
			.resetViewBeforeLoading(true).build();// 设置图片Uri为空或是错误的时候显示的图片

	/**
	 * Built lazily by initMorePoupWindow on the first showPopWindow call and reused for every page
	 * after that.
	 */
	private PopupWindow morePopupWindow;
	private TextView jubaoTextView;
	private TextView shouCangTextView;
	private TextView shanChuTextView;
	/**
	 * When false, addLisenter installs no head-image click handler.
	 */
	private boolean isHeadClick = true;// 是否通过头像进入具体视频
	/**
	 * Re-read from the "LOGIN_USER" preference before each login-gated action rather than cached
	 * once.
	 */
	private String userId;
	private RequestParams requestParams;
	private HttpUtils httpUtils;
	/**
	 * Shared by the report, collect, uncollect and delete requests; each call replaces it and its
	 * callbacks cancel whichever dialog is current.
	 */
	private ProgressDialog progressDialog;
	/**
	 * The user's consent to play over a carrier network; it lasts for the adapter's lifetime once
	 * the dialog's positive button sets it.
	 */
	private boolean isGprsPlay = false;
	/**
	 * Loop condition of the polling thread; setting it false ends the thread, which then resets
	 * the bar to 0.
	 */
	private boolean seekBarAutoFlag = true;
	/**
	 * When true, the more-popup shows the delete option.
	 */
	private boolean isMySelf = false;
	/**
	 * Appends to the shared list only; the caller must still call notifyDataSetChanged for the
	 * pager to see the new pages.
	 */
	public void addData(List<MoreBean> beans) {
		this.listMorebeans.addAll(beans);
	}

	/**
	 * Reads the screen width through an Activity cast, so a non-Activity context throws
	 * ClassCastException here.
	 */
	@SuppressLint("UseSparseArrays")
	public SquareMoreAdapter(Context context, List<MoreBean> squareMoreInfoBeans,
			boolean isHeadClickFlag, boolean isMySelfFlag) {
		this.myContext = context;
		this.intBgTag = -1;
		this.listMorebeans = squareMoreInfoBeans;
		this.squareMap = new ArrayMap<Integer, View>();
		this.screenWidth = Utils.getScreenWithAndHeight(
				(Activity) this.myContext)[0];
		this.isHeadClick = isHeadClickFlag;
		this.isMySelf = isMySelfFlag;
	}

	@Override
	public int getCount() {
		return this.listMorebeans.size();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * instantiateItem returns the page view itself as the key object, so an identity comparison is
	 * enough.
	 */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	/**
	 * Reuses the cached view for this position when one is live and otherwise inflates a new one
	 * with attachToRoot false, then adds it to the pager. In both cases all content and listeners
	 * are bound again from the bean.
	 */
	@SuppressLint("InflateParams")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View vI = null;
		ViewHodel viewHodel = null;
		// get returning null covers both an absent key and an entry released by destroyItem, so
		// either case inflates a fresh view.
		if (squareMap.get(position) == null
				|| !squareMap.containsKey(position)) {
			vI = LayoutInflater.from(this.myContext).inflate(
					R.layout.layout_square_more_item, container, false);
			viewHodel = new ViewHodel(vI);
			vI.setTag(viewHodel);
			squareMap.put(position, vI);
		} else {
			vI = squareMap.get(position);
			viewHodel = (ViewHodel) vI.getTag();
		}
		UserInfo userInfo = this.listMorebeans.get(position).getUserInfo();
		VideoInfo videoInfo = this.listMorebeans.get(position).getVideoInfo();
		// A null head URL is replaced by the string "null"; both placeholder options use the same
		// default head drawable, so the default head shows either way.
		if (userInfo.getImg() != null) {
			ImageLoader.getInstance().displayImage(userInfo.getImg(),
					viewHodel.headImageView, headDisplayImageOptions);
		} else {
			ImageLoader.getInstance().displayImage("null",
					viewHodel.headImageView, headDisplayImageOptions);
		}
		viewHodel.userNameTextView.setText(userInfo.getNickName());
		viewHodel.videoNameTextView.setText(videoInfo.getName());
		// 加载视频封面
		ImageLoader.getInstance().displayImage(videoInfo.getImg(),
				viewHodel.fengMianImageView, videoDisplayImageOptions);
		viewHodel.timeTextView.setText(Utils.dateAndNowDateChanBie(videoInfo
				.getCreateTime()));
		// 评论
		viewHodel.pinglunButton.setText(videoInfo.getCommentNum()
				+ "");
		viewHodel.zanButton.setText(videoInfo.getPraiseNum() + "");
		// Both branches set the state because a reused view may still carry the previous
		// selection.
		if(videoInfo.isPraise()){
			viewHodel.zanButton.setSelected(true);
		}else{
			viewHodel.zanButton.setSelected(false);
		}
		// setPingLun runs before addLisenter; the listeners read the position from view tags set
		// in addLisenter at click time.
		this.setPingLun(viewHodel, position);
		this.addLisenter(viewHodel, position);
		container.addView(vI);
		return vI;
	}

	/**
	 * Stores null instead of removing the key, so the key stays in squareMap and later passes skip
	 * it by its null value; System.gc only requests a collection.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(squareMap.get(position));
		this.squareMap.put(position, null);
		System.gc();
	}

	/**
	 * 设置视频评论内容
	 * 
	 * @param viewHodel
	 * @param position
	 */
	public void setPingLun(final ViewHodel viewHodel, int position) {
		LogUtils.e("setPingLun--position--" + position);
		// Shown first because a reused view may have been hidden by an earlier empty bind.
		viewHodel.listView.setVisibility(View.VISIBLE);
		CommentInfo commentInfo = null;
		listCommentInfos = this.listMorebeans.get(position).getVideoInfo()
				.getComments();
		if (listCommentInfos != null && listCommentInfos.size() > 0) {
			pingLunTopList = new ArrayList<Map<String, String>>();
			for (int j = 0; j < listCommentInfos.size(); j++) {
				commentInfo = listCommentInfos.get(j);
				Map<String, String> map = new ArrayMap<String, String>();
				// A null or blank reply name means a plain comment, so only the author's name is
				// shown.
				if (commentInfo.getReplyUserName() == null
						|| TextUtils.isEmpty(commentInfo.getReplyUserName()
								.trim())) {
					map.put("name", commentInfo.getUserName()); // 不是回复
				} else {
					map.put("name", commentInfo.getUserName() + " 回复："
							+ commentInfo.getReplyUserName()); // 是回复
				}
				map.put("content", commentInfo.getContent());
				pingLunTopList.add(map);
			}
			viewHodel.simpleAdapter = new SimpleAdapter(this.myContext,
					pingLunTopList, R.layout.layout_pinglun_top_item,
					formStrings, toIds);
			viewHodel.listView.setAdapter(viewHodel.simpleAdapter);
			viewHodel.simpleAdapter.notifyDataSetChanged();
		} else {
			viewHodel.listView.setVisibility(View.GONE);
		}
	}

	/**
	 * 开始播放视频
	 */
	public void startPlayVideo(int position) {
		intSelectPosition = position;
		for (Integer pIntegerItem : squareMap.keySet()) {
			if (pIntegerItem.equals(position)) {
				if (squareMap.get(position) != null) {
					final ViewHodel viewHodel = (ViewHodel) squareMap.get(
							position).getTag();
					viewHodel.palyImageView.setVisibility(View.GONE);
					// The holder already points at this view; it is looked up again by the same id
					// from the cached page.
					viewHodel.textureView = (TextureView) squareMap.get(pIntegerItem)
							.findViewById(R.id.textureView);
					viewHodel.textureView.setVisibility(View.VISIBLE);
					viewHodel.textureView.requestLayout();
					viewHodel.textureView.invalidate();
					viewHodel.textureView.setAlpha(1f);
					viewHodel.textureView
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// With a player present, a tap toggles pause and resume, with
									// the play icon shown only while paused. With no player, the
									// tap runs the same network check as the initial start.
									if (mediaPlayer != null) {
										if (mediaPlayer.isPlaying()) {
											mediaPlayer.pause();//暂停
											viewHodel.palyImageView
													.setVisibility(View.VISIBLE);
										} else {
											viewHodel.palyImageView
													.setVisibility(View.GONE);
											mediaPlayer.start();// 继续播放
										}
									} else {
										// 网络状态：2 运营商网络，1 WIFI，0 无网络
										if (Contants.NETWORK_GPRS == Utils
												.getNetWorkStatus(myContext)) {
											if (isGprsPlay) {
												setMediaPlay(viewHodel,
														intSelectPosition);
											} else {
												showDiaLog(viewHodel);
											}
										} else if (Contants.NETWORK_WIFI == Utils
												.getNetWorkStatus(myContext)) {
											setMediaPlay(viewHodel,
													intSelectPosition);
										} else if (Utils
												.getNetWorkStatus(myContext) == Contants.NETWORK_NONE) {
											ToastAlone.showToast(
													myContext,
													"无\ufe0f网络链接", Toast.LENGTH_LONG);
											setVideoPalyErr(viewHodel);
										}
									}
								}
							});
					// Same decision as the tap handler, run immediately. On a carrier network
					// without consent, the dialog decides, and its positive button calls back into
					// this method.
					if (Contants.NETWORK_GPRS == Utils.getNetWorkStatus(myContext)) {
						if (isGprsPlay) {
							setMediaPlay(viewHodel, intSelectPosition);
						} else {
							showDiaLog(viewHodel);
						}
					} else if (Contants.NETWORK_WIFI == Utils.getNetWorkStatus(myContext)) {
						setMediaPlay(viewHodel, intSelectPosition);
					} else if (Utils.getNetWorkStatus(myContext) == Contants.NETWORK_NONE) {
						ToastAlone.showToast(myContext, "无\ufe0f网络链接", Toast.LENGTH_LONG);
						setVideoPalyErr(viewHodel);
					}
				}
			} else if (squareMap.get(pIntegerItem) != null) {
				final ViewHodel viewHodel = (ViewHodel) squareMap.get(pIntegerItem).getTag();
				viewHodel.textureView.setVisibility(View.GONE);
				viewHodel.progressBar.setVisibility(View.GONE);
				viewHodel.palyImageView.setVisibility(View.GONE);
				viewHodel.videoPalyProgerssBar.setVisibility(View.GONE);
				viewHodel.videoPalyProgerssBar.setProgress(0);
				viewHodel.fengMianImageView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Asks before streaming over a carrier network. Cancel clears consent and puts the page in the
	 * error state. Continue records consent and re-enters startPlayVideo for intSelectPosition,
	 * which now goes straight to setMediaPlay.
	 */
	public void showDiaLog(final ViewHodel viewHodel) {
		new AlertDialog.Builder(myContext).setTitle("温馨提示您")
				.setMessage("您现在使用的是运营商网络，继续观看可能产生超额流量费。")
				.setNegativeButton("取消观看", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						isGprsPlay = false;
						setVideoPalyErr(viewHodel);
					}
				}).setPositiveButton("土豪继续", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						isGprsPlay = true;
						startPlayVideo(intSelectPosition);
					}
				}).show();
	}

	/**
	 * 播放视频设置
	 * 
	 * @param viewHodel
	 * @param position
	 */
	private void setMediaPlay(final ViewHodel viewHodel, final int position) {
		// Stops early unless on Wi-Fi or the user consented to carrier playback, so with no
		// network or no consent nothing loads.
		if (Contants.NETWORK_WIFI != Utils.getNetWorkStatus(myContext) && !this.isGprsPlay) {
			this.isPaly = false;
			return;
		}

		this.isPaly = true;
		// Loading state: spinner and cover visible, play icon and playback bar hidden, bar at 0.
		viewHodel.progressBar.setVisibility(View.VISIBLE);
		viewHodel.fengMianImageView.setVisibility(View.VISIBLE);
		viewHodel.videoPalyProgerssBar.setVisibility(View.GONE);
		viewHodel.videoPalyProgerssBar.setProgress(0);
		viewHodel.palyImageView.setVisibility(View.GONE);
		// The position must be in range and the URL non-null and non-blank; otherwise the else
		// branch shows a load-failure toast and the error state.
		if (this.listMorebeans != null
				&& this.listMorebeans.size() > position
				&& this.listMorebeans.get(position).getVideoInfo().getUrl() != null
				&& !TextUtils.isEmpty(this.listMorebeans.get(position).getVideoInfo()
						.getUrl().trim())) {

			Uri uri = Uri.parse(this.listMorebeans.get(position).getVideoInfo().getUrl());
			try {
				// Releases any previous player first, clearing both flags so its polling thread
				// ends and a pending prepare from it will not start playback.
				if (mediaPlayer != null) {
					this.seekBarAutoFlag = false;
					this.isPaly = false;
					mediaPlayer.stop();
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// Runs the release again when the first attempt threw before mediaPlayer was set
				// to null.
				if (mediaPlayer != null) {
					try {
						this.seekBarAutoFlag = false;
						this.isPaly = false;
						mediaPlayer.stop();
						mediaPlayer.reset();
						mediaPlayer.release();
						mediaPlayer = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				mediaPlayer = new MediaPlayer();
				mediaPlayer.reset();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// Set back to true because the release steps above cleared it, and onPrepared only
				// starts playback while it holds.
				this.isPaly = true;
				mediaPlayer.setDataSource(this.myContext, uri);
				// An exception from setDataSource or prepareAsync goes to the catch, which toasts,
				// sets the error state and returns before any listener is attached.
				mediaPlayer.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
				ToastAlone.showToast(this.myContext, "视频加载失败", Toast.LENGTH_LONG);
				setVideoPalyErr(viewHodel);
				return;
			}

			// 播放完成
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							// Ends the polling thread and shows the cover and play icon. The
							// player is kept, so a tap on the surface calls start again from the
							// tap handler.
							seekBarAutoFlag = false;
							viewHodel.fengMianImageView
									.setVisibility(View.VISIBLE);
							viewHodel.palyImageView
									.setVisibility(View.VISIBLE);
							viewHodel.videoPalyProgerssBar
									.setVisibility(View.GONE);
						}
					});
			// 准备
			mediaPlayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							// Sizes the surface to the video, sets the bar's maximum to the
							// duration in milliseconds, then starts playback and polling if isPaly
							// still holds. The flag is set before thread.start so the loop does
							// not exit at once.
							boolean isErr = false;
							try {
								setVideoScreen(mediaPlayer.getVideoWidth(),
										mediaPlayer.getVideoHeight(),
										viewHodel);
								viewHodel.videoPalyProgerssBar
										.setMax(mediaPlayer.getDuration());
								if (mediaPlayer != null && isPaly) {
									mediaPlayer.start();
									viewHodel.videoPalyProgerssBar
											.setProgress(0);
									setThread();
									seekBarAutoFlag = true;
									thread.start();
									// The Surface is made from the TextureView's SurfaceTexture;
									// if the texture is not available yet, construction throws and
									// the catch shows the error state.
									Surface s = new Surface(
											viewHodel.textureView.getSurfaceTexture());
									mediaPlayer.setSurface(s);
									mediaPlayer.setScreenOnWhilePlaying(true);
								}
							} catch (Exception e) {
								e.printStackTrace();
								try {
									if (mediaPlayer == null
											|| !mediaPlayer.isPlaying()) {
										// The toast is skipped when the player is already playing;
										// the 1 passed is the value of Toast.LENGTH_LONG.
										ToastAlone
												.showToast(
														(Activity) myContext,
														"视频加载失败", 1);
									}
								} catch (Exception e2) {
									e2.printStackTrace();
									ToastAlone.showToast(
											myContext, "视频加载失败",
											Toast.LENGTH_LONG);
								}
								isErr = true;
								setVideoPalyErr(viewHodel);
							} finally {
								// Switches to the playing layout whenever no exception occurred,
								// including when isPaly was false and nothing started.
								if (!isErr) {
									viewHodel.progressBar
											.setVisibility(View.GONE);
									viewHodel.fengMianImageView
											.setVisibility(View.GONE);
									viewHodel.palyImageView
											.setVisibility(View.GONE);
									viewHodel.videoPalyProgerssBar
											.setVisibility(View.VISIBLE);
								}
							}
						}
					});

			mediaPlayer
					.setOnErrorListener(new MediaPlayer.OnErrorListener() {

						// Checks both the what and the extra codes, so one error can toast and
						// reset the page twice. Returning false makes MediaPlayer also invoke the
						// completion listener afterwards.
						@Override
						public boolean onError(MediaPlayer mediaPlayer,
								int what, int extra) {
							switch (what) {
							case MediaPlayer.MEDIA_ERROR_UNKNOWN:
								ToastAlone.showToast(myContext,
										"视频加载失败", Toast.LENGTH_LONG);
								setVideoPalyErr(viewHodel);
								break;
							case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
								ToastAlone.showToast(myContext,
										"视频加载失败", Toast.LENGTH_LONG);
								setVideoPalyErr(viewHodel);
								break;
							}
							switch (extra) {
							case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
								ToastAlone.showToast(myContext,
										"视频加载失败", Toast.LENGTH_LONG);
								setVideoPalyErr(viewHodel);
								break;
							case MediaPlayer.MEDIA_ERROR_MALFORMED:
								ToastAlone.showToast(myContext,
										"不支持的视频格式", Toast.LENGTH_LONG);
								setVideoPalyErr(viewHodel);
								break;
							case MediaPlayer.MEDIA_ERROR_IO:
								ToastAlone.showToast(myContext,
										"网络链接失败,请检查网络", Toast.LENGTH_LONG);
								setVideoPalyErr(viewHodel);
								break;
							case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
								ToastAlone.showToast(myContext,
										"视频加载失败", Toast.LENGTH_LONG);
								setVideoPalyErr(viewHodel);
								break;
							}
							return false;
						}
					});

		} else {// 链接为空
			ToastAlone.showToast(this.myContext, "视频加载失败", Toast.LENGTH_LONG);
			setVideoPalyErr(viewHodel);
		}
	}

	/**
	 * Builds, but does not start, the thread that reports playback position. The Handler is bound
	 * to the calling thread's Looper, which is the main thread when called from onPrepared, so
	 * progress updates reach the view on that thread.
	 */
	public void setThread() {
		final android.os.Handler handler = new android.os.Handler(
				new android.os.Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						// msg.what carries the position in milliseconds, and -1 is skipped. The
						// bar updated belongs to the page at intSelectPosition, e.g. what 12500
						// sets progress 12500 against a maximum equal to the duration.
						if (-1 != msg.what) {
							if (squareMap != null
									&& squareMap.containsKey(intSelectPosition)
									&& squareMap.get(intSelectPosition) != null) {
								ViewHodel viewHodel = (ViewHodel) squareMap
										.get(intSelectPosition).getTag();
								viewHodel.videoPalyProgerssBar
										.setProgress(msg.what);
							}
						}
						return false;
					}
				});
		thread = new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					// Loops without any pause, posting one message per pass while the player is
					// playing, until seekBarAutoFlag turns false.
					while (true) {
						if (!seekBarAutoFlag) {
							return;
						}
						if (mediaPlayer != null && mediaPlayer.isPlaying()
								&& seekBarAutoFlag) {
							handler.sendEmptyMessage(mediaPlayer
									.getCurrentPosition());
						}
						if (!seekBarAutoFlag) {
							break;
						}
					}
					// A final 0 resets the bar once polling ends, whether the loop exited normally
					// or through the exception.
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		};
	}

	/**
	 * 全部停止
	 */
	public void stopAllPlayVideo() {
		this.isPaly = false;
		this.seekBarAutoFlag = false;
		for (int i = 0; i < this.squareMap.size(); i++) {
			if (this.squareMap.get(i) != null) {
				ViewHodel viewHodel = (ViewHodel) this.squareMap.get(i)
						.getTag();
				viewHodel.textureView.setVisibility(View.GONE);
				viewHodel.progressBar.setVisibility(View.GONE);
				viewHodel.palyImageView.setVisibility(View.GONE);
				viewHodel.videoPalyProgerssBar.setVisibility(View.GONE);
				viewHodel.videoPalyProgerssBar.setProgress(0);
				viewHodel.fengMianImageView.setVisibility(View.GONE);
			}
		}
		try {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Tries the release again when the first block threw before nulling the field.
			try {
				if (mediaPlayer != null) {
					mediaPlayer.stop();
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		System.gc();
	}

	/**
	 * 视频播放错误处理
	 */
	public void setVideoPalyErr(final ViewHodel viewHodel) {
		this.seekBarAutoFlag = false;
		this.isPaly = false;
		try {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			viewHodel.progressBar.setVisibility(View.GONE);
			viewHodel.progressBar.setVisibility(View.GONE);
			viewHodel.textureView.setVisibility(View.GONE);
			viewHodel.palyImageView.setVisibility(View.VISIBLE);
			viewHodel.fengMianImageView.setVisibility(View.VISIBLE);
			viewHodel.videoPalyProgerssBar.setVisibility(View.GONE);
			viewHodel.videoPalyProgerssBar.setProgress(0);
			System.gc();
		}
	}

	/**
	 * 根据视频大小设置视频播放窗口的大小
	 * @param mVideoWidth  视频的宽
	 * @param mVideoHeight 视频的高
	 */
	public void setVideoScreen(int mVideoWidth, int mVideoHeight, ViewHodel viewHodel) {
		// A zero or negative size, as reported before the video size is known, leaves the layout
		// unchanged.
		if (mVideoWidth > 0 && mVideoHeight > 0) {
			double mWidth = mVideoWidth, mHeight = mVideoHeight;
			// for compatibility, we adjust size based on aspect ratio
			if (mVideoWidth > this.screenWidth
					|| mVideoHeight > this.screenWidth) {
				float wRatio = (float) mVideoWidth / (float) this.screenWidth;
				float hRatio = (float) mVideoHeight / (float) this.screenWidth;

				// match from big ratio
				float ratio = Math.max(wRatio, hRatio);

				mWidth = Math.ceil(mWidth / ratio);
				mHeight = Math.ceil(mHeight / ratio);
			} else {
				// make the video big as possible
				// match from small ratio
				float wRatio = (float) this.screenWidth / (float) mVideoWidth;
				float hRatio = (float) this.screenWidth / (float) mVideoHeight;

				float ratio = Math.min(wRatio, hRatio);
				mWidth = Math.ceil(ratio * mWidth);
				mHeight = Math.ceil(ratio * mHeight);
			}
			
			LayoutParams params = new LayoutParams(
					Double.valueOf(mWidth).intValue(),
					Double.valueOf(mHeight).intValue(), Gravity.CENTER);
			viewHodel.textureView.setLayoutParams(params);
			try {
				// setVideoScalingMode exists only from API level 16, so older devices skip it.
				if (Utils.getSDKVersionInt() >= 16) {
					mediaPlayer
							.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT); // 设置视频的播放大小模式
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 监听事件
	 * 
	 * @param viewHodel
	 * @param position
	 */
	public void addLisenter(final ViewHodel viewHodel, final int position) {
		viewHodel.pinglunButton.setTag(position);
		viewHodel.pinglunButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int ps = Integer.valueOf(v.getTag().toString());
				// Opens the comment screen for this video's id.
				Intent intent = new Intent(myContext, PingLunActivity.class)
						.putExtra("videoId", listMorebeans.get(ps)
								.getVideoInfo().getId());
				myContext.startActivity(intent);
			}
		});

		if (this.isHeadClick) {
			viewHodel.headImageView.setTag(position);
			viewHodel.headImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int ps = Integer.valueOf(v.getTag().toString());
					Intent intent = new Intent(myContext, UserInfoActivity.class);
					intent.putExtra("userInfo", listMorebeans.get(ps).getUserInfo());
					myContext.startActivity(intent);
				}
			});
		}

		viewHodel.fengMianImageView.setTag(position);
		viewHodel.fengMianImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int p = Integer.valueOf(v.getTag().toString());
				// A tap on the cover is the entry point for playback of this page.
				startPlayVideo(p);
			}
		});

		viewHodel.zanButton.setTag(position);
		viewHodel.zanButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int ps = Integer.valueOf(v.getTag().toString());
				// 判断用户是否登录,如果没登录,跳到登录页面
				userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
				if (userId == null || TextUtils.isEmpty(userId.trim())) {
					myContext.startActivity(new Intent(myContext, LoginActivity.class));
					return;
				}
				// The bean's praise flag chooses the request: already liked sends the cancel
				// request, otherwise the like request.
				if(listMorebeans.get(ps).getVideoInfo().isPraise()){//如果以经赞过
					// Disabled before the request so repeated taps cannot send duplicates; the
					// request callbacks enable it again.
					viewHodel.zanButton.setEnabled(false);
					cancleZanToServer(viewHodel, ps);
				}else{
					viewHodel.zanButton.setEnabled(false);
					zanToServer(viewHodel, ps);
				}
			}
		});

		viewHodel.moreButton.setTag(position);
		viewHodel.moreButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int ps = Integer.valueOf(v.getTag().toString());
				showPopWindow(ps);
			}
		});

		viewHodel.fenXiangeButton.setTag(position);
		viewHodel.fenXiangeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int ps = Integer.valueOf(v.getTag().toString());
				// 判断用户是否登录,如果没登录,跳到登陆页面
				userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
				if (userId == null || TextUtils.isEmpty(userId.trim())) {
					myContext.startActivity(new Intent(myContext,
							LoginActivity.class));
					return;
				}
				SharePopupWindow shareManage = new SharePopupWindow(myContext);
				shareManage.setData(listMorebeans.get(ps).getVideoInfo().getName(), listMorebeans.get(ps).getVideoInfo().getId() + "", listMorebeans.get(ps).getVideoInfo().getImg(), null);
				shareManage.showAtLocation(squareMap.get(ps),
						Gravity.BOTTOM, 0, 0);
			}
		});
	}

	/**
	 * 初始化PopupWindow
	 */
	public void initMorePoupWindow() {
		View contentView = LayoutInflater.from(this.myContext).inflate(
				R.layout.layout_jubao_poupwindow, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(lp);
		this.morePopupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		this.morePopupWindow.setFocusable(true);
		this.morePopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
		this.morePopupWindow.setOutsideTouchable(true);
		this.morePopupWindow.setBackgroundDrawable(new ColorDrawable(
				0x88000000));
		jubaoTextView = (TextView) contentView.findViewById(R.id.textView_jubao);
		shouCangTextView = (TextView) contentView.findViewById(R.id.textView_shoucang);
		shanChuTextView = (TextView) contentView.findViewById(R.id.textView_shanchu);
		View shanchu = contentView.findViewById(R.id.view_shanchu);
		if(isMySelf){
			shanchu.setVisibility(View.VISIBLE);
			shanChuTextView.setVisibility(View.VISIBLE);
		}else{
			shanChuTextView.setVisibility(View.GONE);
			shanchu.setVisibility(View.GONE);
		}
		TextView quxiaoTextView = (TextView) contentView
				.findViewById(R.id.textView_quxiao);
		quxiaoTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				morePopupWindow.dismiss();
			}
		});
	}

	/**
	 * 显示PopupWindow
	 * 
	 * @param position
	 */
	public void showPopWindow(int position) {
		if (this.morePopupWindow == null) {
			initMorePoupWindow();
		}
		this.shouCangTextView.setTag(position);
		this.jubaoTextView.setTag(position);
		this.shanChuTextView.setTag(position);
		if (this.listMorebeans.get(position).getVideoInfo().isCollect()) {
			this.shouCangTextView.setText("取消收藏");
			shouCangTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					morePopupWindow.dismiss();
					int ps = Integer.valueOf(v.getTag().toString());
					quXiaoShouCangToServer(ps);
				}
			});
		} else {
			this.shouCangTextView.setText("收藏");
			shouCangTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					morePopupWindow.dismiss();
					// 判断用户是否登录,如果没登录,跳到登陆页面
					userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
					if (userId == null || TextUtils.isEmpty(userId.trim())) {
						myContext.startActivity(new Intent(myContext,
								LoginActivity.class));
						return;
					}
					int ps = Integer.valueOf(v.getTag().toString());
					shouCangToServer(ps);
				}
			});
		}
		this.jubaoTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				morePopupWindow.dismiss();
				// 判断用户是否登录,如果没登录,跳到登陆页面
				userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
				if (userId == null || TextUtils.isEmpty(userId.trim())) {
					myContext.startActivity(new Intent(myContext, LoginActivity.class));
					return;
				}
				int ps = Integer.valueOf(v.getTag().toString());
				juBaoToServer(ps);
			}
		});
		
		this.shanChuTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				morePopupWindow.dismiss();
				int ps = Integer.valueOf(v.getTag().toString());
				showDeleteDialog(ps);
			}
		});
		// Anchored to this position's cached page view.
		this.morePopupWindow.showAtLocation(squareMap.get(position), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 删除视频确认框
	 * @param position
	 */
	public void showDeleteDialog(final int position) {
		new AlertDialog.Builder(this.myContext).setTitle("提示")
				.setMessage("确认要删除视频“" + listMorebeans.get(position).getVideoInfo().getName()+"”")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确认", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteVideoToServer(position);
					}
				}).show();
	}
	
	/**
	 * 评论后刷新
	 * @param intSelectPosition 视频的keyid
	 * @param commentInfo
	 */
	public void setPingLunNumber(int intSelectPosition, CommentInfo commentInfo) {
		if (commentInfo != null) {
			if (this.squareMap != null && this.squareMap.containsKey(intSelectPosition)
					&& this.squareMap.get(intSelectPosition) != null) {
				ViewHodel viewHodel = (ViewHodel) squareMap.get(intSelectPosition)
						.getTag();
				if (viewHodel != null) {
					if (this.listMorebeans.size() > intSelectPosition) {
						List<CommentInfo> listPingLunInfoBeans = this.listMorebeans
								.get(intSelectPosition).getVideoInfo()
								.getComments();
						if (listPingLunInfoBeans != null
								&& listPingLunInfoBeans.size() > 0) {
							// Adding to an existing list caps it at three entries, e.g. [c1,c2,c3]
							// becomes [new,c1,c2,c3] and then [new,c1,c2]. A null or empty list is
							// replaced by a one-item list.
							listPingLunInfoBeans.add(0, commentInfo);
							if (listPingLunInfoBeans.size() > 3) {
								listPingLunInfoBeans.remove(listPingLunInfoBeans
										.size() - 1);
							}
							this.listMorebeans.get(intSelectPosition).getVideoInfo()
									.setComments(listPingLunInfoBeans);
						} else {
							listPingLunInfoBeans = new ArrayList<CommentInfo>();
							listPingLunInfoBeans.add(commentInfo);
							this.listMorebeans.get(intSelectPosition).getVideoInfo()
									.setComments(listPingLunInfoBeans);
						}
						VideoInfo videoInfo = this.listMorebeans.get(intSelectPosition).getVideoInfo();
						videoInfo.setCommentNum(videoInfo.getCommentNum() + 1);
						viewHodel.pinglunButton.setText(videoInfo.getCommentNum() + "");
						setPingLun(viewHodel, intSelectPosition);
					}
				}
			}
		}
	}

	/**
	 * Sends platform, app version, userId when logged in and videoId as a null-preserving JSON
	 * map, AES-encrypted into the "data" form field. On code "0" it marks the bean liked and shows
	 * the count plus one. Both callbacks re-enable the button.
	 */
	private void zanToServer(final ViewHodel viewHodel, final int position) {
		// With no network the button is re-enabled here, since no callback will run.
		if (Utils.getNetWorkStatus(myContext) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(myContext, "无网络链接", Toast.LENGTH_LONG);
			viewHodel.zanButton.setEnabled(true);
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("platform", "android");
		params.put("appversion", Utils.getSofftVersion(myContext));
		this.userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
		if (this.userId != null && !TextUtils.isEmpty(userId.trim())) {
			params.put("userId", userId);
		}
		params.put("videoId", this.listMorebeans.get(position).getVideoInfo()
				.getId() + "");
		try {
			requestParams = new RequestParams("UTF-8");
			GsonBuilder gb = new GsonBuilder().serializeNulls();
			Gson gson = gb.create();
			String dataString = gson.toJson(params);
			requestParams
					.addBodyParameter("data", AesUtil.encrypt(dataString));
			httpUtils = new HttpUtils(Contants.TIME_OUT);
			httpUtils.configCurrentHttpCacheExpiry(10);
			httpUtils.send(HttpMethod.POST,
					NetWorkConfig.ZAN_VIDEO_TO_SERVER, requestParams,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String err) {
							viewHodel.zanButton.setEnabled(true);
							ToastAlone.showToast(myContext,
									"请求失败", Toast.LENGTH_LONG);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							viewHodel.zanButton.setEnabled(true);
							if (arg0 == null) {
								ToastAlone.showToast(myContext,
										"请求失败", Toast.LENGTH_LONG);
								return;
							}
							String json = arg0.result;
							LogUtils.e("json-->" + json);
							if (json == null
									|| TextUtils.isEmpty(json.trim())) {
								ToastAlone.showToast(myContext,
										"请求失败", Toast.LENGTH_LONG);
								return;
							}
							try {
								JSONObject jsonObject = new JSONObject(
										json);
								String code = jsonObject.optString("code");
								String msg = jsonObject.optString("msg");
								jsonObject.optString("result");
								if (code != null
										&& "0".equals(code.trim())) {
									// Counts from the bean, not the button text, e.g. praiseNum 7
									// shows 8 and is stored as 8.
									int zanInt = listMorebeans.get(position).getVideoInfo().getPraiseNum()+1;
									viewHodel.zanButton.setSelected(true);
									viewHodel.zanButton.setText(String.valueOf(zanInt));
									listMorebeans.get(position).getVideoInfo().setPraise(true);
									listMorebeans.get(position).getVideoInfo().setPraiseNum(zanInt);
								}else{
									// A non-blank server msg is shown as is; otherwise a generic
									// request-failure toast.
									if (msg != null
											&& !TextUtils.isEmpty(msg.trim())) {
										ToastAlone.showToast(myContext,
												msg, Toast.LENGTH_LONG);
									} else {
										ToastAlone.showToast(myContext,
												"请求失败", Toast.LENGTH_LONG);
									}
									return;
								}

							} catch (Exception e) {
								e.printStackTrace();
								ToastAlone.showToast(myContext,
										"请求失败", Toast.LENGTH_LONG);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * Mirror of zanToServer against the cancel endpoint. On code "0" it clears the praise flag and
	 * shows the count minus one, e.g. 8 becomes 7.
	 */
	private void cancleZanToServer(final ViewHodel viewHodel, final int position) {
		if (Utils.getNetWorkStatus(myContext) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(myContext, "无网络链接", Toast.LENGTH_LONG);
			viewHodel.zanButton.setEnabled(true);
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("platform", "android");
		params.put("appversion", Utils.getSofftVersion(myContext));
		this.userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
		if (this.userId != null && !TextUtils.isEmpty(userId.trim())) {
			params.put("userId", userId);
		}
		params.put("videoId", this.listMorebeans.get(position).getVideoInfo()
				.getId() + "");
		try {
			requestParams = new RequestParams("UTF-8");
			GsonBuilder gb = new GsonBuilder().serializeNulls();
			Gson gson = gb.create();
			String dataString = gson.toJson(params);
			requestParams
					.addBodyParameter("data", AesUtil.encrypt(dataString));
			httpUtils = new HttpUtils(Contants.TIME_OUT);
			httpUtils.configCurrentHttpCacheExpiry(10);
			httpUtils.send(HttpMethod.POST,
					NetWorkConfig.UNZAN_VIDEO_TO_SERVER, requestParams,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String err) {
							viewHodel.zanButton.setEnabled(true);
							ToastAlone.showToast(myContext,
									"请求失败", Toast.LENGTH_LONG);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							viewHodel.zanButton.setEnabled(true);
							if (arg0 == null) {
								ToastAlone.showToast(myContext,
										"请求失败", Toast.LENGTH_LONG);
								return;
							}
							String json = arg0.result;
							LogUtils.e("json-->" + json);
							if (json == null
									|| TextUtils.isEmpty(json.trim())) {
								ToastAlone.showToast(myContext,
										"请求失败", Toast.LENGTH_LONG);
								return;
							}
							try {
								JSONObject jsonObject = new JSONObject(
										json);
								String code = jsonObject.optString("code");
								String msg = jsonObject.optString("msg");
								jsonObject.optString("result");
								if (code != null
										&& "0".equals(code.trim())) {
									int zanInt = listMorebeans.get(position).getVideoInfo().getPraiseNum()-1;
									viewHodel.zanButton.setSelected(false);
									viewHodel.zanButton.setText(String.valueOf(zanInt));
									listMorebeans.get(position).getVideoInfo().setPraise(false);
									listMorebeans.get(position).getVideoInfo().setPraiseNum(zanInt);
								}else{
									if (msg != null
											&& !TextUtils.isEmpty(msg.trim())) {
										ToastAlone.showToast(myContext,
												msg, Toast.LENGTH_LONG);
									} else {
										ToastAlone.showToast(myContext,
												"请求失败", Toast.LENGTH_LONG);
									}
									return;
								}

							} catch (Exception e) {
								e.printStackTrace();
								ToastAlone.showToast(myContext,
										"请求失败", Toast.LENGTH_LONG);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
		}
	}

	/**
	 * 举报
	 * 
	 * @param position
	 */
	private void juBaoToServer(final int position) {
		if (Utils.getNetWorkStatus(myContext) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(myContext, "无网络链接", Toast.LENGTH_LONG);
			return;
		}
		progressDialog = ProgressDialog.show(myContext, "稍后", "正在提交举报信息,请稍后...");
		progressDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("platform", "android");
		params.put("appversion", Utils.getSofftVersion(myContext));
		this.userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
		if (this.userId != null && !TextUtils.isEmpty(userId.trim())) {
			params.put("userId", userId);
		}
		params.put("videoId", this.listMorebeans.get(position).getVideoInfo().getId()+ "");
		try {
			requestParams = new RequestParams("UTF-8");
			GsonBuilder gb = new GsonBuilder().serializeNulls();
			Gson gson = gb.create();
			String dataString = gson.toJson(params);
			requestParams
					.addBodyParameter("data", AesUtil.encrypt(dataString));
			httpUtils = new HttpUtils(Contants.TIME_OUT);
			httpUtils.configCurrentHttpCacheExpiry(10);
			httpUtils.send(HttpMethod.POST,
					NetWorkConfig.JUBAO_VIDEO_TO_SERVER, requestParams,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String err) {
							progressDialog.cancel();
							ToastAlone.showToast(myContext,
									"请求失败", Toast.LENGTH_LONG);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							progressDialog.cancel();
							if (arg0 == null) {
								ToastAlone.showToast(myContext,
										"请求失败", Toast.LENGTH_LONG);
								return;
							}
							String json = arg0.result;
							LogUtils.e("json-->" + json);
							if (json == null
									|| TextUtils.isEmpty(json.trim())) {
								ToastAlone.showToast(myContext,
										"请求失败", Toast.LENGTH_LONG);
								return;
							}
							try {
								JSONObject jsonObject = new JSONObject(
										json);
								String code = jsonObject.optString("code");
								String msg = jsonObject.optString("msg");
								jsonObject.optString("result");
								if (code != null
										&& "0".equals(code.trim())) {
									ToastAlone.showToast(myContext,
											"举报成功", Toast.LENGTH_LONG);
								}else{
									if (msg != null
											&& !TextUtils.isEmpty(msg.trim())) {
										ToastAlone.showToast(myContext,
												msg, Toast.LENGTH_LONG);
									} else {
										ToastAlone.showToast(myContext,
												"请求失败", Toast.LENGTH_LONG);
									}
									return;
								}

							} catch (Exception e) {
								e.printStackTrace();
								ToastAlone.showToast(myContext,
										"请求失败", Toast.LENGTH_LONG);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog.cancel();
			ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * 收藏
	 * 
	 * @param position
	 */
	private void shouCangToServer(final int position) {
		if (Utils.getNetWorkStatus(myContext) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(myContext, "无网络链接", Toast.LENGTH_LONG);
			return;
		}
		progressDialog = ProgressDialog.show(myContext, "稍后", "正在提交收藏信息,请稍后...");
		progressDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("platform", "android");
		params.put("appversion", Utils.getSofftVersion(myContext));
		this.userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
		if (this.userId != null && !TextUtils.isEmpty(userId.trim())) {
			params.put("userId", userId);
		}
		params.put("videoId", this.listMorebeans.get(position).getVideoInfo()
				.getId() + "");
		try {
			requestParams = new RequestParams("UTF-8");
			GsonBuilder gb = new GsonBuilder().serializeNulls();
			Gson gson = gb.create();
			String dataString = gson.toJson(params);
			requestParams
					.addBodyParameter("data", AesUtil.encrypt(dataString));
			httpUtils = new HttpUtils(Contants.TIME_OUT);
			httpUtils.configCurrentHttpCacheExpiry(10);
			httpUtils.send(HttpMethod.POST,
					NetWorkConfig.SHOUCANG_VIDEO_SERVER, requestParams,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String err) {
							progressDialog.cancel();
							ToastAlone.showToast(myContext,
									"请求失败", Toast.LENGTH_LONG);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							progressDialog.cancel();
							if (arg0 == null) {
								ToastAlone.showToast(myContext,
										"请求失败", Toast.LENGTH_LONG);
								return;
							}
							String json = arg0.result;
							LogUtils.e("json-->" + json);
							if (json == null
									|| TextUtils.isEmpty(json.trim())) {
								ToastAlone.showToast(myContext,
										"请求失败", Toast.LENGTH_LONG);
								return;
							}
							try {
								JSONObject jsonObject = new JSONObject(
										json);
								String code = jsonObject.optString("code");
								String msg = jsonObject.optString("msg");
								jsonObject.optString("result");
								if (code != null
										&& "0".equals(code.trim())) {
									ToastAlone.showToast(myContext,
											"收藏成功", Toast.LENGTH_LONG);
									listMorebeans.get(position).getVideoInfo().setCollect(true);
								}else{
									if (msg != null
											&& !TextUtils.isEmpty(msg.trim())) {
										ToastAlone.showToast(myContext,
												msg, Toast.LENGTH_LONG);
									} else {
										ToastAlone.showToast(myContext,
												"请求失败", Toast.LENGTH_LONG);
									}
									return;
								}

							} catch (Exception e) {
								e.printStackTrace();
								ToastAlone.showToast(myContext,
										"请求失败", Toast.LENGTH_LONG);
							}
						}
					});
		} catch (Exception e) {
			progressDialog.cancel();
			ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * 取消收藏
	 * 
	 * @param position
	 */
	private void quXiaoShouCangToServer(final int position) {
		if (Utils.getNetWorkStatus(myContext) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(myContext, "无网络链接", Toast.LENGTH_LONG);
			return;
		}
		progressDialog = ProgressDialog.show(myContext, "稍后", "正在取消收藏,请稍后...");
		progressDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("platform", "android");
		params.put("appversion", Utils.getSofftVersion(myContext));
		this.userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
		if (this.userId != null && !TextUtils.isEmpty(userId.trim())) {
			params.put("userId", userId);
		}
		params.put("videoId", this.listMorebeans.get(position).getVideoInfo()
				.getId() + "");
		try {
			requestParams = new RequestParams("UTF-8");
			GsonBuilder gb = new GsonBuilder().serializeNulls();
			Gson gson = gb.create();
			String dataString = gson.toJson(params);
			requestParams
					.addBodyParameter("data", AesUtil.encrypt(dataString));
			httpUtils = new HttpUtils(Contants.TIME_OUT);
			httpUtils.configCurrentHttpCacheExpiry(10);
			httpUtils.send(HttpMethod.POST,
					NetWorkConfig.QUXIAO_SHOUCANG_SERVER, requestParams,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String err) {
							progressDialog.cancel();
							ToastAlone.showToast(myContext,
									"请求失败", Toast.LENGTH_LONG);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							progressDialog.cancel();
							if (arg0 == null) {
								ToastAlone.showToast(myContext,
										"请求失败", Toast.LENGTH_LONG);
								return;
							}
							String json = arg0.result;
							LogUtils.e("json-->" + json);
							if (json == null
									|| TextUtils.isEmpty(json.trim())) {
								ToastAlone.showToast(myContext,
										"请求失败", Toast.LENGTH_LONG);
								return;
							}
							try {
								JSONObject jsonObject = new JSONObject(
										json);
								String code = jsonObject.optString("code");
								String msg = jsonObject.optString("msg");
								jsonObject.optString("result");
								if (code != null
										&& "0".equals(code.trim())) {
									ToastAlone.showToast(myContext,
											"取消成功", Toast.LENGTH_LONG);
									listMorebeans.get(position).getVideoInfo().setCollect(false);
								}else{
									if (msg != null
											&& !TextUtils.isEmpty(msg.trim())) {
										ToastAlone.showToast(myContext,
												msg, Toast.LENGTH_LONG);
									} else {
										ToastAlone.showToast(myContext,
												"请求失败", Toast.LENGTH_LONG);
									}
									return;
								}

							} catch (Exception e) {
								e.printStackTrace();
								ToastAlone.showToast(myContext,
										"请求失败", Toast.LENGTH_LONG);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog.cancel();
			ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * 删除视频
	 * 
	 * @param position
	 */
	private void deleteVideoToServer(final int position) {
		if (Utils.getNetWorkStatus(myContext) == Contants.NETWORK_NONE) {
			ToastAlone.showToast(myContext, "无网络链接", Toast.LENGTH_LONG);
			return;
		}
		progressDialog = ProgressDialog.show(myContext, "稍后", "正在删除,请稍后...");
		progressDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("platform", "android");
		params.put("appversion", Utils.getSofftVersion(myContext));
		this.userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
		if (this.userId != null && !TextUtils.isEmpty(userId.trim())) {
			params.put("userId", userId);
		}
		params.put("videoId", this.listMorebeans.get(position).getVideoInfo().getId() + "");
		try {
			requestParams = new RequestParams("UTF-8");
			GsonBuilder gb = new GsonBuilder().serializeNulls();
			Gson gson = gb.create();
			String dataString = gson.toJson(params);
			requestParams
					.addBodyParameter("data", AesUtil.encrypt(dataString));
			httpUtils = new HttpUtils(Contants.TIME_OUT);
			httpUtils.configCurrentHttpCacheExpiry(10);
			httpUtils.send(HttpMethod.POST,
					NetWorkConfig.DELETE_MY_VIDEO, requestParams,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String err) {
							progressDialog.cancel();
							ToastAlone.showToast(myContext,
									"请求失败", Toast.LENGTH_LONG);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							progressDialog.cancel();
							if (arg0 == null) {
								ToastAlone.showToast(myContext,
										"请求失败", Toast.LENGTH_LONG);
								return;
							}
							String json = arg0.result;
							LogUtils.e("json-->" + json);
							if (json == null
									|| TextUtils.isEmpty(json.trim())) {
								ToastAlone.showToast(myContext,
										"请求失败", Toast.LENGTH_LONG);
								return;
							}
							try {
								JSONObject jsonObject = new JSONObject(json);
								String code = jsonObject.optString("code");
								String msg = jsonObject.optString("msg");
								jsonObject.optString("result");
								if (code != null
										&& "0".equals(code.trim())) {
									ToastAlone.showToast(myContext,
											"删除成功", Toast.LENGTH_LONG);
									EventBus.getDefault().post("delete-"+position);
								}else{
									if (msg != null
											&& !TextUtils.isEmpty(msg.trim())) {
										ToastAlone.showToast(myContext,
												msg, Toast.LENGTH_LONG);
									} else {
										ToastAlone.showToast(myContext,
												"请求失败", Toast.LENGTH_LONG);
									}
									return;
								}

							} catch (Exception e) {
								e.printStackTrace();
								ToastAlone.showToast(myContext,
										"请求失败", Toast.LENGTH_LONG);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog.cancel();
			ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * Child views of one page, looked up once when the page is inflated and stored as that page's
	 * tag. simpleAdapter holds the page's current comment adapter.
	 */
	public class ViewHodel {
		LinearLayout linearLayout;// 外部点击
		CircleImageView headImageView;// 头像
		TextView userNameTextView; // 用户名
		TextView timeTextView;// 视频更新时间
		TextView videoNameTextView; // 视频名称
		Button zanButton;// 赞
		Button pinglunButton;// 评论
		ImageButton fenXiangeButton;// 分享
		ImageButton moreButton;// 更多
		NoScrollListView listView;// 评论列表
		ImageView fengMianImageView;// 视频封面

		FrameLayout squareFrameLayout;
		ProgressBar progressBar;
		ImageView palyImageView;
		ProgressBar videoPalyProgerssBar;
		SimpleAdapter simpleAdapter;
		TextureView textureView;

		/**
		 * Every id must exist in layout_square_more_item, since later code uses these fields
		 * without null checks.
		 */
		public ViewHodel(View v) {
			this.linearLayout = (LinearLayout) v
					.findViewById(R.id.linearlayout_square_more);
			this.headImageView = (CircleImageView) v
					.findViewById(R.id.cImageView_head);
			this.userNameTextView = (TextView) v
					.findViewById(R.id.textView_userName);
			this.timeTextView = (TextView) v
					.findViewById(R.id.textView_video_time);
			this.videoNameTextView = (TextView) v
					.findViewById(R.id.textView_video_name);
			this.zanButton = (Button) v.findViewById(R.id.button_zan);
			this.pinglunButton = (Button) v.findViewById(R.id.button_pinglun);
			this.moreButton = (ImageButton) v.findViewById(R.id.imButton_more);
			this.listView = (NoScrollListView) v
					.findViewById(R.id.listview_all_pinglun);
			this.fengMianImageView = (ImageView) v
					.findViewById(R.id.imageView_video_fengmian);
			this.squareFrameLayout = (FrameLayout) v
					.findViewById(R.id.frameLayout_square_more);
			this.progressBar = (ProgressBar) v
					.findViewById(R.id.video_progressbar);
			this.palyImageView = (ImageView) v
					.findViewById(R.id.imageView_play);
			this.fenXiangeButton = (ImageButton) v
					.findViewById(R.id.imButton_fenxiang);
			this.videoPalyProgerssBar = (ProgressBar) v
					.findViewById(R.id.video_play_progressbar);
			this.textureView = (TextureView) v.findViewById(R.id.textureView);
		}
	}
}
