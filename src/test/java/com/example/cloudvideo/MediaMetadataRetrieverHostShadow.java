package com.example.cloudvideo;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileDescriptor;

/** The host's part: the device's decoder reads the test video's size, length and frames. */
@Implements(MediaMetadataRetriever.class)
public class MediaMetadataRetrieverHostShadow {
	static int width = 320, height = 240;
	static long duration = 6000;

	@Implementation
	protected void setDataSource(FileDescriptor fd) {
	}

	@Implementation
	protected String extractMetadata(int key) {
		switch (key) {
		case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
			return String.valueOf(width);
		case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
			return String.valueOf(height);
		case MediaMetadataRetriever.METADATA_KEY_DURATION:
			return String.valueOf(duration);
		default:
			return null;
		}
	}

	/** One frame a second, each a colour of its own. */
	@Implementation
	protected Bitmap getFrameAtTime(long timeUs, int option) {
		Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.rgb((int) (timeUs / 1000000 * 40 % 256), 80, 160));
		return frame;
	}
}
