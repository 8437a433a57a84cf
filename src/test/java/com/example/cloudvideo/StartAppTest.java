/*
 * Drives the app's launch path under Robolectric on a 360x640 dp xhdpi screen. start() builds
 * StartActivity and takes one of two branches. If the guide pager is visible, it moves to page 2
 * and clicks the enter button; otherwise it lets the looper clock run. Either way it asserts that
 * the launcher finished and started MainActivity, then opens that activity and waits for content.
 * The tests reuse start() for a first and a later run, render the first-run main screen to a PNG,
 * and check that a left guide or splash stops its scrolling and pending navigation.
 */
package com.example.cloudvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.cloudvideo.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The app's start as the README runs it: the launcher, then the main screen, saved to target/main-screen.png. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {

	/**
	 * Walks the view tree depth first and appends each non-empty TextView text followed by " | ".
	 * A visible layout holding TextViews "A" and "" yields "A | ".
	 */
	static void collectTexts(View view, StringBuilder out) {
		// GONE and INVISIBLE views both stop here, so text inside a hidden subtree is never
		// collected.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Starts the launcher as the host does and follows it to the main screen. */
	static MainActivity start() throws Exception {
		// setup() takes the activity through create, start, resume and visible, so its views can
		// be found and clicked.
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		ViewPager guide = (ViewPager) start.findViewById(R.id.viewPager_first);
		if (guide.getVisibility() == View.VISIBLE) {
			guide.setCurrentItem(2);
			// Lets the main looper run the page change's queued work before the enter button is
			// clicked.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			start.findViewById(R.id.imButton_tiyan).performClick();
		} else {
			// Four seconds of looper time; the asserts below require that the launcher has
			// finished and asked for MainActivity by then.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		}
		assertTrue(start.isFinishing());
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Opened through TestData so that closeAll can later destroy it.
		final MainActivity main = TestData.open(MainActivity.class, next);
		// Polls until the main frame holds at least one child view, which means the main screen's
		// content has been added.
		AppTestRunner.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewGroup) main.findViewById(R.id.frameLayout_main)).getChildCount() > 0;
			}
		});
		return main;
	}

	@Test
	public void firstRunShowsTheGuideThenTheMainScreen() throws Exception {
		MainActivity main = start();
		assertEquals("1", SPUtils.getInstance(main).getData("ANZHUANG_ONE"));
		// Real time for background threads, then looper time for what they posted back, before the
		// screen is drawn.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		View root = main.getWindow().getDecorView();
		// With this class's qualifiers (2 px per dp), a full-screen decor view is 720 by 1280
		// pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Without the directory, the FileOutputStream below would fail; the path is relative to
		// the working directory.
		new File("target").mkdirs();
		FileOutputStream out = new FileOutputStream("target/main-screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("Main screen shows: " + texts);
		assertTrue(texts.toString().contains("言吧"));
	}

	@Test
	public void laterRunShowsTheSplash() throws Exception {
		// A bare activity serves only as a Context, so the flag is stored before StartActivity is
		// built.
		Activity app = Robolectric.buildActivity(Activity.class).get();
		SPUtils.getInstance(app).saveData("ANZHUANG_ONE", "1");
		start();
	}

	@Test
	public void leftGuideAndSplashStopTheirWork() throws Exception {
		StartActivity guide = Robolectric.buildActivity(StartActivity.class).setup().get();
		((ViewPager) guide.findViewById(R.id.viewPager_first)).setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// scrollX is sampled 100 ms after the click and again 500 ms later; equal values show
		// nothing keeps scrolling the strip after leaving.
		View strip = guide.findViewById(R.id.scrollview_1);
		guide.findViewById(R.id.imButton_tiyan).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		int scrolled = strip.getScrollX();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(scrolled, strip.getScrollX());
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// A second launcher is left with back and destroyed before its wait ends; after 5 s of
		// looper time, no activity may have been started.
		ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class).setup();
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}
}
