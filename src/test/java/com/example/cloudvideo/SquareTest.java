package com.example.cloudvideo;

import static com.example.cloudvideo.AppTestRunner.idleUntil;
import static com.example.cloudvideo.AppTestRunner.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.cloudvideo.view.VerticalViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.Callable;

import stubserver.Content;
import stubserver.Store;

@RunWith(AppTestRunner.class)
public class SquareTest {
	private Store.User author;
	private Content.Video first, second;

	@Before
	public void videos() {
		TestData.wifiAndDecoder();
		author = TestData.user("作者" + server.store.users.size());
		first = TestData.video(author, "第一条" + author.id, 2, 0);
		second = TestData.video(author, "第二条" + author.id, 2, 0);
	}

	static String texts(View root) {
		StringBuilder out = new StringBuilder();
		StartAppTest.collectTexts(root, out);
		return out.toString();
	}

	/** The shown TextView with this text. */
	static TextView withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void squareShowsColumnsAndTheFeedPlays() throws Exception {
		final MainActivity main = StartAppTest.start();
		String shown = texts(main.findViewById(R.id.frameLayout_main));
		assertTrue(shown, shown.contains("音乐") && shown.contains(second.name));
		((View) withText(main.getWindow().getDecorView(), first.name).getParent()).findViewById(R.id.imageView_video_image)
				.performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				VerticalViewPager pager = (VerticalViewPager) main.findViewById(R.id.verticalViewPager_squere_more);
				return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 0;
			}
		});
		VerticalViewPager pager = (VerticalViewPager) main.findViewById(R.id.verticalViewPager_squere_more);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("音乐", ((TextView) main.findViewById(R.id.textView_title)).getText().toString());
	}
}
