/*
 * Hosts the app's main screen: a sliding left menu, a title bar and a four-tab bottom radio group
 * that swap fragments inside one frame layout. Tab changes from the radio buttons, EventBus
 * MainBean events, the title back button and the hardware back key all lead to selectFragmentShow.
 * That method hides the known fragments, drops the per-user ones and shows or creates the fragment
 * for the bean's tag. Per-tab int fields remember whether each tab is at its top (1) or inner (2)
 * level, and menuTag and myOldSelect track the current tab and the last tab actually shown, so a
 * cancelled login can restore it. Static members hold the Umeng social service, the WeChat OAuth
 * chain and SDK setup, all acting on the last started instance.
 */
package com.example.cloudvideo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.example.cloudvideo.bean.MainBean;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.bean.VideoHiddenStatus;
import com.example.cloudvideo.db.UserInfoDB;
import com.example.cloudvideo.module.arena.ArenaFragment;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.module.my.MyFragment;
import com.example.cloudvideo.module.my.activity.MyDongTaiFragment;
import com.example.cloudvideo.module.news.NewActivity;
import com.example.cloudvideo.module.search.SearchActivity;
import com.example.cloudvideo.module.square.SquareFragment;
import com.example.cloudvideo.module.square.SquareMoreFragment;
import com.example.cloudvideo.module.video.VideoActivity;
import com.example.cloudvideo.util.ExitUtil;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.view.slidingmenu.SlidingMenu;
import com.example.cloudvideo.view.slidingmenu.app.SlidingFragmentActivity;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * Acts as its own click and checked-change listener, so onClick compares the clicked view with its
 * button fields and onCheckedChanged switches on the checked radio id.
 */
public class MainActivity extends SlidingFragmentActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private static IWXAPI iwxapi;
    private ActionBar actionBar;
    /**
     * Fragments added to frameLayout_main, in the order they were added; HideAllFragment hides
     * each entry. Creating a fragment appends it, and removing one in HideAllFragment nulls its
     * field but leaves the list entry.
     */
    private List<Fragment> fragmentList = new LinkedList<Fragment>();
    private SlidingMenu slidingMenu;
    private RelativeLayout titleBarLayout;
    private LeftMenuFragment leftMenu;
    private ImageButton buttonMenu;
    private ImageButton backButton;
    private Button videoButton;
    private RadioGroup bottomMenuRadioGroup;
    private RadioButton squareRaButton;
    private RadioButton leiTaiRaButton;
    private RadioButton juChangRaButton;
    private RadioButton woDeRaButton;
    private ImageButton newsButton;
    private TextView titleTextView;
    private FragmentManager fragmentManager;
    /**
     * Reassigned to a fresh transaction by HideAllFragment and selectFragmentShow; each one is
     * committed before the field is overwritten.
     */
    private FragmentTransaction fragmentTransaction;
    private SquareFragment squareFragment;
    /**
     * Level of the square tab: 1 while its top list is shown, 2 while the inner SQUARE_2 screen is
     * shown; back handling and onCheckedChanged branch on it.
     */
    private int intSquareTag = 1;
    private ArenaFragment arenaFragment;
    /**
     * Same two-level marker for the arena tab, set by onEventMainThread and reset to 1 by back
     * handling.
     */
    private int intArenaTag = 1;
    private MyFragment myFragment;
    /**
     * Same two-level marker for the my tab.
     */
    private int intMyTag = 1;
    private MyDongTaiFragment myDongTaiFragment;
    /**
     * Same two-level marker for the theatre tab.
     */
    private int intSmallTheatreTag = 1;
    private SquareMoreFragment squareMoreFragment;
    /**
     * Static reference to the most recently started instance, set in onStart; the static WeChat
     * helpers and initConfig use it as both Context and Activity.
     */
    public static Context context;

    private String strTitle;
    private ImageButton searchButton;
    private String userId;
    private List<UserInfoDB> listUserInfo;
    private Resources resources;
    /**
     * menuTag is the current tab, 1 to 4.
     */
    private int menuTag = 1;
    /**
     * Shared Umeng social service; intData adds the Sina SSO handler, and the WeChat flow calls
     * doOauthVerify and getPlatformInfo on it.
     */
    public static UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
    /**
     * Request code for LoginActivity; onActivityResult matches it to finish or undo the tab switch
     * that asked for a login.
     */
    private static final int LOGIN_CODE = 17;
    /**
     * Last tab (1 to 4) that was actually shown, set only when a tab opens without a login
     * redirect; used to reselect that tab when a login is cancelled or yields no user id.
     */
    private int myOldSelect = -1;
    /**
     * True for three seconds after the first back press at top level; a second press inside that
     * window exits.
     */
    private boolean isBack = false;
    private static SendAuth.Req sendReq = null;
    /**
     * Set when a tab redirects to LoginActivity; onActivityResult only completes the redirect
     * while it is true.
     */
    private boolean isNotLogin = false;

    /**
     * Refreshes the static context and re-registers the social SDK handlers on every start, so the
     * static helpers act on the visible instance.
     */
    @Override
    protected void onStart() {
        super.onStart();
        context = MainActivity.this;

        initConfig();

    }

    /**
     * Registers with EventBus first so MainBean and String events reach this instance, then builds
     * views, menu and listeners before intData may show the update dialog. The square fragment is
     * added directly rather than through selectFragmentShow, with myOldSelect set to 1 to match.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        resources = getResources();
        setContentView(R.layout.activity_main);
        fragmentManager = getSupportFragmentManager();
        // This transaction is started before the setup calls but only committed after the square
        // fragment is added at the end.
        fragmentTransaction = fragmentManager.beginTransaction();
        initViews();
        initSlidingMenu();
        initLisenter();
        intData();
        myOldSelect = 1;
        // 默认选中广场
        searchButton.setVisibility(View.VISIBLE);
        squareFragment = new SquareFragment();
        fragmentList.add(squareFragment);
        fragmentTransaction.add(R.id.frameLayout_main, squareFragment);
        fragmentTransaction.show(squareFragment);
        fragmentTransaction.commit();
    }

    /**
     * Sets the Sina SSO handler and, when the application holds both a non-blank update message
     * and update URL, shows a dialog whose positive button opens that URL with ACTION_VIEW. A null
     * or whitespace-only value for either skips the dialog entirely.
     */
    private void intData() {
        mController.getConfig().setSsoHandler(new SinaSsoHandler());

        String upMsg = ((CloudVideoApplication) getApplication()).getUpdateInfoString();
        final String upUrl = ((CloudVideoApplication) getApplication()).getUpdateUrl();

        if (upMsg == null || upUrl == null || TextUtils.isEmpty(upMsg.trim()) || TextUtils.isEmpty(upUrl.trim())) {

        } else {
            // The message is parsed as HTML, so markup in the update text is rendered rather than
            // shown literally.
            AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("升级提示").setMessage(Html.fromHtml(upMsg))
                    .setPositiveButton("马上升级", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Uri uri = Uri.parse(upUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create();
            // TYPE_SYSTEM_ALERT makes the dialog a system-level window; Android requires the
            // system alert window permission for this window type before show() succeeds.
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            alertDialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // JPush session tracking, paired with the call in onResume.
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    private void initViews() {
        buttonMenu = (ImageButton) findViewById(R.id.imbutton_title_menu);
        bottomMenuRadioGroup = (RadioGroup) findViewById(R.id.radioGroup_main);
        videoButton = (Button) findViewById(R.id.button_video);
        backButton = (ImageButton) findViewById(R.id.imbutton_back);
        newsButton = (ImageButton) findViewById(R.id.imButton_news);
        titleBarLayout = (RelativeLayout) findViewById(R.id.relativeLayout_title);
        // 搜索按钮
        searchButton = (ImageButton) findViewById(R.id.imButton_search);

        squareRaButton = (RadioButton) findViewById(R.id.radioButton_square);
        // 擂台
        leiTaiRaButton = (RadioButton) findViewById(R.id.radioButton_arena);
        // 剧场
        juChangRaButton = (RadioButton) findViewById(R.id.radioButton_small_theatre);
        // 自己
        woDeRaButton = (RadioButton) findViewById(R.id.radioButton_my);

        // Initial title is the same one onCheckedChanged and onKeyDown use for the square tab at
        // level 1.
        strTitle = "言吧";
        titleTextView = (TextView) findViewById(R.id.textView_title);
        titleTextView.setText(strTitle);
    }

    /**
     * Places LeftMenuFragment behind the content and configures a left sliding menu;
     * TOUCHMODE_MARGIN lets it be dragged open only from the screen edge, and showBack and
     * showMenu later switch this mode off and on.
     */
    private void initSlidingMenu() {
        leftMenu = new LeftMenuFragment();
        setBehindContentView(R.layout.layout_left_menu);
        fragmentManager.beginTransaction().replace(R.id.framelayout_left, leftMenu).commit();
        slidingMenu = getSlidingMenu();
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
    }

    private void initLisenter() {
        buttonMenu.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        bottomMenuRadioGroup.setOnCheckedChangeListener(this);
        newsButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    /**
     * Checks each button with independent ifs; only the back button changes fragments. It moves
     * the current tab, chosen by menuTag, from level 2 back to level 1, and does nothing when that
     * tab is already at level 1.
     */
    @Override
    public void onClick(View v) {
        if (v == buttonMenu) {
            slidingMenu.showMenu();
        }
        // 发帖
        if (v == videoButton) {
            startActivity(new Intent(MainActivity.this, VideoActivity.class).putExtra("requestType", 1));
        }
        if (v == newsButton) {
            startActivity(new Intent(MainActivity.this, NewActivity.class).putExtra("type", 0));
        }
        // 搜索
        if (v == searchButton) {
            startActivity(new Intent(MainActivity.this, SearchActivity.class));
        }
        if (v == backButton) {
            MainBean mainBean = new MainBean();
            // Example: on the square tab (menuTag 1) showing its inner screen (intSquareTag 2),
            // the tag drops to 1 and SQUARE_1 is shown with the square title.
            if (intSquareTag == 2 && menuTag == 1) {
                intSquareTag = 1;
                strTitle = "广场";
                mainBean.setIntTag(Contants.SQUARE_1);
                mainBean.setStrTitle(strTitle);
                selectFragmentShow(mainBean);
            } else if (intArenaTag == 2 && menuTag == 2) {
                intArenaTag = 1;
                strTitle = "擂台";
                mainBean.setIntTag(Contants.AREANA_1);
                mainBean.setStrTitle(strTitle);
                selectFragmentShow(mainBean);
            } else if (intSmallTheatreTag == 2 && menuTag == 3) {
                intSmallTheatreTag = 1;
                strTitle = "剧场";
                mainBean.setIntTag(Contants.THEATRE_1);
                mainBean.setStrTitle(strTitle);
                selectFragmentShow(mainBean);
            } else if (intMyTag == 2 && menuTag == 4) {
                // For the my tab the title is the logged-in user's nickname from the local
                // UserInfoDB table, falling back to the fixed title when no user id is stored, no
                // row matches or the query throws.
                UserInfoDB userInfoDB = null;
                userId = SPUtils.getInstance(MainActivity.this).getData("LOGIN_USER", null);
                if (userId == null || TextUtils.isEmpty(userId)) {

                    strTitle = "我的";
                } else {
                    try {
                        // LitePal query for rows whose userId equals the stored LOGIN_USER value;
                        // only the first match is used.
                        listUserInfo = DataSupport.where("userId=?", userId).find(UserInfoDB.class);
                        if (listUserInfo != null && listUserInfo.size() > 0) {
                            userInfoDB = listUserInfo.get(0);
                        }
                        if (userInfoDB != null) {
                            strTitle = userInfoDB.getNickName();
                        } else {
                            strTitle = "我的";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        strTitle = "我的";
                    }
                }
                intMyTag = 1;
                mainBean.setIntTag(Contants.MY_1);
                mainBean.setStrTitle(strTitle);
                selectFragmentShow(mainBean);
            }
        }
    }

    /**
     * Builds the listener for the WeChat OAuth step: a non-null result bundle chains to
     * getPlatformInfo, while errors, cancels and a null bundle show toasts. All toasts use the
     * static context, so an instance must have started first.
     */
    public static SocializeListeners.UMAuthListener getWeiXinUMAuthListener() {
        SocializeListeners.UMAuthListener umAuthListener = new SocializeListeners.UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA arg0) {
                ToastAlone.showToast(context, "微信授权开始", Toast.LENGTH_SHORT);
            }

            @Override
            public void onError(SocializeException arg0, SHARE_MEDIA arg1) {
                ToastAlone.showToast(context, "授权失败", Toast.LENGTH_SHORT);

            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA arg1) {
                if (null != value) {
                    // The cast holds because the static context is only ever assigned a
                    // MainActivity in onStart.
                    mController.getPlatformInfo((Activity) context, SHARE_MEDIA.WEIXIN, getWeiXinUMDataListener());
                } else {
                    ToastAlone.showToast(context, "授权失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA arg0) {
                ToastAlone.showToast(context, "授权取消", Toast.LENGTH_SHORT);
            }
        };
        return umAuthListener;
    }

    /**
     * Starts WeChat login: re-registers the SDK handlers with the current context, then begins
     * OAuth; results flow through getWeiXinUMAuthListener and then getWeiXinUMDataListener.
     */
    public static void wxLogin() {
        initConfig();
        mController.doOauthVerify(context, SHARE_MEDIA.WEIXIN, getWeiXinUMAuthListener());
    }

    /**
     * Builds the listener for the user-info step; only status 200 with an openid entry posts a
     * one-entry map on the default EventBus, and any other result shows a failure toast.
     */
    public static SocializeListeners.UMDataListener getWeiXinUMDataListener() {
        SocializeListeners.UMDataListener umDataListener = new SocializeListeners.UMDataListener() {

            @Override
            public void onStart() {
                ToastAlone.showToast(context, "获取个人信息开始", Toast.LENGTH_LONG);

            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                if (status == 200 && info != null) {
                    StringBuilder sb = new StringBuilder();
                    if (null != info.get("openid")) {
                        Map<String, String> map = new HashMap<String, String>();
                        // The SDK's lowercase openid key is renamed to openId in the posted map.
                        map.put("openId", info.get("openid").toString());
                        EventBus.getDefault().post(map);
                    } else {
                        ToastAlone.showToast(context, "授权失败", Toast.LENGTH_LONG);
                    }
                } else {
                    ToastAlone.showToast(context, "授权失败", Toast.LENGTH_LONG);
                }
            }
        };
        return umDataListener;
    }

    /**
     * Runs on every radio change, including programmatic check calls from onEventMainThread and
     * onActivityResult, and check(-1), whose id matches no case. Each case acts only while its
     * button is checked, sets menuTag and picks level 1 or 2 from that tab's tag field.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // New bean per change; every branch that shows a fragment sets refresh false, position -1
        // and dataId -1.
        MainBean mainBean = new MainBean();
        switch (checkedId) {
        // 广场
            case R.id.radioButton_square:

                if (squareRaButton.isChecked()) {
                    menuTag = 1;
                    myOldSelect = 1;
                    // 从标题栏切入
                    if (1 == intSquareTag) {
                        strTitle = "言吧";
                        mainBean.setIntTag(Contants.SQUARE_1);
                        mainBean.setStrTitle(strTitle);
                        mainBean.setRefresh(false);
                        mainBean.setPosition(-1);
                        mainBean.setDataId(-1);
                        selectFragmentShow(mainBean);
                    } else {
                        // 从最里面界面切入
                        strTitle = SPUtils.getInstance(MainActivity.this).getData(String.valueOf(Contants.SQUARE_2));
                        mainBean.setIntTag(Contants.SQUARE_2);
                        mainBean.setStrTitle(strTitle);
                        mainBean.setRefresh(false);
                        mainBean.setPosition(-1);
                        mainBean.setDataId(-1);
                        selectFragmentShow(mainBean);
                    }
                }
                break;
            // 擂台
            case R.id.radioButton_arena:

                if (leiTaiRaButton.isChecked()) {
                    menuTag = 2;
                    myOldSelect = 2;
                    // 从标题栏切入
                    if (1 == intArenaTag) {
                        strTitle = "擂台";
                        mainBean.setIntTag(Contants.AREANA_1);
                        mainBean.setStrTitle(strTitle);
                        mainBean.setRefresh(false);
                        mainBean.setPosition(-1);
                        mainBean.setDataId(-1);
                        selectFragmentShow(mainBean);
                    } else {
                        // 从最里面界面切入
                        strTitle = SPUtils.getInstance(MainActivity.this).getData(String.valueOf(Contants.AREANA_2));
                        strTitle = "擂台";
                        mainBean.setIntTag(Contants.AREANA_2);
                        mainBean.setStrTitle(strTitle);
                        mainBean.setRefresh(false);
                        mainBean.setPosition(-1);
                        mainBean.setDataId(-1);
                        selectFragmentShow(mainBean);
                    }
                }
                break;
            // 剧场
            case R.id.radioButton_small_theatre:
                if (juChangRaButton.isChecked()) {
                    menuTag = 3;
                    // 从标题栏切入
                    if (1 == intSmallTheatreTag) {
                        strTitle = "动态";
                        // The theatre tab needs a stored login: without one it nulls the fragment,
                        // marks isNotLogin, opens LoginActivity with LOGIN_CODE and clears the
                        // selection, leaving myOldSelect on the previous tab for restoring.
                        userId = SPUtils.getInstance(MainActivity.this).getData("LOGIN_USER", null);
                        if (userId == null || TextUtils.isEmpty(userId)) {
                            myDongTaiFragment = null;
                            isNotLogin = true;
                            LogUtils.e("startActivityForResult");
                            startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), LOGIN_CODE);
                            // check(-1) clears the bottom bar so the theatre tab does not appear
                            // active during login; it re-enters this method with an id that
                            // matches no case.
                            bottomMenuRadioGroup.check(-1);
                        } else {
                            myOldSelect = 3;
                            mainBean.setIntTag(Contants.THEATRE_1);
                            mainBean.setStrTitle(strTitle);
                            mainBean.setRefresh(false);
                            mainBean.setPosition(-1);
                            mainBean.setDataId(-1);
                            selectFragmentShow(mainBean);
                        }

                    } else {
                        // 从最里面界面切入
                        strTitle = SPUtils.getInstance(MainActivity.this).getData(String.valueOf(Contants.THEATRE_2));
                        mainBean.setIntTag(Contants.THEATRE_2);
                        mainBean.setStrTitle(strTitle);
                        mainBean.setRefresh(false);
                        mainBean.setPosition(-1);
                        mainBean.setDataId(-1);
                        selectFragmentShow(mainBean);
                    }
                }
                break;
            // 我的
            case R.id.radioButton_my:

                if (woDeRaButton.isChecked()) {
                    menuTag = 4;
                    // 从标题栏切入
                    if (1 == intMyTag) {
                        UserInfoDB userInfoDB = null;
                        userId = SPUtils.getInstance(MainActivity.this).getData("LOGIN_USER", null);
                        // Same login gate as the theatre tab; with a login, the title becomes the
                        // stored nickname.
                        if (userId == null || TextUtils.isEmpty(userId)) {
                            myFragment = null;
                            isNotLogin = true;
                            LogUtils.e("startActivityForResult");
                            startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), LOGIN_CODE);
                            bottomMenuRadioGroup.check(-1);
                        } else {
                            myOldSelect = 4;
                            try {
                                listUserInfo = DataSupport.where("userId=?", userId).find(UserInfoDB.class);
                                if (listUserInfo != null && listUserInfo.size() > 0) {
                                    userInfoDB = listUserInfo.get(0);
                                }
                                if (userInfoDB != null) {
                                    strTitle = userInfoDB.getNickName();
                                } else {
                                    strTitle = "我的";
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                strTitle = "我的";
                            }

                            mainBean.setIntTag(Contants.MY_1);
                            mainBean.setStrTitle(strTitle);
                            mainBean.setRefresh(false);
                            mainBean.setPosition(-1);
                            mainBean.setDataId(-1);
                            selectFragmentShow(mainBean);
                        }
                    } else {
                        // 从最里面界面切入
                        strTitle = SPUtils.getInstance(MainActivity.this).getData(String.valueOf(Contants.MY_2));
                        mainBean.setIntTag(Contants.MY_2);
                        mainBean.setStrTitle(strTitle);
                        mainBean.setRefresh(false);
                        mainBean.setPosition(-1);
                        mainBean.setDataId(-1);
                        selectFragmentShow(mainBean);
                    }
                }
                break;
        }
    }

    /**
     * Starts and commits its own transaction that hides every listed fragment and also removes
     * myDongTaiFragment and myFragment, nulling their fields so selectFragmentShow rebuilds them
     * with the current login. Null entries are skipped.
     */
    private void HideAllFragment() {
        fragmentTransaction = fragmentManager.beginTransaction();
        if (null != fragmentList && fragmentList.size() > 0) {
            for (Fragment hideFragment : fragmentList) {
                if (hideFragment != null) {
                    fragmentTransaction.hide(hideFragment);
                    if (myDongTaiFragment == hideFragment) {
                        fragmentTransaction.remove(hideFragment);
                        myDongTaiFragment = null;
                    }
                    if (myFragment == hideFragment) {
                        fragmentTransaction.remove(hideFragment);
                        myFragment = null;
                    }
                }
            }
        }
        fragmentTransaction.commit();
    }

    /**
     * Handles MainBean events from the default EventBus: sets the tab's level field and menuTag,
     * checks the matching radio button, then saves the bean's title and shows its fragment. When
     * check changes the selection it fires onCheckedChanged, which shows a fragment itself before
     * the final selectFragmentShow here runs.
     */
    @Subscribe()
    public void onEventMainThread(MainBean mainBean) {
        switch (mainBean.getIntTag()) {
        // 广场
            case Contants.SQUARE_1: {
                intSquareTag = 1;
                bottomMenuRadioGroup.check(R.id.radioButton_square);
                menuTag = 1;
                // Returning to the square top level also posts a VideoHiddenStatus with marker all
                // and status 1 on the default EventBus for its subscribers.
                VideoHiddenStatus hiddenStatus = new VideoHiddenStatus();
                hiddenStatus.setBiaoji("all");
                hiddenStatus.setStatus(1);
                EventBus.getDefault().post(hiddenStatus);
            }
                break;
            // 广场更多
            case Contants.SQUARE_2:
                intSquareTag = 2;
                menuTag = 1;
                bottomMenuRadioGroup.check(R.id.radioButton_square);
                break;
            // 擂台选项
            case Contants.AREANA_1: {
                intArenaTag = 1;
                menuTag = 2;
                bottomMenuRadioGroup.check(R.id.radioButton_arena);
            }
                break;
            // 擂台
            case Contants.AREANA_2:
                intArenaTag = 2;
                menuTag = 2;
                bottomMenuRadioGroup.check(R.id.radioButton_arena);
                break;
            // 剧场动态
            case Contants.THEATRE_1:
                intSmallTheatreTag = 1;
                menuTag = 3;
                bottomMenuRadioGroup.check(R.id.radioButton_small_theatre);
                break;
            // 具体剧场
            case Contants.THEATRE_2:
                intSmallTheatreTag = 2;
                menuTag = 3;
                bottomMenuRadioGroup.check(R.id.radioButton_small_theatre);
                break;
            // 我的
            case Contants.MY_1:
                intMyTag = 1;
                menuTag = 4;
                bottomMenuRadioGroup.check(R.id.radioButton_my);
                break;
            // 我的个人中心
            case Contants.MY_2:
                intMyTag = 2;
                menuTag = 4;
                bottomMenuRadioGroup.check(R.id.radioButton_my);
                break;
        }
        strTitle = mainBean.getStrTitle();
        // The title is stored under the tag as a key, e.g. SQUARE_2 becomes key "18".
        // onCheckedChanged reads it back when the square tab is reopened in its inner state.
        SPUtils.getInstance(MainActivity.this).saveData(String.valueOf(mainBean.getIntTag()), strTitle);
        selectFragmentShow(mainBean);
    }

    // 是否显示小红点
    @Subscribe
    public void onEventMainThread(String news) {
        // Any String event lands here; only the exact values yes_news and no_news change the news
        // button's selected state, and other strings are only logged.
        LogUtils.e("onEvent--" + news);
        if (null != news && "yes_news".equals(news)) {
            newsButton.setSelected(true);
        } else if (null != news && "no_news".equals(news)) {
            newsButton.setSelected(false);
        }
    }

    /**
     * Finishes or undoes a login redirect. With RESULT_OK, data and isNotLogin set, a stored user
     * id opens the tab that asked (menuTag 3 or 4) at level 1; otherwise the radio selection goes
     * back to myOldSelect. Any LOGIN_CODE result with null data also restores myOldSelect.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clears the selection first so the later check calls always count as a change and fire
        // onCheckedChanged.
        bottomMenuRadioGroup.check(-1);
        LogUtils.e("onActivityResult");
        if (LOGIN_CODE == requestCode && RESULT_OK == resultCode && null != data) {
            if (isNotLogin) {
                String userId = SPUtils.getInstance(MainActivity.this).getData("LOGIN_USER", null);
                if (userId != null && !TextUtils.isEmpty(userId.trim())) {
                    isNotLogin = false;
                    if (menuTag == 4) {
                        myOldSelect = 4;
                        // This check re-enters onCheckedChanged for the my tab before the explicit
                        // show below.
                        bottomMenuRadioGroup.check(R.id.radioButton_my);
                        MainBean bean = new MainBean();
                        bean.setIntTag(Contants.MY_1);
                        bean.setStrTitle(strTitle);
                        bean.setRefresh(false);
                        bean.setPosition(-1);
                        bean.setDataId(-1);
                        selectFragmentShow(bean);
                    }
                    if (menuTag == 3) {
                        myOldSelect = 3;
                        MainBean mainBean = new MainBean();
                        bottomMenuRadioGroup.check(R.id.radioButton_small_theatre);
                        mainBean.setIntTag(Contants.THEATRE_1);
                        mainBean.setStrTitle(strTitle);
                        mainBean.setRefresh(false);
                        mainBean.setPosition(-1);
                        mainBean.setDataId(-1);
                        selectFragmentShow(mainBean);
                    }
                } else {
                    // Login returned OK but no user id is stored: the redirect stays pending and
                    // the last shown tab is reselected.
                    isNotLogin = true;
                    // Example: square was shown (myOldSelect 1) and the user tapped the my tab,
                    // then left login; the square radio is checked again and onCheckedChanged
                    // shows the square level recorded in intSquareTag.
                    if (myOldSelect == 1) {
                        bottomMenuRadioGroup.check(R.id.radioButton_square);
                        menuTag = 1;
                    }
                    if (myOldSelect == 2) {
                        menuTag = 2;
                        bottomMenuRadioGroup.check(R.id.radioButton_arena);
                    }
                    if (myOldSelect == 3) {
                        menuTag = 3;
                        bottomMenuRadioGroup.check(R.id.radioButton_small_theatre);
                    }
                    if (myOldSelect == 4) {
                        menuTag = 4;
                        bottomMenuRadioGroup.check(R.id.radioButton_my);
                    }
                }
            }
        } else if (LOGIN_CODE == requestCode && null == data) {
            // Any LOGIN_CODE result without data, such as LoginActivity finishing with no result
            // set, counts as a cancelled login.
            isNotLogin = true;
            if (myOldSelect == 1) {
                bottomMenuRadioGroup.check(R.id.radioButton_square);
                menuTag = 1;
            }
            if (myOldSelect == 2) {
                menuTag = 2;
                bottomMenuRadioGroup.check(R.id.radioButton_arena);
            }
            if (myOldSelect == 3) {
                menuTag = 3;
                bottomMenuRadioGroup.check(R.id.radioButton_small_theatre);
            }
            if (myOldSelect == 4) {
                menuTag = 4;
                bottomMenuRadioGroup.check(R.id.radioButton_my);
            }
        }
    }

    /**
     * Maps a MainBean to the visible fragment: sets the title, hides everything through
     * HideAllFragment, then in a second transaction styles the title bar and shows the fragment
     * for the tag, creating it if needed. Level-1 tags show the menu button; level-2 tags show the
     * back button and lock the sliding menu.
     */
    public void selectFragmentShow(MainBean bean) {
        titleTextView.setText(bean.getStrTitle());
        int fragmentTag = bean.getIntTag();
        HideAllFragment();
        // A new transaction is needed because HideAllFragment already committed the previous one.
        fragmentTransaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putSerializable("mainBean", bean);
        // Only tag MY_1 gets the user-info title background; every other tag resets to the default.
        if (Contants.MY_1 == fragmentTag) {
            titleBarLayout.setBackgroundResource(R.drawable.drawable_user_info_bg);
        } else {
            titleBarLayout.setBackgroundResource(R.drawable.icon_top_title_bg);
        }

        // The search button is visible only on tag SQUARE_1.
        if (Contants.SQUARE_1 == fragmentTag) {
            searchButton.setVisibility(View.VISIBLE);
        } else {
            searchButton.setVisibility(View.GONE);
        }
        if (Contants.SQUARE_1 == fragmentTag) {
            showMenu();
            if (null == squareFragment) {
                squareFragment = new SquareFragment();
                fragmentList.add(squareFragment);
                fragmentTransaction.add(R.id.frameLayout_main, squareFragment);
            }
            fragmentTransaction.show(squareFragment);
        } else if (Contants.SQUARE_2 == fragmentTag) {
            showBack();
            // A set refresh flag builds a new inner square fragment; the previous instance stays
            // added and hidden.
            if (null == squareMoreFragment || bean.isRefresh()) {
                squareMoreFragment = new SquareMoreFragment();
                fragmentList.add(squareMoreFragment);
                fragmentTransaction.add(R.id.frameLayout_main, squareMoreFragment);
            }
            // Each show hands the current bean bundle to the fragment through setTagBundle,
            // including when the instance is reused.
            squareMoreFragment.setTagBundle(bundle);
            fragmentTransaction.show(squareMoreFragment);
        } else if (Contants.AREANA_1 == fragmentTag) {
            showMenu();
            if (null == arenaFragment) {
                arenaFragment = new ArenaFragment();
                fragmentList.add(arenaFragment);
                fragmentTransaction.add(R.id.frameLayout_main, arenaFragment);
            }
            fragmentTransaction.show(arenaFragment);
        } else if (Contants.AREANA_2 == fragmentTag) {
            showBack();
        } else if (Contants.THEATRE_1 == fragmentTag) {
            showMenu();
            // HideAllFragment has just removed and nulled this fragment, so it is rebuilt on every
            // THEATRE_1 show with the current user id as its argument.
            if (null == myDongTaiFragment) {
                userId = SPUtils.getInstance(MainActivity.this).getData("LOGIN_USER", null);
                SquareMoreInfoBean.UserInfo userInfo = new SquareMoreInfoBean.UserInfo();
                // Integer.valueOf needs LOGIN_USER to hold a decimal integer. A null or
                // non-numeric id throws NumberFormatException, so tag THEATRE_1 must only arrive once a
                // login is stored.
                userInfo.setId(Integer.valueOf(userId));
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("userInfo", userInfo);
                myDongTaiFragment = new MyDongTaiFragment();
                myDongTaiFragment.setArguments(bundle2);
                fragmentList.add(myDongTaiFragment);
                fragmentTransaction.add(R.id.frameLayout_main, myDongTaiFragment);
            }
            fragmentTransaction.show(myDongTaiFragment);
        } else if (Contants.THEATRE_2 == fragmentTag) {
            showBack();
        } else if (Contants.MY_1 == fragmentTag) {
            showMenu();
            // Likewise null here after HideAllFragment, so a new MyFragment is created on each
            // MY_1 show.
            if (null == myFragment) {
                myFragment = new MyFragment();
                fragmentList.add(myFragment);
                fragmentTransaction.add(R.id.frameLayout_main, myFragment);
            }
            fragmentTransaction.show(myFragment);
        }
        fragmentTransaction.commit();

    }

    /**
     * Inner-screen title bar: only the back button shows, and the sliding menu can no longer be
     * dragged open.
     */
    public void showBack() {
        backButton.setVisibility(View.VISIBLE);
        buttonMenu.setVisibility(View.GONE);
        newsButton.setVisibility(View.GONE);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
    }

    /**
     * This override only restores the top-level title bar and edge dragging; onClick opens the
     * menu through slidingMenu.showMenu directly.
     */
    @Override
    public void showMenu() {
        backButton.setVisibility(View.GONE);
        buttonMenu.setVisibility(View.VISIBLE);
        newsButton.setVisibility(View.VISIBLE);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
    }

    /**
     * The back key mirrors the title back button but consumes the event when it moves an inner
     * level back to its tab's top level. At top level the first press shows a toast and arms
     * isBack for 3000 ms; a second press within that time calls ExitUtil's exit and then falls
     * through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.e("onKeyDown");
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            MainBean mainBean = new MainBean();

            if (intSquareTag == 2 && menuTag == 1) {
                intSquareTag = 1;
                strTitle = "言吧";
                mainBean.setIntTag(Contants.SQUARE_1);
                mainBean.setStrTitle(strTitle);
                mainBean.setRefresh(false);
                mainBean.setPosition(-1);
                mainBean.setDataId(-1);
                selectFragmentShow(mainBean);
                return true;
            } else if (intArenaTag == 2 && menuTag == 2) {

                intArenaTag = 1;
                strTitle = "擂台";
                mainBean.setIntTag(Contants.AREANA_1);
                mainBean.setStrTitle(strTitle);
                mainBean.setPosition(-1);
                mainBean.setDataId(-1);
                selectFragmentShow(mainBean);

                return true;
            } else if (intSmallTheatreTag == 2 && menuTag == 3) {
                intSmallTheatreTag = 1;
                strTitle = "动态";
                mainBean.setIntTag(Contants.THEATRE_1);
                mainBean.setStrTitle(strTitle);
                mainBean.setRefresh(false);
                mainBean.setPosition(-1);
                mainBean.setDataId(-1);
                selectFragmentShow(mainBean);
                return true;
            } else if (intMyTag == 2 && menuTag == 4) {
                userId = SPUtils.getInstance(MainActivity.this).getData("LOGIN_USER", null);
                if (userId == null || TextUtils.isEmpty(userId)) {
                    strTitle = "我的";
                } else {
                    UserInfoDB userInfoDB = null;
                    try {
                        listUserInfo = DataSupport.where("userId=?", userId).find(UserInfoDB.class);
                        if (listUserInfo != null && listUserInfo.size() > 0) {
                            userInfoDB = listUserInfo.get(0);
                        }
                        if (userInfoDB != null) {
                            strTitle = userInfoDB.getNickName();
                        } else {
                            strTitle = "我的";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        strTitle = "我的";
                    }
                }
                mainBean.setIntTag(Contants.MY_1);
                mainBean.setStrTitle(strTitle);
                mainBean.setRefresh(false);
                mainBean.setPosition(-1);
                mainBean.setDataId(-1);
                selectFragmentShow(mainBean);
                return true;
            } else {
                if (!isBack) {
                    Toast.makeText(MainActivity.this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
                    isBack = true;
                    // The Handler clears isBack when the delayed message arrives, which closes the
                    // double-press window.
                    Handler handler = new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            isBack = false;
                            return false;
                        }
                    });
                    handler.sendEmptyMessageDelayed(0, 3000);
                    return true;
                } else {
                    ExitUtil.getInstance().exit();
                }
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Registers WeChat, WeChat Moments, QQ and QZone handlers with the Umeng social SDK, then sets
     * Umeng analytics options. Called from onStart and wxLogin, so context must already be set,
     * and the QQ handlers cast it to Activity.
     */
    public static void initConfig() {
        UMWXHandler wxHandler = new UMWXHandler(context, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        wxHandler.setRefreshTokenAvailable(false);
        wxHandler.addToSocialSDK();

        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(context, "YOUR_WEIXIN_APP_ID",
                "YOUR_WEIXIN_APP_SECRET");
        // setToCircle(true) makes this second handler post to Moments rather than to chats.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        // 参数1为当前Activity 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) context, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qqSsoHandler.addToSocialSDK();
        // 参数1为当前Activity 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler((Activity) context, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qZoneSsoHandler.addToSocialSDK();

        MobclickAgent.updateOnlineConfig(context);

        // 开启加密
        AnalyticsConfig.enableEncrypt(true);
        // 禁止默认的页面统计方式
        MobclickAgent.openActivityDurationTrack(false);
        // 调试的时候开启，在正式打包的时候禁止掉
        MobclickAgent.setDebugMode(false);
    }

    @Override
    protected void onDestroy() {
        System.gc();
        // Pairs with register in onCreate so EventBus stops delivering events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
