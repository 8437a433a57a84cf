/*
 * Shows one contest taken from the launching intent: its name, prize, image, and either the winner
 * (when finished) or a countdown and an entry area that opens VideoActivity. A ViewPager and a
 * RadioGroup are kept in step both ways. The pager's adapter starts with one tag, and the second
 * is added the first time the second radio button is checked. A Sina SSO handler is set on the
 * social service so onActivityResult can forward authorization results, and EventBus delivers
 * result totals that relabel the first radio button. initViews must run before initData and
 * addLisenter, which use the views it finds.
 */
package com.example.cloudvideo.module.arena.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.ArenaJsonBean;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.bean.ZhanKuangJsonBean;
import com.example.cloudvideo.module.arena.adapter.CanYuLeiTaiPagerAdapter;
import com.example.cloudvideo.module.video.VideoActivity;
import com.example.cloudvideo.poupwindow.SharePopupWindow;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.CircleImageView;
import com.example.cloudvideo.view.TimeTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own clicks and its radio group. It stays subscribed to EventBus from initViews
 * until onDestroy.
 */
public class CanYuLeiTaiActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * The contest this screen shows, from the launch's extras.
     */
    private ArenaJsonBean.ArenaInfoBean arenaInfoBean;
    private ViewPager leitaiViewPager;
    private RadioGroup leitaiRadioGroup;
    private ImageButton backButton;
    private TimeTextView daoJiShiTextView;
    private TextView jiangJinTextView;
    private TextView leiNameTextView;
    private ImageView leiTaiImageView;
    private RadioButton zhanKuangButton;

    private RelativeLayout canYuVideoLayout; // 参与层

    private CircleImageView headImageView;   // 头像
    private TextView userNameTextView;       // 用户名称

    private ImageButton fenXiangImageButton; // 分享按钮

    private View canYuView;

    private CanYuLeiTaiPagerAdapter canYuAdapter;

    private List<String> listTags;

    /**
     * Social service for the key "com.umeng.login". initData gives it a Sina SSO handler, which
     * onActivityResult later looks up by request code.
     */
    UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.login");

    /**
     * Options for the contest image: memory and disk caching, with the same placeholder shown
     * while loading, on failure and for an empty URI. resetViewBeforeLoading clears the old
     * picture first.
     */
    private DisplayImageOptions videoDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .showImageOnLoading(R.drawable.icon_square_moren) // 设置图片下载期间显示的图片
            .showImageOnFail(R.drawable.icon_square_moren) // 设置图片加载或解码过程中发生错误显示的图片
            .showImageForEmptyUri(R.drawable.icon_square_moren) // 设置图片Uri为空或是错误的时候显示的图片
            .resetViewBeforeLoading(true).build();

    /**
     * Same settings as videoDisplayImageOptions but with the head placeholder, used for the
     * winner's avatar.
     */
    private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .showImageOnLoading(R.drawable.icon_lef_head_moren) // 设置图片下载期间显示的图片
            .showImageOnFail(R.drawable.icon_lef_head_moren) // 设置图片加载或解码过程中发生错误显示的图片
            .showImageForEmptyUri(R.drawable.icon_lef_head_moren) // 设置图片Uri为空或是错误的时候显示的图片
            .resetViewBeforeLoading(true).build();

    @Override
    public void initViews() {
        // Paired with the unregister in onDestroy. Without this call onEventMainThread never
        // receives result totals.
        EventBus.getDefault().register(this);

        // Without extras arenaInfoBean stays null, and initData then leaves the texts, image and
        // pager unset.
        if (getIntent().getExtras() != null) {
            arenaInfoBean = (ArenaJsonBean.ArenaInfoBean) getIntent().getExtras().getSerializable(
                    "arenaInfoBean");
        }

        // Kept in a field because the share popup needs a view to anchor to at the bottom of the
        // screen.
        canYuView = LayoutInflater.from(this).inflate(
                R.layout.activity_canyu_leitai, null);
        setContentView(canYuView);

        leitaiViewPager = (ViewPager) findViewById(R.id.viewPaget_leitai);
        leitaiRadioGroup = (RadioGroup) findViewById(R.id.radioGroup_leitai);
        backButton = (ImageButton) findViewById(R.id.imbutton_back);
        daoJiShiTextView = (TimeTextView) findViewById(R.id.textView_daojishi);
        leiNameTextView = (TextView) findViewById(R.id.textView_leitai_name);
        leiTaiImageView = (ImageView) findViewById(R.id.imageView_leitai);
        zhanKuangButton = (RadioButton) findViewById(R.id.raButton_zhankuang);

        canYuVideoLayout = (RelativeLayout) findViewById(R.id.relative_canyu_video);

        headImageView = (CircleImageView) findViewById(R.id.cImageView_head);
        userNameTextView = (TextView) findViewById(R.id.textView_userName);

        jiangJinTextView = (TextView) findViewById(R.id.textView_jiangjin);
        fenXiangImageButton = (ImageButton) findViewById(R.id.imButton_fenxiang);

    }

    @Override
    public void initData() {
        // Set before any Sina login can start, so onActivityResult can find this handler by
        // request code.
        mController.getConfig().setSsoHandler(new SinaSsoHandler());

        zhanKuangButton.setText("战况");

        // Hidden by default. Only an unfinished contest whose end time is still ahead shows it
        // again.
        daoJiShiTextView.setVisibility(View.GONE);

        if (arenaInfoBean != null) {
            leiNameTextView.setText(arenaInfoBean.getName());

            // The bounty is turned into a string, passed through Utils.subZeroAndDot and prefixed
            // with the yuan sign.
            jiangJinTextView
                    .setText("￥"
                            + Utils.subZeroAndDot(String.valueOf(arenaInfoBean
                            .getBounty())));

            ImageLoader.getInstance().displayImage(arenaInfoBean.getImg(),
                    leiTaiImageView, videoDisplayImageOptions);

            // A finished contest shows its winner and hides the countdown and the entry area. An
            // open contest does the reverse.
            if (arenaInfoBean.isFinish()) {

                SquareMoreInfoBean.UserInfo info = arenaInfoBean.getUserInfo();
                // With no user info, both the name and the avatar are removed from the layout.
                if (info != null) {
                    userNameTextView.setVisibility(View.VISIBLE);
                    headImageView.setVisibility(View.VISIBLE);

                    userNameTextView.setText(info.getNickName());
                    ImageLoader.getInstance().displayImage(info.getImg(),
                            headImageView, displayImageOptions);

                } else {
                    userNameTextView.setVisibility(View.GONE);
                    headImageView.setVisibility(View.GONE);
                }

                daoJiShiTextView.setVisibility(View.GONE);
                canYuVideoLayout.setVisibility(View.GONE);
            } else {
                // Compared with System.currentTimeMillis, so the end time is in epoch
                // milliseconds. For example, an end 1000 ms in the past hides the countdown
                // instead of starting it.
                long endLong = arenaInfoBean.getEndTime();

                if (System.currentTimeMillis() > endLong) {
                    daoJiShiTextView.setVisibility(View.GONE);
                } else {
                    daoJiShiTextView.setVisibility(View.VISIBLE);
                    daoJiShiTextView.setTimes(Utils.getCountDown(endLong));
                    // isRun guards against starting a second countdown on a view that is already
                    // ticking.
                    if (!daoJiShiTextView.isRun()) {
                        daoJiShiTextView.setRun(true);
                        daoJiShiTextView.run();
                    }
                }

                // The name is made INVISIBLE rather than GONE, so it still takes up its space
                // while the avatar does not.
                userNameTextView.setVisibility(View.INVISIBLE);
                headImageView.setVisibility(View.GONE);
                canYuVideoLayout.setVisibility(View.VISIBLE);
            }

            // Starts with a single tag, so the pager begins with one page. onCheckedChanged adds
            // the second tag when it is first needed.
            listTags = new ArrayList<String>();
            listTags.add("1");

            // The adapter gets the contest id and the finished flag along with the tag list.
            canYuAdapter = new CanYuLeiTaiPagerAdapter(getSupportFragmentManager(), arenaInfoBean.getId(),
                    listTags, arenaInfoBean.isFinish());
            leitaiViewPager.setAdapter(canYuAdapter);
        }
    }

    @Override
    public void addLisenter() {
        leitaiRadioGroup.setOnCheckedChangeListener(this);
        backButton.setOnClickListener(this);
        canYuVideoLayout.setOnClickListener(this);
        fenXiangImageButton.setOnClickListener(this);

        // Keeps the radio group in step with swipes: page 0 checks the first button and any other
        // page checks the second. The check then fires onCheckedChanged, which sets the same page
        // again.
        leitaiViewPager
                .setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        if (position == 0) {
                            leitaiRadioGroup.check(R.id.raButton_zhankuang);
                        } else {
                            leitaiRadioGroup.check(R.id.raButton_leizhu);
                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        // These checks are separate ifs, not else-if, but a view matches at most one of them.
        if (v == backButton) {
            finish();
        }
        if (v == canYuVideoLayout) {
            Intent intent = new Intent(CanYuLeiTaiActivity.this,
                    VideoActivity.class);
            // VideoActivity is opened with request type 2 and this contest's id.
            intent.putExtra("requestType", 2);
            intent.putExtra("competitionId", arenaInfoBean.getId());
            startActivity(intent);
        }

        if (v == fenXiangImageButton) {
            // A type 3 share popup gets the contest name, its id as a string and its image, and
            // opens at the bottom of the content view.
            SharePopupWindow sharePopupWindow = new SharePopupWindow(this);
            sharePopupWindow.setPopupWindowType(3);
            sharePopupWindow.setData(arenaInfoBean.getName(), arenaInfoBean.getId() + "",
                    arenaInfoBean.getImg(), null);
            sharePopupWindow.showAtLocation(canYuView, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                requestCode);
        // The handler is found by request code. Results with no matching handler are not
        // forwarded.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode,
                    data);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.raButton_zhankuang:
                leitaiViewPager.setCurrentItem(0);
                break;

            case R.id.raButton_leizhu:
                // The size()==1 check adds the second tag only once. notifyDataSetChanged makes
                // the pager re-read the adapter before it moves to page 1.
                if (listTags != null && listTags.size() == 1) {
                    listTags.add("2");
                    canYuAdapter.notifyDataSetChanged();
                }

                leitaiViewPager.setCurrentItem(1);
                break;
        }

    }

    // 战况数量
    @Subscribe
    public void onEventMainThread(ZhanKuangJsonBean.ZhangKuangResult zhankuang) {
        // A result shows its total in brackets after the label, so a total of 12 gives "战况(12)". A
        // null result restores the bare label.
        if (zhankuang != null) {
            zhanKuangButton.setText("战况" + "(" + zhankuang.getTotal()
                    + ")");
        } else {
            zhanKuangButton.setText("战况");
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistering stops events from reaching this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
