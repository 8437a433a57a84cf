/*
 * Lets the user pick a cover frame, a name and tags for a recorded video file, then uploads the
 * video to the server. Opening the screen starts two jobs at once. screenVideo reads the file's
 * metadata and grabs one frame per second on a background thread, then posts a single message to
 * handler. On the main thread, handler builds the thumbnails and saves the chosen frame as a JPEG
 * at imagePath. getTagByServer fetches tags and fills the tag cloud, and tag taps are kept in
 * selectTagMap by position. Either upload button sends the name, tags, duration, cover file and
 * video file; on success the screen finishes with RESULT_OK.
 */
package com.example.cloudvideo.module.video;

import com.example.cloudvideo.network.NetWorkConfig;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.TitleBarManager;
import com.example.cloudvideo.bean.VideoTagBean;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.network.AesUtil;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.TagCloudLayout;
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

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VideoUploadActivity extends BaseActivity implements
		ViewSwitcher.ViewFactory, TagCloudLayout.TagItemClickListener {
	
	private LinearLayout  selectPhotoLayout;
	private ImageSwitcher  imageSitcher;
	private TagCloudLayout  tagLayout;
	private EditText  videoNameEdit;
	private Button smButton;
	private Button gkButton;
	private ImageButton  backButton;
	private ProgressDialog  progressDialog;
	/**
	 * Frames keyed by whole second from the start of the video, filled by screenVideo's worker
	 * thread and read by handler once the message arrives.
	 */
	private Map<Integer, Bitmap> listBitmaps;
	private String videoPath;
	private Bitmap imageBitmap;
	private String imagePath;
	private Resources  resources;
	private Bitmap  selectBitmap;
	
	private MediaMetadataRetriever  retriever;
	
	private static final int  VIDEO_ERR = 1;
	private static final int VIDEO_NOT_FOUND=2;
	private static final int VIDEO_SUCCESS = 3;
	
	private LinearLayout.LayoutParams  imageShowParams;
	private int  imageWidth;
	private int  imageHeight;
	private Message  message;
	private String  videoTime;
	private int videoWidth;
	private int videoHeight;
	
	private  HttpUtils httpUtils;
	private RequestParams  requestParams;
	private String  userId;
	private VideoTagBean videoTagBean;
	private List<String> listTag;
	/**
	 * Positions of the tags currently selected in tagLayout. Positions match indexes into
	 * videoTagBean.getResult() because the tag names are added in that order.
	 */
	private Map<Integer, Boolean> selectTagMap;
	/**
	 * Defaults to 1; a value of 2 marks a competition upload, which hides smButton and adds
	 * competitionId to the upload.
	 */
	private int  requestType=1;
	/**
	 * Static, so it keeps the last value set by any instance; initViews only updates it when
	 * requestType is 2.
	 */
	private static int competitionId = -1;//赛事id
	 
	/**
	 * The handler is built in a field initializer, so it belongs to the main thread and
	 * handleMessage runs there. The worker thread in screenVideo can therefore hand its result
	 * over safely before any views are touched. Every message dismisses the loading dialog first.
	 */
	@SuppressLint("HandlerLeak") public Handler  handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			progressDialog.dismiss();
			switch (msg.what) {
			case VIDEO_ERR:
				showErrDialog("视频加载出错!");
				break;
			case VIDEO_NOT_FOUND:
				showErrDialog("视频不存在!");
				break;
			case VIDEO_SUCCESS:
				// The path is fixed once per successful load, so every later saveSelectImage call
				// overwrites the same file, and the upload and onDestroy both use it.
				imagePath = Contants.PicCachePath+System.currentTimeMillis()+".jpeg";
				getWidthAndHeight();
				imageShowParams=new LinearLayout.LayoutParams(imageWidth,imageHeight);	
				// Steps by 2, so only every other second gets a thumbnail. For a 7-second video
				// the keys are 0 to 6, and thumbnails are made for 0, 2, 4 and 6.
				for (int i = 0; i < listBitmaps.size(); i += 2) {
					imageBitmap = listBitmaps.get(i);
					if (0 == i) {
						selectBitmap = imageBitmap;
						imageSitcher.setImageDrawable(new BitmapDrawable(resources,imageBitmap));
					}
					ImageView  imageView= new ImageView(VideoUploadActivity.this);
					imageView.setLayoutParams(imageShowParams);
					imageView.setPadding(0, 0, 1, 0);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setImageBitmap(imageBitmap);
					// The tag holds the frame's key, so a click can look the full bitmap up again
					// in listBitmaps.
					imageView.setTag(i);
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int  time = Integer.valueOf(v.getTag().toString());
							selectBitmap = listBitmaps.get(time);
							imageSitcher.setImageDrawable(new BitmapDrawable(resources,selectBitmap));
							saveSelectImage(selectBitmap);
							}
					});
					selectPhotoLayout.addView(imageView);
				}
				// Saves frame 0 straight away, so a cover file exists even if the user never taps
				// a thumbnail.
				if (null!=selectBitmap) {
					saveSelectImage(selectBitmap);
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	public void initViews() {
		// Keeps the screen on while frames are extracted and the upload runs.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
		// The extras must be read before initData runs, because it branches on requestType and
		// screenVideo needs videoPath.
		if (getIntent().getExtras() != null) {
			videoPath = getIntent().getExtras().getString("videoPath");
			requestType = getIntent().getExtras().getInt("requestType",1);
			if (2==requestType) {
				competitionId = getIntent().getExtras().getInt("competitionId");
			}
		}
		resources = getResources();
		setContentView(R.layout.activity_video_success);
		new TitleBarManager(VideoUploadActivity.this, "上传", true, false);
		selectPhotoLayout = (LinearLayout) findViewById(R.id.linearlayout_select);
		imageSitcher = (ImageSwitcher) findViewById(R.id.imageSwitcher);
		tagLayout = (TagCloudLayout) findViewById(R.id.tagCloudLayout);
		videoNameEdit = (EditText) findViewById(R.id.edit_video_name);
		smButton = (Button) findViewById(R.id.button_upload_sm);
		gkButton = (Button) findViewById(R.id.button_upload_gk);
		backButton = (ImageButton) findViewById(R.id.imbutton_back);
	}

	@Override
	public void initData() {
		if (2==requestType) {
			smButton.setVisibility(View.GONE);
		} else {
			smButton.setVisibility(View.VISIBLE);
		}
		imageSitcher.setFactory(VideoUploadActivity.this);
		selectTagMap = new ArrayMap<Integer, Boolean>();
		// Frame extraction and the tag request run at the same time, and either may finish first.
		screenVideo();
		getTagByServer();
	}
	
	@Override
	public void addLisenter() {
		smButton.setOnClickListener(this);
		gkButton.setOnClickListener(this);
		tagLayout.setOnTagItemClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons check for a stored login first; if there is none, the login screen opens
		// and nothing is uploaded. smButton passes 1 and gkButton passes 0, and that value is sent
		// as "secret".
		if (v==smButton) {
			userId = SPUtils.getInstance(this).getData(
					"LOGIN_USER", null);
			if (null == userId || TextUtils.isEmpty(userId.trim())) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				uploadVideoToServer(1);
			}
		}
		if (v==gkButton) {
			userId = SPUtils.getInstance(this).getData(
					"LOGIN_USER", null);
			if (null == userId || TextUtils.isEmpty(userId.trim())) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				uploadVideoToServer(0);
			}
		}
		if (v==backButton) {
			fangQiVideo();
		}
	}

	
	@Override
	public void itemClick(boolean isSelect, int position) {
		if (isSelect) {
			selectTagMap.put(position, isSelect);
		} else {
			if (selectTagMap.containsKey(position)) {
				selectTagMap.remove(position);
			}
		}
	}
	/**
	 * Shows a blocking progress dialog, then does the slow metadata and frame work off the main
	 * thread. Each path through the thread sets message exactly once, and it is sent after the
	 * finally block.
	 */
	public void screenVideo(){
		progressDialog = ProgressDialog.show(this, "稍后", "正在获取视频信息,请稍后...");
		progressDialog.show();
		new Thread(){
			@Override
			public void run() {
				super.run();
				try {
					// A null or blank path, a missing file, an exception or an empty frame map
					// each lead to an error message instead of a crash. A null metadata value
					// makes Integer.valueOf throw, and the catch block handles that.
					if(null==videoPath||TextUtils.isEmpty(videoPath.trim())){
						message=handler.obtainMessage(VIDEO_NOT_FOUND);
					} else {
						File file = new File(videoPath);
						if (null!=file&&file.exists()) {
							retriever=new MediaMetadataRetriever();
							FileInputStream  imput = new FileInputStream(file);
							FileDescriptor  fd = imput.getFD();
							retriever.setDataSource(fd);
							// The stream can be closed once setDataSource has returned; the later
							// reads go through the retriever.
							imput.close();
							String  videoWidthString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
							String  videoHeightString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
							videoHeight = Integer.valueOf(videoWidthString);
							videoWidth = Integer.valueOf(videoHeightString);
							videoTime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
							int  timeSelect = Integer.valueOf(videoTime);//获取到时长的毫秒
							// Duration is in milliseconds, and integer division drops the
							// remainder. A 7500 ms video gives 7 frames, and a video under 1000 ms
							// gives 0 frames, which leads to VIDEO_ERR.
							int size = timeSelect/1000;
							listBitmaps = new ArrayMap<Integer, Bitmap>();
							for (int i = 0; i < size; i++) {
								// getFrameAtTime takes microseconds, so 1000L*1000*i means i
								// seconds. OPTION_CLOSEST_SYNC returns the nearest sync frame, not
								// the exact one.
								imageBitmap = retriever.getFrameAtTime(1000L*1000*i, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
								listBitmaps.put(i, Utils.comp(imageBitmap));
							}
							retriever.release();
							if (null==listBitmaps||listBitmaps.size()<=0) {
								message=handler.obtainMessage(VIDEO_ERR);
							} else {
								message=handler.obtainMessage(VIDEO_SUCCESS);
							}
						} else {
							message=handler.obtainMessage(VIDEO_ERR);
						}
					}
				} catch (Exception e) {	
					e.printStackTrace();
					message=handler.obtainMessage(VIDEO_ERR);
				} finally {
					System.gc();
				}
				handler.sendMessage(message);
			}
		}.start();
	}
	public void getWidthAndHeight() {
		// The preview is made square at full screen width. Thumbnails are one sixth of that width,
		// with a height of at least 100 px. A 720 px screen gives 120x120, and a 540 px screen
		// gives 90 wide by 100 high.
		int[] wandh = Utils.getScreenWithAndHeight(this);
		int  scrrenWidth  =wandh[0];
		int screenHeight = scrrenWidth;
		LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(scrrenWidth, screenHeight);
		imageSitcher.setLayoutParams(params);
		imageWidth = scrrenWidth/6;
		imageHeight = scrrenWidth/6;
		if(imageHeight<100){
			imageHeight = 100;
		}
	}
	
	/**
	 * Rewrites the cover JPEG at quality 80 on each selection. Failures are only logged, so a
	 * failed write leaves the previous file or no file at all; uploadVideoToServer checks for that
	 * case.
	 */
	public void saveSelectImage(Bitmap bitmap) {
		try {
			File  file1 =new File(imagePath);
			if (file1.exists()) {
				file1.delete();
			}
			File  file = new File(imagePath);
			FileOutputStream  outputStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
			outputStream.flush();
			outputStream.close();
		} catch (Exception e) {	
				e.printStackTrace();
		}
	}
	@Override
	public View makeView() {
		ImageView i = new ImageView(this);
		i.setBackgroundColor(0xffffffff);
		i.setScaleType(ImageView.ScaleType.CENTER_CROP);
		i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,Gravity.CENTER));
		return i;
	}

	/**
	 * Asks for confirmation before leaving. Only the positive button finishes the activity; the
	 * negative button just closes the dialog.
	 */
	public void fangQiVideo() {
		AlertDialog.Builder  builder = new AlertDialog.Builder(this);
		builder.setMessage("是否放弃上传该段视频");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				VideoUploadActivity.this.finish();
			}
		}).setNegativeButton("否", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
			}
		});
		builder.create().show();
	}
	/**
	 * Builds the comma-separated ids of the selected tags by mapping each stored position back
	 * through videoTagBean.getResult(). index counts the keys, so the last one is appended without
	 * a trailing comma. For example, positions 1 and 3 holding ids 12 and 40 give "12,40". An
	 * empty selection gives "".
	 */
	public String getTagString(){
		StringBuilder  builder = new StringBuilder();
		if (selectTagMap!=null&&selectTagMap.size()>0) {
			Iterator<Integer>  iterator = selectTagMap.keySet().iterator();
			List<VideoTagBean.TagInfo> list=videoTagBean.getResult();
			int index = 0;
			while (iterator.hasNext()) {
				index++;
				int key = iterator.next();
				if (index==selectTagMap.size()) {
					builder.append(String.valueOf(list.get(key).getId()));
				} else {
					builder.append(String.valueOf(list.get(key).getId())+",");
				}
			}
		} 
		return builder.toString();
	}
	
	public void getTagByServer(){
		// With no network, a toast is shown and the tag cloud stays empty; the tag request is not
		// retried.
		if (Contants.NETWORK_NONE ==Utils.getNetWorkStatus(this)) {
			ToastAlone.showToast(this, "无网络链接", Toast.LENGTH_LONG);
			return;
		}
		Map<String, String>  map = new HashMap<String, String>();
		map.put("platform", "android");
		map.put("appversion", Utils.getSofftVersion(this));
		try {
			 RequestParams  requestParams = new RequestParams("UTF-8");
			// Nulls are serialised, then the JSON is encrypted with AesUtil and sent as the single
			// "data" form field. uploadVideoToServer uses the same pattern.
			String data=new GsonBuilder().serializeNulls().create().toJson(map);
			requestParams.addBodyParameter("data", AesUtil.encrypt(data));
			httpUtils = new HttpUtils(Contants.TIME_OUT);
			httpUtils.configCurrentHttpCacheExpiry(10);
			httpUtils.send(HttpRequest.HttpMethod.POST, NetWorkConfig.GET_VIDEO_TAG, requestParams, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException   e, String arg1) {
					ToastAlone.showToast(VideoUploadActivity.this, "视频标签请求失败", Toast.LENGTH_LONG);
				}

				@Override
				public void onSuccess(ResponseInfo<String> info) {
					if (info!=null) {
						String json=info.result;
						LogUtils.e("json-->"+json);
						if (null==json||TextUtils.isEmpty(json.trim())) {
							ToastAlone.showToast(VideoUploadActivity.this, "视频标签请求失败",Toast.LENGTH_LONG);
							return;
						} 
						try {
							Gson  gson = new GsonBuilder().serializeNulls().create();
							TypeToken<VideoTagBean> typeToken = new TypeToken<VideoTagBean>() {};
							videoTagBean = gson.fromJson(json, VideoTagBean.class);
							if (null!=videoTagBean) {
								// Any code other than "0" counts as failure. The server's message
								// is shown when it is non-blank, and a generic message otherwise.
								if (null==videoTagBean.getCode()||!("0".equals(videoTagBean.getCode().trim()))) {
									if (null!=videoTagBean.getMsg()&&!(TextUtils.isEmpty(videoTagBean.getMsg().trim()))) {
										ToastAlone.showToast(VideoUploadActivity.this, videoTagBean.getMsg(), Toast.LENGTH_LONG);
									}else{
										ToastAlone.showToast(VideoUploadActivity.this, "视频标签请求失败", Toast.LENGTH_LONG);
									}
								} else {
									if (null!=videoTagBean.getResult()&&videoTagBean.getResult().size()>0) {
										listTag = new ArrayList<String>();
										// Names are added in result order. Tag positions reported
										// by itemClick line up with this list, and getTagString
										// relies on that.
										for (int i = 0; i < videoTagBean.getResult().size(); i++) {
											listTag.add(videoTagBean.getResult().get(i).getName());
										}
										if (null!=listTag&&listTag.size()>0) {
											tagLayout.addData(listTag);
											tagLayout.drawLayout();
										}
									} else {
										ToastAlone.showToast(VideoUploadActivity.this, "暂无视频标签信息", Toast.LENGTH_LONG);
										return;
									}
								}
							} else {
								ToastAlone.showToast(VideoUploadActivity.this, "视频标签请求失败", Toast.LENGTH_LONG);
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastAlone.showToast(VideoUploadActivity.this, "视频标签请求失败", Toast.LENGTH_LONG);
						}
					} else {
						ToastAlone.showToast(VideoUploadActivity.this, "视频标签请求失败", Toast.LENGTH_LONG);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			ToastAlone.showToast(this, "视频标签请求失败", Toast.LENGTH_LONG);
		}
	}

	/**
	 * Checks run in this order: network, name, cover file, then video file. Each failure shows a
	 * toast and returns before the progress dialog appears, so no dialog is left open on those
	 * paths. requestParams is rebuilt on each call, so a partly filled earlier attempt is thrown
	 * away.
	 */
	public void uploadVideoToServer(int  uploadType){
		if (Contants.NETWORK_NONE ==Utils.getNetWorkStatus(this)) {
			ToastAlone.showToast(this, "无网络链接", Toast.LENGTH_LONG);
			return;
		}
		if(null==videoNameEdit.getText()){
			ToastAlone.showToast(this, "请输入视频名称", Toast.LENGTH_LONG);
			return;
		}
		String  videName = videoNameEdit.getText().toString();
		if (null==videName||TextUtils.isEmpty(videName.trim())) {
			ToastAlone.showToast(this, "请输入视频名称", Toast.LENGTH_LONG);
			return;
		}
		Map<String, String>  map = new HashMap<String, String>();
		map.put("platform", "android");
		map.put("appversion", Utils.getSofftVersion(this));
		requestParams = new RequestParams("UTF-8");
		map.put("name", videName.trim());
		// uploadType comes from onClick: 1 for smButton and 0 for gkButton.
		map.put("secret", String.valueOf(uploadType));
		userId = SPUtils.getInstance(this).getData(
				"LOGIN_USER", null);
		if (null != userId && !TextUtils.isEmpty(userId.trim())) {
			map.put("userId", userId);
		}
		map.put("videoType", requestType+"");
		if (2==requestType) {
			map.put("competitionId", competitionId+"");
		}
		if (selectTagMap!=null&&selectTagMap.size()>0) {
			map.put("labelIds", getTagString());
		} else {
			map.put("labelIds", "");
		}
		// imagePath is only set after a successful frame load, so it is still null if loading
		// failed.
		if (null==imagePath) {
			ToastAlone.showToast(this, "视频封面失败，请重新选择", Toast.LENGTH_LONG);
			return;
		}
		File  imgeFile = new File(imagePath);
		if (null==imgeFile||!imgeFile.exists()||!imgeFile.isFile()) {
			ToastAlone.showToast(this, "视频封面失败，请重新选择", Toast.LENGTH_LONG);
			return;
		}
		File  images = new File(imagePath);
		requestParams.addBodyParameter("img", images);
		if (videoPath==null) {
			ToastAlone.showToast(this, "视频出现异常", Toast.LENGTH_LONG);
			return;
		}
		File  videoFile = new File(videoPath);
		if (null==videoFile||!videoFile.exists()||!videoFile.isFile()) {
			ToastAlone.showToast(this, "视频出现异常", Toast.LENGTH_LONG);
			return;
		}
		File  file = new File(videoPath);
		requestParams.addBodyParameter("file", file);
		// videoTime is the raw millisecond duration string from the metadata.
		map.put("duration", videoTime);
		progressDialog = ProgressDialog.show(this, "稍后", "正在上传视频,请稍后...");
		progressDialog.show();
		try {
			String data=new GsonBuilder().serializeNulls().create().toJson(map);
			requestParams.addBodyParameter("data", AesUtil.encrypt(data));
			// The timeout is 3 minutes (60*3*1000 = 180000 ms), much longer than the tag
			// request's, to allow for large video files.
			httpUtils = new HttpUtils(60*3*1000);
			httpUtils.configCurrentHttpCacheExpiry(10);
			httpUtils.send(HttpRequest.HttpMethod.POST, NetWorkConfig.UPLOAD_VIDEO_SERVER, requestParams, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// The dialog is cancelled in every callback branch, before any result is
					// checked.
					progressDialog.cancel();
					Toast.makeText(VideoUploadActivity.this, "请求失败", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> info) {
					progressDialog.cancel();
					if (info!=null) {
						String json=info.result;
						LogUtils.e("json-->"+json);
						if (null==json||TextUtils.isEmpty(json.trim())) {
							Toast.makeText(VideoUploadActivity.this, "请求失败",Toast.LENGTH_LONG).show();
							return;
						} 
						try {
							JSONObject  jsonObject = new JSONObject(json);
							String code = jsonObject.optString("code");
							String msg = jsonObject.optString("msg");
							String  reslt =jsonObject.optString("result");
							if (null==code||!("0".equals(code.trim()))) {
								if (null!=msg&&!(TextUtils.isEmpty(msg.trim()))) {
									Toast.makeText(VideoUploadActivity.this, msg, Toast.LENGTH_LONG).show();
								}else{
									Toast.makeText(VideoUploadActivity.this, "请求失败", Toast.LENGTH_LONG).show();
								}
							} else {
								ToastAlone.showToast(VideoUploadActivity.this, "视频上传成功", Toast.LENGTH_LONG);
								// For competition uploads, the competition id is posted on
								// EventBus as a String, so subscribers to String events get
								// notified.
								if (2==requestType) {
									EventBus.getDefault().post(String.valueOf(competitionId));
								}
								// RESULT_OK with an empty intent tells the calling screen that the
								// upload finished.
								VideoUploadActivity.this.setResult(RESULT_OK, new Intent());
								VideoUploadActivity.this.finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(VideoUploadActivity.this, "请求失败", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(VideoUploadActivity.this, "请求失败", Toast.LENGTH_LONG).show();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog.cancel();
			ToastAlone.showToast(this, "请求失败", Toast.LENGTH_LONG);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyDown = false;
		switch (keyCode) {
		// Back is consumed and sent to the same confirmation dialog as the title-bar back button.
		// All other keys keep their default handling.
		case KeyEvent.KEYCODE_BACK: {
			fangQiVideo();
			keyDown = true;
			break;
		}
		default:
			keyDown = super.onKeyDown(keyCode, event);
			break;
		}
		return keyDown;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both bitmap fields are recycled here. imageBitmap is the last frame read, in the worker
		// thread or in the thumbnail loop.
		if (null!=selectBitmap&&!selectBitmap.isRecycled()) {
			selectBitmap.recycle();
			selectBitmap = null;
		}
		if (null!=imageBitmap&&!imageBitmap.isRecycled()) {
			imageBitmap.recycle();
			imageBitmap = null;
		}
		// Deletes the cover JPEG so that no temporary file is left behind whether or not the
		// upload happened.
		if(null!=imagePath&&!TextUtils.isEmpty(imagePath)){
			try {
				File  file = new File(imagePath);
				if (null!=file&&file.exists()) {
					file.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		listBitmaps = null;
		System.gc();
	}
}
