/*
 * Runs three kinds of custom views inside Robolectric activities and checks them through simulated
 * touch gestures and visibility. Each view gets a fixed 480 by 800 size by explicit measure and
 * layout before any touch, so the y values passed to drag fall inside it. The pull-to-refresh
 * checks share the calls list, which the listener built in listView appends to in callback order.
 * The pager test expects a page change per long drag, and the empty-state test checks the text and
 * visibility that ContentNoneManager sets on an inflated layout.
 */
package com.example.cloudvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.cloudvideo.view.VerticalPagerAdapter;
import com.example.cloudvideo.view.VerticalViewPager;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshBase;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class ViewsTest {
	/**
	 * Collects "down" and "up" in the order the refresh callbacks fire; JUnit 4 makes a new test
	 * instance per test method, so each test starts with an empty list.
	 */
	private final List<String> calls = new ArrayList<String>();

	/**
	 * The mode is set after measure and layout, and the listener is attached last, so only later
	 * drags can add to calls.
	 */
	private PullToRefreshListView listView(PullToRefreshBase.Mode mode) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshListView view = new PullToRefreshListView(activity, null);
		// Two short rows take far less than the 800 pixel height, which lets the test pull from
		// either end of the list without scrolling it first.
		view.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		activity.setContentView(view);
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		view.setMode(mode);
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("down");
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("up");
			}
		});
		return view;
	}

	/**
	 * Sends one gesture of four events sharing a downTime and spaced 10 ms apart at x = 100. For
	 * example, drag(v, 100, 700) gives DOWN at 100, MOVE at 400, MOVE at 700 and UP at 700; toY
	 * above fromY pulls downward.
	 */
	static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void pullsCallTheListenerTheModeAllows() {
		PullToRefreshListView both = listView(PullToRefreshBase.Mode.BOTH);
		drag(both, 100, 700);
		assertTrue(both.isRefreshing());
		// Ends the first refresh before the upward drag, so the second pull starts from a view
		// that is not refreshing.
		both.onRefreshComplete();
		assertFalse(both.isRefreshing());
		drag(both, 700, 100);
		assertEquals("[down, up]", calls.toString());

		// The same calls list serves every view in this method, so it is emptied before each new
		// mode is checked.
		calls.clear();
		PullToRefreshListView start = listView(PullToRefreshBase.Mode.PULL_FROM_START);
		// With PULL_FROM_START, the upward drag is expected to call nothing and only the downward
		// drag reports "down".
		drag(start, 700, 100);
		drag(start, 100, 700);
		assertEquals("[down]", calls.toString());

		calls.clear();
		PullToRefreshListView end = listView(PullToRefreshBase.Mode.PULL_FROM_END);
		drag(end, 100, 700);
		drag(end, 700, 100);
		assertEquals("[up]", calls.toString());

		calls.clear();
		PullToRefreshListView disabled = listView(PullToRefreshBase.Mode.DISABLED);
		drag(disabled, 100, 700);
		drag(disabled, 700, 100);
		assertEquals("[]", calls.toString());
	}

	@Test
	public void aShortPullDoesNotRefresh() {
		PullToRefreshListView view = listView(PullToRefreshBase.Mode.BOTH);
		// A pull of only 60 pixels, from 100 to 160, is expected to start no refresh and call
		// neither listener method.
		drag(view, 100, 160);
		assertFalse(view.isRefreshing());
		assertEquals("[]", calls.toString());
	}

	@Test
	public void verticalPagerTurnsPagesUpAndDown() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		VerticalViewPager pager = new VerticalViewPager(activity, null);
		// Each page is its own key: instantiateItem adds a TextView to the container and returns
		// it, so isViewFromObject compares by identity and destroyItem removes that same view.
		pager.setAdapter(new VerticalPagerAdapter() {
			public int getCount() {
				return 3;
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(container.getContext());
				page.setText("page " + position);
				container.addView(page);
				return page;
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		activity.setContentView(pager);
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 480, 800);
		// An upward drag of 600 pixels is expected to move from page 0 to page 1, and the opposite
		// drag to move back.
		drag(pager, 700, 100);
		assertEquals(1, pager.getCurrentItem());
		drag(pager, 100, 700);
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void emptyStateShowsItsTextAndHides() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.layout_content_none);
		ContentNoneManager.getInstance().setData(activity, null, "这里静悄悄", 0).show();
		View none = activity.findViewById(R.id.linearLayout_content_none);
		assertEquals(View.VISIBLE, none.getVisibility());
		assertEquals("这里静悄悄", ((TextView) none.findViewById(R.id.textView_content_none)).getText().toString());
		// getInstance() is called again and this time given the root view instead of the activity,
		// and hidden() is expected to set the same layout to GONE.
		ContentNoneManager.getInstance().setData(null, none.getRootView(), null, 0).hidden();
		assertEquals(View.GONE, none.getVisibility());
	}
}
