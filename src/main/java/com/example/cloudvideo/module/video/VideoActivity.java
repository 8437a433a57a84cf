/*
 * Lets the user record a video with the camera or pick one from storage. The returned URI becomes
 * a file path, which opens VideoUploadActivity together with requestType and competitionId.
 * Content URIs are first copied into the video cache folder, while file URIs are used as they are.
 * When the upload screen returns RESULT_OK, this screen returns RESULT_OK too and finishes.
 */
package com.example.cloudvideo.module.video;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.TitleBarManager;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.util.ToastAlone;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍摄或选择视频，然后进入上传界面（requestType 1 普通视频，2 参加擂台 competitionId）
 */
public class VideoActivity extends BaseActivity {
	/**
	 * Request codes for onActivityResult: the first two come back with a video URI, and the third
	 * comes from the upload screen.
	 */
	private static final int RECORD_CODE = 1, PICK_CODE = 2, UPLOAD_CODE = 3;
	private Button recordButton, pickButton;
	/**
	 * Stays 1 without extras or without the key; competitionId is 0 in both of those cases.
	 */
	private int requestType = 1;
	private int competitionId;

	@Override
	public void initViews() {
		if (getIntent().getExtras() != null) {
			requestType = getIntent().getExtras().getInt("requestType", 1);
			competitionId = getIntent().getExtras().getInt("competitionId");
		}
		setContentView(R.layout.activity_video);
		new TitleBarManager(this, "发布视频", true, false);
		recordButton = (Button) findViewById(R.id.button_record);
		pickButton = (Button) findViewById(R.id.button_pick);
	}

	@Override
	public void initData() {

	}

	@Override
	public void addLisenter() {
		recordButton.setOnClickListener(this);
		pickButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only ActivityNotFoundException, raised when no app handles the capture or pick intent,
		// is turned into a toast.
		try {
			if (v == recordButton) {
				startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), RECORD_CODE);
			}
			if (v == pickButton) {
				startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), PICK_CODE);
			}
		} catch (ActivityNotFoundException e) {
			ToastAlone.showToast(this, "没有找到可用的相机或文件管理", Toast.LENGTH_LONG);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture, pick or upload returns here and leaves the screen open.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == UPLOAD_CODE) {
			setResult(Activity.RESULT_OK);
			finish();
			return;
		}
		// A result with no data or no URI counts as a failure, and so does a copy that throws.
		String videoPath = data == null || data.getData() == null ? null : videoFile(data.getData());
		if (videoPath == null) {
			ToastAlone.showToast(this, "视频获取失败", Toast.LENGTH_LONG);
			return;
		}
		Intent intent = new Intent(this, VideoUploadActivity.class);
		intent.putExtra("videoPath", videoPath);
		intent.putExtra("requestType", requestType);
		intent.putExtra("competitionId", competitionId);
		startActivityForResult(intent, UPLOAD_CODE);
	}

	/** 视频文件路径：content地址的视频先复制到缓存目录 */
	private String videoFile(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		try {
			// Named after the current milliseconds so each copy gets a new file; the .mp4 suffix
			// is fixed whatever the source type.
			File file = new File(Contants.VideoCachePath, System.currentTimeMillis() + ".mp4");
			file.getParentFile().mkdirs();
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			// Copies in 8192-byte chunks until read returns -1 at the end of the stream.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
