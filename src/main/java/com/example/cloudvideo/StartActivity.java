/*
 * Runs the app's launch screen and chooses between two paths from one stored preference. On first
 * launch it shows a three-page guide pager: an XML frame animation, three auto-scrolling picture
 * strips, and a rotating image with a button that records the launch and opens MainActivity. On
 * later launches it shows the splash layout and a Handler opens MainActivity after four seconds.
 * The drawables and screen width must be loaded before the adapter is built, because its strip
 * runnables read them when the adapter is constructed. Each strip runnable reposts itself every 50
 * ms on its own Handler until the activity is finishing.
 */
package com.example.cloudvideo;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.Utils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 启动页（包括欢迎页面）
 * 
 */

public class StartActivity extends BaseActivity {

	/**
	 * Splash layout and guide pager; initViews makes exactly one of them visible.
	 */
	private LinearLayout noFirstLayout;
	private ViewPager firstViewPage;
	/**
	 * Created only in the returning-launch branch, so it stays null on first launch; onDestroy
	 * checks for that.
	 */
	private Handler splashHandler;

	/**
	 *init
	 * **/
	@Override
	public void initViews() {
		setContentView(R.layout.activity_start);
		noFirstLayout = (LinearLayout) findViewById(R.id.linaerLayout_no_first);
		firstViewPage = (ViewPager) findViewById(R.id.viewPager_first);

		// A missing or blank stored value marks the first launch; the guide's last button stores
		// "1" here, which sends later launches to the splash branch.
		String sp = SPUtils.getInstance(this).getData("ANZHUANG_ONE", null);
		if (sp == null || TextUtils.isEmpty(sp.trim())) {
			drawable1 = getResources().getDrawable(
					R.drawable.icon_start_two_scroll_1);
			drawable2 = getResources().getDrawable(
					R.drawable.icon_start_two_scroll_2);
			drawable3 = getResources().getDrawable(
					R.drawable.icon_start_two_scroll_3);

			int[] screen = Utils.getScreenWithAndHeight(StartActivity.this);
			screenWidth = screen[0];

			noFirstLayout.setVisibility(View.GONE);
			firstViewPage.setVisibility(View.VISIBLE);
			FirstViewPageAdapter adapter = new FirstViewPageAdapter();// 数据填充器
			firstViewPage.setAdapter(adapter);
		} else {
			noFirstLayout.setVisibility(View.VISIBLE);
			firstViewPage.setVisibility(View.GONE);
			// 四秒后跳转主页面
			splashHandler = new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {

					startActivity(new Intent(StartActivity.this,
							MainActivity.class));
					finish();
					// Returning false lets the Handler fall through to its own handleMessage,
					// which does nothing here.
					return false;
				}
			});
			// Message what 0 is the one onDestroy removes; the delay is 4000 ms.
			splashHandler.sendEmptyMessageDelayed(0, 4000);// 延迟发送消息
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void addLisenter() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the splash screen cancels the pending jump to the main screen.
		if (splashHandler != null) {
			splashHandler.removeMessages(0);
		}
		System.gc();
	}
	/**
	 * Set only in the first-launch branch; each strip repeats one of these pictures.
	 */
	private Drawable drawable1;
	private Drawable drawable2;
	private Drawable drawable3;
	/**
	 * First element of the array returned by Utils.getScreenWithAndHeight; it places the start
	 * offset of strips 1 and 3.
	 */
	private int screenWidth;
	public class FirstViewPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Three pages, matching the branches in instantiateItem: position 0, position 1, and
			// everything else.
			return 3;// 返回要填充的页卡数
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The key returned by instantiateItem is the page view itself, so identity is the
			// right test.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * Filled only when page 1 is built; the runnables read them, so they must not run before
		 * that page exists.
		 */
		private LinearLayout layout1;
		private LinearLayout layout2;
		private LinearLayout layout3;

		private HorizontalScrollView horizontalScrollView1;
		private HorizontalScrollView horizontalScrollView2;
		private HorizontalScrollView horizontalScrollView3;

		/**
		 * Created when the adapter is constructed, on the thread running initViews, so each repost
		 * runs there too.
		 */
		private final Handler mHandler1 = new Handler();
		private final Handler mHandler2 = new Handler();
		private final Handler mHandler3 = new Handler();

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view;
			if (position == 0) {
				view = LayoutInflater.from(StartActivity.this).inflate(
						R.layout.layout_start_page_one, null);
				ImageView oneImageView = (ImageView) view
						.findViewById(R.id.animationIV);
				
				try {
					// The cast requires the XML root to define an AnimationDrawable.
					final AnimationDrawable	animationDrawable = (AnimationDrawable) AnimationDrawable.createFromXml(getResources(),getResources().getXml(R.drawable.animation_start_one));
					oneImageView.setImageDrawable(animationDrawable);
					// Started through post so it runs after the current pass, once the ImageView
					// is attached.
					oneImageView.post(new Runnable() {

						@Override
						public void run() {
							animationDrawable.start();
						}
					});
				} catch (Resources.NotFoundException e) {
					// Failures are only logged; the page is still added without the animation.
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			} else if (1 == position) {
				view = LayoutInflater.from(StartActivity.this).inflate(
						R.layout.layout_start_two, null);

				layout1 = (LinearLayout) view
						.findViewById(R.id.liearlayout_scroll_1);
				layout2 = (LinearLayout) view
						.findViewById(R.id.liearlayout_scroll_2);
				layout3 = (LinearLayout) view
						.findViewById(R.id.liearlayout_scroll_3);

				horizontalScrollView1 = (HorizontalScrollView) view
						.findViewById(R.id.scrollview_1);
				horizontalScrollView2 = (HorizontalScrollView) view
						.findViewById(R.id.scrollview_2);
				horizontalScrollView3 = (HorizontalScrollView) view
						.findViewById(R.id.scrollview_3);

				// Consuming every touch keeps user drags from moving a strip; only the runnables
				// scroll them.
				horizontalScrollView1.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View arg0, MotionEvent arg1) {
								return true;
							}
						});
				horizontalScrollView2.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View arg0, MotionEvent arg1) {
								return true;
							}
						});
				horizontalScrollView3.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View arg0, MotionEvent arg1) {
								return true;
							}
						});
				// Each strip starts on the next frame and then reschedules itself until the guide finishes.
				horizontalScrollView1.post(runnable1);
				horizontalScrollView2.post(runnable2);
				horizontalScrollView3.post(runnable3);

			} else {
				view = LayoutInflater.from(StartActivity.this).inflate(
						R.layout.layout_start_three, null);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.imageView_xuanzhuan);

				// Fill-before applies the start transformation before the first frame, and the
				// linear interpolator keeps the rotation at a constant speed.
				Animation ritotatAnimation = AnimationUtils.loadAnimation(
						view.getContext(), R.anim.animation_start_three);
				// 启用
				ritotatAnimation.setFillBefore(true);

				LinearInterpolator lir = new LinearInterpolator();
				ritotatAnimation.setInterpolator(lir);

				imageView.startAnimation(ritotatAnimation);

				ImageButton button = (ImageButton) view
						.findViewById(R.id.imButton_tiyan);
				// Stores a non-blank value so later launches show the splash path, then opens
				// MainActivity and closes this screen.
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 表示安装第一次之后，第一次打开
						SPUtils.getInstance(StartActivity.this).saveData(
								"ANZHUANG_ONE", "1");

						startActivity(new Intent(StartActivity.this,MainActivity.class));
						finish();
					}
				});
			}
			// The view is added to the pager and also returned as the page key used by
			// isViewFromObject and destroyItem.
			container.addView(view);

			return view;
		}

		/**
		 * Scrolls strip 2 rightwards 8 px every 50 ms and appends copies of drawable2 ahead of the
		 * visible area. With width W = 900 and one child, the check runs at to = 0, 8, … and first
		 * adds at 304, the first multiple of 8 above 300. imageViewIndex becomes 1, so the next
		 * threshold is 900 - 450 = 450, crossed at 456.
		 */
		private Runnable runnable2 = new Runnable() {// 实现图片的不停循环
			int to = 0;
			int imageViewIndex = 0;
			boolean isAddImage = true;

			@Override
			public void run() {
				isAddImage = false;
				if (layout2.getChildCount() == 1
						&& to > drawable2.getIntrinsicWidth() / 3) {
					isAddImage = true;
				}
				if (layout2.getChildCount() > 1
						&& to > drawable2.getIntrinsicWidth() * imageViewIndex
								- (drawable2.getIntrinsicWidth() / 2)) {
					isAddImage = true;
				}
				if (isAddImage) {
					ImageView imageView = new ImageView(StartActivity.this);
					imageView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					imageView.setImageDrawable(drawable2);
					layout2.addView(imageView);
					imageViewIndex++;
				}
				to = to + 8;
				horizontalScrollView2.scrollTo(to, 0);
				// A finished guide stops moving its strips.
				if (!isFinishing()) {
					mHandler2.postDelayed(this, 50);// 延时休眠一段时间
				}
			}
		};

		/**
		 * Scrolls strip 1 leftwards 8 px per tick, starting at W - screenWidth, so a screen-wide
		 * window ends at the first image's right edge.
		 */
		private Runnable runnable1 = new Runnable() {// 实现图片的不停循环
			int to = drawable1.getIntrinsicWidth() - screenWidth;
			int imageViewIndex = 2;
			int oldIndex = 2;
			boolean isAddImage = true;

			@Override
			public void run() {
				isAddImage = false;
				if (layout1.getChildCount() == 1
						&& to < drawable1.getIntrinsicWidth()) {
					isAddImage = true;
				}
				if (layout1.getChildCount() > 1
						&& to < drawable1.getIntrinsicWidth() * imageViewIndex
								- (drawable1.getIntrinsicWidth() / 3)) {
					isAddImage = true;
				}
				if (isAddImage) {
					ImageView imageView = new ImageView(StartActivity.this);
					imageView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					imageView.setImageDrawable(drawable1);
					layout1.addView(imageView);
					oldIndex = imageViewIndex;
					imageViewIndex++;
					// After appending, to keeps its distance from the image boundary, so the view
					// moves one image width right onto an identical picture. With W = 1500 and
					// screenWidth = 1080, to starts at 420 and becomes 1500*3 - (1500*2 - 420) =
					// 1920, then 1912 after the step.
					to = drawable1.getIntrinsicWidth() * imageViewIndex - (drawable1
									.getIntrinsicWidth() * oldIndex - to);
				}
				to = to - 8;
				horizontalScrollView1.scrollTo(to, 0);
				// A finished guide stops moving its strips.
				if (!isFinishing()) {
					mHandler1.postDelayed(this, 50);// 延时休眠一段时间
				}
			}
		};

		/**
		 * Same scheme as runnable1, applied to layout3, drawable3 and mHandler3.
		 */
		private Runnable runnable3 = new Runnable() {// 实现图片的不停循环
			int to = drawable3.getIntrinsicWidth() - screenWidth;
			int imageViewIndex = 2;
			int oldIndex = 2;
			boolean isAddImage = true;

			@Override
			public void run() {
				isAddImage = false;
				if (layout3.getChildCount() == 1
						&& to < drawable3.getIntrinsicWidth()) {
					isAddImage = true;
				}
				if (layout3.getChildCount() > 1
						&& to < drawable3.getIntrinsicWidth() * imageViewIndex
								- (drawable3.getIntrinsicWidth() / 3)) {
					isAddImage = true;
				}
				if (isAddImage) {
					ImageView imageView = new ImageView(StartActivity.this);
					imageView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					imageView.setImageDrawable(drawable3);
					layout3.addView(imageView);
					oldIndex = imageViewIndex;
					imageViewIndex++;
					to = drawable3.getIntrinsicWidth() * imageViewIndex - (drawable3
									.getIntrinsicWidth() * oldIndex - to);
				}
				to = to - 8;
				horizontalScrollView3.scrollTo(to, 0);
				// A finished guide stops moving its strips.
				if (!isFinishing()) {
					mHandler3.postDelayed(this, 50);// 延时休眠一段时间
				}
			}
		};
	}
}
