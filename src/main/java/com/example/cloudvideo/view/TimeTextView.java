/*
 * Shows a days-hours:minutes:seconds countdown and ticks it down by reposting itself every second
 * while run is true. The caller sets the fields with setTimes, sets run and posts the view as a
 * Runnable. Reaching zero or detaching from the window stops it.
 */
package com.example.cloudvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时文字，每秒减一秒
 */
public class TimeTextView extends TextView implements Runnable {
	/** 天、时、分、秒 */
	private long[] times = new long[4];
	private boolean run;

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTimes(long[] times) {
		this.times = times;
		showTimes();
	}

	public boolean isRun() {
		return run;
	}

	public void setRun(boolean run) {
		this.run = run;
	}

	@Override
	public void run() {
		// Removing any pending tick first keeps a second post from running two timers at once.
		removeCallbacks(this);
		if (!run) {
			return;
		}
		// The fields are folded into total seconds minus one, then split back. For example,
		// [0,0,1,0] becomes 59, giving [0,0,0,59]; at all zeros the result is -1 and ticking
		// stops.
		long seconds = ((times[0] * 24 + times[1]) * 60 + times[2]) * 60 + times[3] - 1;
		if (seconds < 0) {
			run = false;
			return;
		}
		times = new long[] { seconds / 86400, seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60 };
		showTimes();
		postDelayed(this, 1000);
	}

	private void showTimes() {
		setText(String.format("%d天%02d:%02d:%02d", times[0], times[1], times[2], times[3]));
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(this);
		run = false;
		super.onDetachedFromWindow();
	}
}
