package com.example.cloudvideo.module.arena;

import com.example.cloudvideo.network.NetWorkConfig;
import com.example.cloudvideo.contants.Contants;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.Toast;

import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.ArenaJsonBean;
import com.example.cloudvideo.bean.ArenaJsonBean.ArenaInfoBean;
import com.example.cloudvideo.bean.HongBaoStatusBean;
import com.example.cloudvideo.bean.HongBaoStatusBean.Competitions;
import com.example.cloudvideo.bean.HongBaoStatusBean.HongBaoMoreBean;
import com.example.cloudvideo.bean.HongBaoStatusBean.Redpackets;
import com.example.cloudvideo.db.CompetitionsDB;
import com.example.cloudvideo.db.RedpacketsDB;
import com.example.cloudvideo.db.UserInfoDB;
import com.example.cloudvideo.module.arena.activity.CanYuLeiTaiActivity;
import com.example.cloudvideo.module.arena.adapter.ArenaAdapter;
import com.example.cloudvideo.module.arena.adapter.ArenaAdapter.ViewHodel;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.network.AesUtil;
import com.example.cloudvideo.poupwindow.DianZanHongBaoPopupWindow;
import com.example.cloudvideo.poupwindow.DianZanXuanYaoPopupWindow;
import com.example.cloudvideo.poupwindow.JiXuCanYuPopupwindow;
import com.example.cloudvideo.poupwindow.LeiZhuDeJiangPopuoWindow;
import com.example.cloudvideo.poupwindow.LeiZhuXuanYaoPopupwindow;
import com.example.cloudvideo.poupwindow.SharePopupWindow;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshBase;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshBase.Mode;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshBase.OnRefreshListener2;
import com.example.cloudvideo.view.pullrefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * Acts as the list's item click listener and as a View click listener; the View onClick body is
 * empty, so only row clicks lead anywhere. The same instance is an EventBus subscriber from
 * onCreate to onDestroy.
 */
public class ArenaFragment extends Fragment implements OnItemClickListener, OnClickListener {

    // 获取到mController对象
    UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.login", RequestType.SOCIAL);
    /**
     * Each of the four request methods assigns a new HttpUtils here before sending, so the field
     * only refers to the most recently started request.
     */
    private HttpUtils httpUtils;
    /**
     * Rebuilt by each request method before sending; it carries one body parameter, "data",
     * holding the encrypted JSON of that request's parameter map.
     */
    private RequestParams requestParams;
    /**
     * Null until the first non-empty page arrives. While it holds items, later pages are appended
     * to it; when it is null or empty, the next non-empty page replaces it and a new ArenaAdapter
     * is built. getHongBaoStatusByServer sends nothing while this list is null or empty.
     */
    private List<ArenaInfoBean> listArenas;
    private ArenaAdapter arenaAdapter;
    /**
     * One-based page number sent with each list request. Pull-up raises it before the request and
     * every failure or empty reply lowers it again, but never below 1. Example: at page 2 a
     * pull-up sets 3; if the server returns an empty list, the toast "暂无更多数据" is shown and page
     * returns to 2.
     */
    private int page;
    private View arenaView;
    /**
     * The refreshable list; its isRefreshing state decides whether a request shows progressDialog
     * or ends the pull gesture instead.
     */
    private PullToRefreshListView areanListView;
    /**
     * Shared by the list, claim and bind requests; each new ProgressDialog.show overwrites the
     * reference, and the callbacks cancel whatever dialog the field holds when they run.
     */
    private ProgressDialog progressDialog;
    /**
     * Set true when the share button in the showLeiTaiXuanYao popup is pressed, so that popup's
     * own dismiss listener skips the next step and the share window's dismiss listener shows the
     * Redpackets popup instead. This keeps the Redpackets popup from being opened twice.
     */
    private boolean xuanYao = false;
    // 擂主炫耀
    private LeiZhuXuanYaoPopupwindow leiZhuXuanYaoPopupwindow;
    // 点赞炫耀
    private DianZanXuanYaoPopupWindow dianZanXuanYaoPopupWindow;
    // 擂主得奖
    private LeiZhuDeJiangPopuoWindow leiZhuDeJiangPopupWindow;
    // 点赞红包
    private DianZanHongBaoPopupWindow dianZanHongBaoPopupWindow;
    // 用户id
    private String userId;
    // 用户DB
    private UserInfoDB userInfoDB;
    // 红包状态
    private HongBaoMoreBean hongBaoMoreBean;
    // 擂主红包
    private Competitions competitions;
    // 点赞红包
    private Redpackets redackets;
    // 1擂主，2点赞
    private int hongBaoType;

    /**
     * Registration here is paired with the unregister in onDestroy; while registered, the two
     * onEventMainThread methods receive ViewHodel and Map events.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * The inflated root is kept in arenaView because every popup in this class uses it as the
     * anchor for showAtLocation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        arenaView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_arena_fragment, container, false);
        return arenaView;
    }

    /**
     * initViews must run before initData, since the first load reads areanListView.isRefreshing;
     * the refresh and click listeners are attached after the first request has been sent.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initData();
        addLisenter();
    }

    /**
     * Ends the analytics page started in onResume; the page name must match the one passed to
     * onPageStart.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ArenaFragment");
    }

    /**
     * Starts the analytics page that onPause ends, under the same page name.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ArenaFragment");
    }

    /**
     * Looks up the pull-to-refresh list in the inflated layout; must be called after onCreateView
     * has set arenaView.
     */
    private void initViews() {
        areanListView = (PullToRefreshListView) arenaView.findViewById(R.id.prListView_arena);
    }

    /**
     * Starts from page 1 with isRefresh false, so the first load shows the progress dialog rather
     * than waiting on a pull gesture.
     */
    private void initData() {
        page = 1;
        getAreanaInfoByServer(false);
    }

    /**
     * Each time the fragment becomes visible again, the red-packet status is fetched anew, which
     * can reopen the popup chain; the request is skipped while no user is logged in or the list is
     * still empty.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // 获取红包状态
            getHongBaoStatusByServer();
        }
    }

    /**
     * Any non-null ViewHodel posted on the bus reloads the list from page 1; the event's contents
     * are not read. It passes isRefresh true, but the list is not in a pull gesture at this point,
     * so the progress dialog is still shown.
     */
    @Subscribe
    public void onEventMainThread(ViewHodel view) {
        // 刷新当前列表
        if (view != null) {
            page = 1;
            // Clearing in place and notifying empties the visible rows before the reload; because
            // the list is then empty, the reply builds a new adapter instead of appending.
            if (listArenas != null && listArenas.size() > 0) {
                listArenas.clear();
                arenaAdapter.notifyDataSetChanged();
            }
            getAreanaInfoByServer(true);
        }
    }

    /**
     * Required by OnClickListener; the body is empty, so View clicks routed here have no effect.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Only the first Competitions entry of hongBaoMoreBean is considered. If its competitionId
     * already has a CompetitionsDB row, the chain moves on to the Redpackets popup; otherwise the
     * entry is kept in competitions, hongBaoType becomes 1 and the claim popup is shown. Nothing
     * happens while hongBaoMoreBean is null.
     */
    public void showLeiZhuHongBaoDialog() {
        if (hongBaoMoreBean != null) {
            if (hongBaoMoreBean.getCompetitions() != null && hongBaoMoreBean.getCompetitions().size() > 0) {
                competitions = hongBaoMoreBean.getCompetitions().get(0);
                if (competitions != null) {
                    boolean isLingJiang = false;
                    try {
                        // The id is turned into text for the LitePal where clause; an id of 42
                        // becomes the argument "42".
                        List<CompetitionsDB> list = DataSupport
                                .where("competitionId=?",
                                        new StringBuilder().append(competitions.getCompetitionId()).toString())
                                .find(CompetitionsDB.class);
                        if (list != null && list.size() > 0) {
                            isLingJiang = true;
                        }
                        // Returning from the try still runs the finally block, but that block
                        // shows nothing because isLingJiang is true.
                        if (isLingJiang) {
                            showDianZanHongBaoDialog();
                            return;
                        }
                    } catch (Exception e) {
                        // If the lookup throws, isLingJiang stays false, so the finally block
                        // still shows the claim popup for this entry.
                        e.printStackTrace();
                    } finally {
                        // Reached both on the normal path and after an exception; the popup is
                        // shown only when no stored row was found.
                        if (!isLingJiang) {
                            // Marks the Competitions path so the claim reply and a later WEIXIN
                            // binding both return to this entry.
                            hongBaoType = 1;
                            // A new popup is built on each call; the field keeps the latest one so
                            // showDianZanHongBaoDialog and leiZhuDeJiangDianJi can dismiss it.
                            leiZhuDeJiangPopupWindow = new LeiZhuDeJiangPopuoWindow(getActivity());
                            leiZhuDeJiangPopupWindow.setData(competitions);
                            // The claim button of this popup leads to leiZhuDeJiangDianJi, which
                            // checks the WEIXIN binding before claiming.
                            leiZhuDeJiangPopupWindow.setOnLingJiangListener(new OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    leiZhuDeJiangDianJi();
                                }
                            });
                            leiZhuDeJiangPopupWindow.showAtLocation(arenaView, Gravity.CENTER, 0, 0);
                        }
                    }
                } else {
                    // A null first entry is treated like an empty list: the chain goes straight on
                    // to the Redpackets popup.
                    showDianZanHongBaoDialog();
                }
            } else {
                // No Competitions entries, so the Redpackets entry is offered directly.
                showDianZanHongBaoDialog();
            }
        }
    }

    /**
     * Second step of the chain, called after the Competitions step ends in any way. It offers only
     * the first Redpackets entry and does nothing when that entry's competitionId already has a
     * RedpacketsDB row, which ends the chain.
     */
    public void showDianZanHongBaoDialog() {
        // Closes the Competitions claim popup first, so the two centered popups are not shown on
        // top of each other when this runs as a follow-up.
        if (leiZhuDeJiangPopupWindow != null) {
            leiZhuDeJiangPopupWindow.dismiss();
        }
        if (hongBaoMoreBean != null && hongBaoMoreBean.getRedpackets() != null
                && hongBaoMoreBean.getRedpackets().size() > 0) {
            // Kept in redackets so the claim, the local record and the share window all use this
            // same entry.
            redackets = hongBaoMoreBean.getRedpackets().get(0);
            if (redackets != null) {
                boolean isLingJiang = false;
                try {
                    // Claimed Redpackets are recorded under their competitionId, the same key the
                    // Competitions records use, but in their own table.
                    List<RedpacketsDB> list = DataSupport
                            .where("competitionId=?",
                                    new StringBuilder().append(redackets.getCompetitionId()).toString())
                            .find(RedpacketsDB.class);
                    if (list != null && list.size() > 0) {
                        isLingJiang = true;
                    }
                    if (isLingJiang) {
                        // The finally block still runs after this return but shows nothing, since
                        // isLingJiang is true.
                        return;
                    }
                } catch (Exception e) {
                    // A failed lookup leaves isLingJiang false, so the popup is still shown.
                    e.printStackTrace();
                } finally {
                    if (!isLingJiang) {
                        // Marks the Redpackets path; the claim reply and bangDingWXToServer branch
                        // on this value.
                        hongBaoType = 2;
                        dianZanHongBaoPopupWindow = new DianZanHongBaoPopupWindow(getActivity());
                        dianZanHongBaoPopupWindow.setData(redackets);
                        // The popup's button leads to HongBaoDeJiangDianJi, which checks the
                        // WEIXIN binding before claiming.
                        dianZanHongBaoPopupWindow.addListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                HongBaoDeJiangDianJi();
                            }
                        });
                        dianZanHongBaoPopupWindow.showAtLocation(arenaView, Gravity.CENTER, 0, 0);
                    }
                }
            }
        }

    }

    // 显示擂主炫耀
    public void showLeiTaiXuanYao() {
        // Reset on each call so a share from an earlier popup does not suppress this popup's
        // dismiss handling. Exactly one of the two dismiss listeners below moves the chain on to
        // the Redpackets popup.
        xuanYao = false;
        leiZhuXuanYaoPopupwindow = new LeiZhuXuanYaoPopupwindow(getActivity());
        leiZhuXuanYaoPopupwindow.setXuanYaoListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Set before dismissing so that when this popup's dismiss listener runs it sees
                // true and leaves the next step to the share window.
                xuanYao = true;
                leiZhuXuanYaoPopupwindow.dismiss();
                SharePopupWindow sharePopupWindow = new SharePopupWindow(getActivity());
                // Uses the same window type 2 as the share button in showDianZanXuanYao.
                sharePopupWindow.setPopupWindowType(2);
                // Shares the stored competitions entry: its name and its competitionId converted
                // to text, with the last two arguments left empty.
                sharePopupWindow.setData(competitions.getName(),
                        new StringBuilder().append(competitions.getCompetitionId()).toString(), "", "");
                sharePopupWindow.showAtLocation(arenaView, Gravity.BOTTOM, 0, 0);
                // Once the share window closes, the chain continues with the Redpackets popup,
                // which is why the popup's own dismiss listener is told to skip.
                sharePopupWindow.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        showDianZanHongBaoDialog();
                    }
                });
            }
        });
        leiZhuXuanYaoPopupwindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Closed without sharing, so this listener continues the chain itself.
                if (!xuanYao) {
                    showDianZanHongBaoDialog();
                }
            }
        });
        leiZhuXuanYaoPopupwindow.showAtLocation(arenaView, Gravity.CENTER, 0, 0);
    }

    // 显示点赞炫耀
    public void showDianZanXuanYao(double money) {
        // Shown only after a Redpackets claim whose reply carried an amount above 0, and money is
        // that amount. Closing it does not continue any chain; the share button opens a share
        // window for the redackets entry.
        dianZanXuanYaoPopupWindow = new DianZanXuanYaoPopupWindow(getActivity());
        dianZanXuanYaoPopupWindow.setData(money);
        dianZanXuanYaoPopupWindow.addListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dianZanXuanYaoPopupWindow.dismiss();
                SharePopupWindow sharePopupWindow = new SharePopupWindow(getActivity());
                sharePopupWindow.setPopupWindowType(2);
                // Shares the stored redackets entry: its name and its competitionId converted to
                // text, with the last two arguments empty.
                sharePopupWindow.setData(redackets.getName(),
                        new StringBuilder().append(redackets.getCompetitionId()).toString(), "", "");
                sharePopupWindow.showAtLocation(arenaView, Gravity.BOTTOM, 0, 0);
            }
        });
        dianZanXuanYaoPopupWindow.showAtLocation(arenaView, Gravity.CENTER, 0, 0);

    }

    // 显示继续参与弹窗
    public void showHongBaoWanCheng() {
        // Final popup for the Redpackets path; getHongBaoByServer shows it when the claim succeeds
        // with an amount of 0 or less, or when the reply's inner code is "-2".
        JiXuCanYuPopupwindow canYuPopupwindow = new JiXuCanYuPopupwindow(getActivity());
        canYuPopupwindow.showAtLocation(arenaView, Gravity.CENTER, 0, 0);
    }

    private void addLisenter() {

        // Row clicks go to onItemClick below, which opens the detail screen for the tapped arena.
        areanListView.setOnItemClickListener(this);

        areanListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            /**
             * 下拉刷新
             *
             * @param refreshView
             */
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads from page 1 with isRefresh true; the list is in a pull
                // gesture, so no progress dialog is shown and the gesture is ended by the reply
                // instead.
                page = 1;
                // Emptying the list here makes the reply build a fresh adapter, which in turn
                // fetches the red-packet status.
                if (listArenas != null && listArenas.size() > 0) {
                    listArenas.clear();
                    arenaAdapter.notifyDataSetChanged();
                }
                // Because the list was just cleared, the status call on the next line sends
                // nothing whenever the list held items; the status is fetched instead when the
                // reloaded first page installs a new adapter.
                getAreanaInfoByServer(true);
                // 获取红包状态
                getHongBaoStatusByServer();

            }

            /**
             * 上拉加载更多
             *
             * @param refreshView
             */
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page is raised before sending; getAreanaInfoByServer lowers it again on any
                // failure or empty reply, so a failed pull-up can be retried for the same page.
                page++;
                getAreanaInfoByServer(true);
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The position is shifted down by one before indexing listArenas, so position 1 opens the
        // first arena. The bean is passed as the extra "arenaInfoBean", so it must be a
        // Serializable or Parcelable type for putExtra to accept it.
        Intent intent = new Intent(getActivity(), CanYuLeiTaiActivity.class);
        intent.putExtra("arenaInfoBean", listArenas.get(arg2 - 1));
        startActivity(intent);
    }

    // 擂主领奖点击事件
    public void leiZhuDeJiangDianJi() {
        // Set before anything else, so that if the user is sent off to bind WEIXIN,
        // bangDingWXToServer later reopens the Competitions popup.
        hongBaoType = 1;
        try {
            // The logged-in user id is read from the preferences key "LOGIN_USER"; with no stored
            // id, no lookup is done.
            userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
            if (userId != null && !TextUtils.isEmpty(userId.trim())) {
                List<UserInfoDB> listUserInfo = DataSupport.where("userId=?", userId).find(UserInfoDB.class);
                if (listUserInfo != null && listUserInfo.size() > 0) {
                    userInfoDB = listUserInfo.get(0);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The userInfoDB field is not cleared first, so when this lookup finds no row, a
            // record loaded by an earlier call is used. With no record at all, nothing happens and
            // the claim popup stays open.
            if (userInfoDB != null) {
                if (userInfoDB.getWxAcc() != null && !TextUtils.isEmpty(userInfoDB.getWxAcc().trim())) {
                    hongBaoType = 1;
                    leiZhuDeJiangPopupWindow.dismiss();
                    // A bound account claims right away. The packetId sent is the entry's getId,
                    // not the competitionId that the local record is keyed on.
                    getHongBaoByServer(new StringBuilder().append(competitions.getId()).toString());
                } else {
                    // Without a bound WEIXIN account the popup is closed and LoginActivity is
                    // opened with requestType 2; a later Map event carrying an openId is handled
                    // by onEventMainThread(Map), which binds it.
                    leiZhuDeJiangPopupWindow.dismiss();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("requestType", 2);
                    startActivity(intent);
                }
            }
        }
    }

    // 点赞红包领奖点击事件
    public void HongBaoDeJiangDianJi() {
        // Mirrors leiZhuDeJiangDianJi for the Redpackets entry; the LogUtils calls only write to
        // the log.
        LogUtils.e("dianZanHongBaoPopupWindow");
        // Set first, so that if the user is sent off to bind WEIXIN, bangDingWXToServer later
        // reopens the Redpackets popup.
        hongBaoType = 2;
        try {
            // The logged-in user id comes from the preferences key "LOGIN_USER"; without it, no
            // lookup is done.
            userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
            if (userId != null && !TextUtils.isEmpty(userId.trim())) {
                List<UserInfoDB> listUserInfo = DataSupport.where("userId=?", userId).find(UserInfoDB.class);
                if (listUserInfo != null && listUserInfo.size() > 0) {
                    userInfoDB = listUserInfo.get(0);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LogUtils.e("dianZanHongBaoPopupWindow");
            // As in leiZhuDeJiangDianJi, a record kept from an earlier lookup is used when this
            // one finds no row; with none at all, the popup stays open.
            if (userInfoDB != null) {
                LogUtils.e("dianZanHongBaoPopupWindow定");
                if (userInfoDB.getWxAcc() != null && !TextUtils.isEmpty(userInfoDB.getWxAcc().trim())) {
                    hongBaoType = 2;
                    LogUtils.e("dianZanHongBaoPopupWindow");
                    dianZanHongBaoPopupWindow.dismiss();
                    // The claim is sent with the Redpackets entry's getId; its competitionId is
                    // used later only for the local record.
                    getHongBaoByServer(new StringBuilder().append(redackets.getId()).toString());
                } else {
                    // Without a bound account, the popup closes and LoginActivity opens with
                    // requestType 2, just as on the Competitions path.
                    dianZanHongBaoPopupWindow.dismiss();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("requestType", 2);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * EventBus dispatches by the event's class, and generic type arguments are erased at runtime,
     * so any Map posted on the bus reaches this handler. Only the "openId" value is read and it is
     * sent to the server as is, even when the key is absent.
     */
    @Subscribe
    public void onEventMainThread(Map<String, String> map) {
        if (map != null) {
            String openId = map.get("openId");
            bangDingWXToServer(openId);
        }
    }

    /**
     * Builds a new authorization listener on each call. A completed authorization with a non-empty
     * "uid" asks the Umeng controller for the WEIXIN user info, which is handled by
     * getWeiXinUMDataListener; errors, a missing uid and cancellation only show a toast.
     */
    public SocializeListeners.UMAuthListener getWeiXinUMAuthListener() {

        SocializeListeners.UMAuthListener umAuthListener = new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                ToastAlone.showToast(getActivity(), "授权失败", Toast.LENGTH_SHORT);

            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {// uid不为空，获取用户信息
                    // The data listener's onComplete receives the user info map and binds its
                    // "openid" value.
                    mController.getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, getWeiXinUMDataListener());// 发起获取用户信息请求
                } else {
                    ToastAlone.showToast(getActivity(), "授权失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                ToastAlone.showToast(getActivity(), "授权取消", Toast.LENGTH_SHORT);

            }
        };
        return umAuthListener;

    }

    /**
     * Hands activity results to the Umeng SSO handler registered for this requestCode so an
     * authorization started from this fragment can finish; results with no matching handler are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Builds a new user-info listener on each call. Only a status of 200 with a non-null "openid"
     * entry leads to bangDingWXToServer; every other reply shows a toast.
     */
    public SocializeListeners.UMDataListener getWeiXinUMDataListener() {
        SocializeListeners.UMDataListener umDataListener = new SocializeListeners.UMDataListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                if (status == 200 && info != null) {
                    if (info.get("openid") != null) {
                        // The openid value is converted with toString before being bound, whatever
                        // object type the map holds.
                        bangDingWXToServer(info.get("openid").toString());
                    } else {
                        ToastAlone.showToast(getActivity(), "授权失败", Toast.LENGTH_LONG);
                    }

                } else {
                    ToastAlone.showToast(getActivity(), "授权失败", Toast.LENGTH_LONG);
                }
            }
        };
        return umDataListener;
    }

    /**
     * Loads one page of ten arena entries for the current value of page. Every outcome other than
     * a non-empty successful page lowers page by one when it is above 1, so pull-up can retry the
     * same page. The isRefresh flag only decides whether a progress dialog is shown.
     */
    public void getAreanaInfoByServer(final boolean isRefresh) {
        // With no network the request is skipped, any pull gesture is ended and the optimistic
        // page increment is undone.
        if (Utils.getNetWorkStatus(getActivity()) == Contants.NETWORK_NONE) {
            ToastAlone.showToast(getActivity(), "无网络链接", Toast.LENGTH_LONG);
            if (areanListView.isRefreshing()) {
                areanListView.onRefreshComplete();
            }
            if (page > 1) {
                page--;
            }
        } else {
            // The dialog is skipped only when a pull gesture is running and isRefresh is true.
            // Initial load (not refreshing, false) shows it, pull-down or pull-up (refreshing,
            // true) skips it, and a ViewHodel event (not refreshing, true) shows it.
            if (!(areanListView.isRefreshing() && isRefresh)) {
                progressDialog = ProgressDialog.show(getActivity(), "稍后", "正在加载,请稍后...");
                progressDialog.show();
            }

            Map<String, String> params = new HashMap<String, String>();
            params.put("platform", "android");
            params.put("appversion", Utils.getSofftVersion(getActivity()));
            // The page size of 10 is fixed here; page numbers sent to the server assume this size.
            params.put("pageSize", "10");
            params.put("page", new StringBuilder().append(page).toString());

            try {
                requestParams = new RequestParams("UTF-8");
                // serializeNulls keeps keys with null values in the JSON rather than dropping them
                // before encryption.
                String dataString = new GsonBuilder().serializeNulls().create().toJson(params);
                requestParams.addBodyParameter("data", AesUtil.encrypt(dataString));

                // A new client is built for each call with the shared timeout from Contants.
                httpUtils = new HttpUtils(Contants.TIME_OUT);
                httpUtils.configCurrentHttpCacheExpiry(10L);

                httpUtils.send(HttpMethod.POST, NetWorkConfig.GET_ARENA_LIST,
                        requestParams, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // Ends whichever indicator the request started: the dialog when no pull
                        // gesture is running, otherwise the pull gesture.
                        if (!(areanListView.isRefreshing())) {
                            progressDialog.cancel();
                        } else {
                            areanListView.onRefreshComplete();
                        }
                        // Undo the page increment so the same page is asked for next time.
                        if (page > 1) {
                            page--;
                        }
                        ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Same indicator choice as in onFailure, made before the body is parsed.
                        if (!(areanListView.isRefreshing())) {
                            progressDialog.cancel();
                        } else {
                            areanListView.onRefreshComplete();
                        }
                        if (responseInfo != null) {
                            String json = responseInfo.result;
                            LogUtils.e("json-->" + json);
                            if (json != null && !TextUtils.isEmpty(json.trim())) {
                                try {
                                    Gson gson = new GsonBuilder().serializeNulls().create();
                                    ArenaJsonBean jsonBean = gson.fromJson(json, ArenaJsonBean.class);
                                    if (jsonBean != null) {
                                        // Only a code of "0" (surrounding spaces trimmed) counts
                                        // as success; any other code shows the server's msg, or a
                                        // generic failure text when msg is blank.
                                        if (jsonBean.getCode() != null && "0".equals(jsonBean.getCode().trim())) {
                                            List<ArenaInfoBean> lists = jsonBean.getResult();
                                            if (lists != null && lists.size() > 0) {
                                                // While the list holds items, the new page is
                                                // appended and the existing adapter is notified.
                                                if (listArenas != null && listArenas.size() > 0) {
                                                    listArenas.addAll(lists);
                                                    arenaAdapter.notifyDataSetChanged();
                                                } else {
                                                    // First page after a null or emptied list: the
                                                    // server's list becomes the backing list and a new
                                                    // adapter is installed.
                                                    listArenas = lists;
                                                    arenaAdapter = new ArenaAdapter(getActivity(), listArenas);
                                                    areanListView.setAdapter(arenaAdapter);
                                                    // Sets Mode.BOTH so both pull-down refresh and
                                                    // pull-up paging reach the listener set in
                                                    // addLisenter.
                                                    areanListView.setMode(Mode.BOTH);

                                                    // 获取红包状态
                                                    getHongBaoStatusByServer();
                                                }
                                            } else {
                                                // An empty page beyond the first means the end of
                                                // the data: toast and step page back. An empty first
                                                // page only shows "暂无数据".
                                                if (page > 1) {
                                                    ToastAlone.showToast(getActivity(), "暂无更多数据", Toast.LENGTH_LONG);

                                                    page--;
                                                } else {
                                                    ToastAlone.showToast(getActivity(), "暂无数据", Toast.LENGTH_LONG);
                                                }
                                            }
                                        } else {
                                            if (jsonBean.getMsg() != null && !TextUtils.isEmpty(jsonBean.getMsg().trim())) {
                                                ToastAlone.showToast(getActivity(), jsonBean.getMsg(), Toast.LENGTH_LONG);
                                            } else {
                                                ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                            }
                                            if (page > 1) {
                                                page--;
                                            }
                                        }
                                    } else {
                                        ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                        if (page > 1) {
                                            page--;
                                        }
                                    }
                                } catch (Exception e) {
                                    // Parsing errors, such as malformed JSON from Gson, are
                                    // handled like a failed request, including the page rollback.
                                    e.printStackTrace();
                                    ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                    if (page > 1) {
                                        page--;
                                    }
                                }
                            } else {
                                ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                if (page > 1) {
                                    page--;
                                }
                            }
                        } else {
                            ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);

                            if (page > 1) {
                                page--;
                            }
                        }
                    }
                });

            } catch (Exception e) {
                // Errors raised before the request is sent, for example while encrypting, are
                // handled like a failed request.
                e.printStackTrace();
                if (!(areanListView.isRefreshing())) {
                    progressDialog.cancel();
                } else {
                    areanListView.onRefreshComplete();
                }
                ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                if (page > 1) {
                    page--;
                }
            }

        }
    }

    /**
     * Fetches which red packets are pending for the logged-in user. It is silent: no dialog, and
     * failures are ignored. It sends only with network, a non-empty stored user id and a non-empty
     * listArenas; on a reply with code "0" and a result, it stores hongBaoMoreBean and starts the
     * popup chain.
     */
    public void getHongBaoStatusByServer() {
        if (Utils.getNetWorkStatus(getActivity()) != Contants.NETWORK_NONE) {
            // This local variable hides the userId field, so this method leaves the field
            // unchanged.
            String userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
            if (userId != null && !TextUtils.isEmpty(userId) && listArenas != null && listArenas.size() != 0) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("platform", "android");
                params.put("appversion", Utils.getSofftVersion(getActivity()));
                // The id is read again from "LOGIN_USER" and added as "userId" only when
                // non-empty.
                userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
                if (userId != null && !TextUtils.isEmpty(userId)) {
                    params.put("userId", userId);
                }

                try {
                    requestParams = new RequestParams("UTF-8");
                    String dataString = new GsonBuilder().serializeNulls().create().toJson(params);
                    requestParams.addBodyParameter("data", AesUtil.encrypt(dataString));

                    httpUtils = new HttpUtils(Contants.TIME_OUT);
                    httpUtils.configCurrentHttpCacheExpiry(10L);

                    httpUtils.send(HttpMethod.POST, NetWorkConfig.GET_HONGBAO_STATUS,
                            requestParams, new RequestCallBack<String>() {

                                // A failed status request leaves hongBaoMoreBean as it was and
                                // shows nothing.
                                @Override
                                public void onFailure(HttpException arg0, String arg1) {
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    if (responseInfo != null) {
                                        String json = responseInfo.result;
                                        LogUtils.e("json-->hongbao" + json);
                                        if (json != null && !TextUtils.isEmpty(json.trim())) {
                                            try {
                                                Gson gson = new GsonBuilder().serializeNulls().create();
                                                // HongBaoStatusBean is not generic, so this
                                                // TypeToken yields the same type as
                                                // HongBaoStatusBean.class.
                                                Type type = new TypeToken<HongBaoStatusBean>() {
                                                }.getType();
                                                HongBaoStatusBean jsonBean = gson.fromJson(json, type);
                                                if (jsonBean != null && jsonBean.getCode() != null
                                                        && "0".equals(jsonBean.getCode().trim())
                                                        && jsonBean.getResult() != null) {
                                                    // The previous status is replaced, and the chain
                                                    // always starts again from the Competitions step.
                                                    hongBaoMoreBean = jsonBean.getResult();
                                                    showLeiZhuHongBaoDialog();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 领取红包
    public void getHongBaoByServer(String packetId) {
        // Claims one red packet by packetId; hongBaoType, set by the claim click, decides how the
        // reply is handled. The reply is nested: the outer JSON has code, msg and result, and on
        // success result is itself a JSON string with its own code, msg and result. On the
        // Competitions path (type 1), each failure branch inside the request moves the chain on to
        // the Redpackets popup so the user still sees it.
        if (Utils.getNetWorkStatus(getActivity()) == Contants.NETWORK_NONE) {
            // No request and no chaining without network; the claim popup was already dismissed by
            // the click handler.
            ToastAlone.showToast(getActivity(), "无网络链接", Toast.LENGTH_LONG);
        } else {
            // The dialog is cancelled at the start of both callbacks, before any popup is shown.
            progressDialog = ProgressDialog.show(getActivity(), "稍后", "正在领取红包,请稍后...");
            progressDialog.show();

            Map<String, String> params = new HashMap<String, String>();
            params.put("platform", "android");
            params.put("appversion", Utils.getSofftVersion(getActivity()));
            params.put("packetId", packetId);
            // The claiming user is read again from "LOGIN_USER" and updates the userId field; the
            // key is omitted when empty.
            userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
            if (userId != null && !TextUtils.isEmpty(userId)) {
                params.put("userId", userId);
            }

            try {
                requestParams = new RequestParams("UTF-8");
                String dataString = new GsonBuilder().serializeNulls().create().toJson(params);
                requestParams.addBodyParameter("data", AesUtil.encrypt(dataString));

                httpUtils = new HttpUtils(Contants.TIME_OUT);
                httpUtils.configCurrentHttpCacheExpiry(10L);

                httpUtils.send(HttpMethod.POST, NetWorkConfig.LINGQU_HONGBAO_SEAVER,
                        requestParams, new RequestCallBack<String>() {

                            @Override
                            public void onFailure(HttpException arg0, String arg1) {
                                // A transport failure on the Competitions path still continues the
                                // chain with the Redpackets popup.
                                progressDialog.cancel();
                                // 如果是擂主红包，接着显示点赞红包
                                if (1 == hongBaoType) {
                                    showDianZanHongBaoDialog();
                                }
                                LogUtils.e("err--" + arg1);
                                ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                progressDialog.cancel();
                                if (responseInfo != null) {
                                    String json = responseInfo.result;
                                    LogUtils.e("json-->leittai---" + json);
                                    if (json != null && !TextUtils.isEmpty(json.trim())) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(json);
                                            if (jsonObject != null) {
                                                // optString returns an empty string for a missing
                                                // key, so these values are never null; a missing
                                                // result fails the non-empty check below.
                                                String result = jsonObject.optString("result");
                                                String code = jsonObject.optString("code");
                                                String msg = jsonObject.optString("msg");
                                                // Outer success needs code exactly "0" and a
                                                // non-blank result; the result text is then parsed
                                                // as the inner JSON object.
                                                if (code != null && result != null && !TextUtils.isEmpty(result.trim())
                                                        && "0".equals(code)) {
                                                    JSONObject jsonObject2 = new JSONObject(result);
                                                    if (jsonObject2 != null) {
                                                        String code2 = jsonObject2.optString("code");
                                                        String msg2 = jsonObject2.optString("msg");
                                                        String result2 = jsonObject2.optString("result");
                                                        // The inner code decides whether the packet was
                                                        // actually granted; its result holds the amount,
                                                        // used on the Redpackets path.
                                                        if (code2 != null && "0".equals(code2.trim())) {
                                                            if (1 == hongBaoType) {
                                                                // The popup is shown first, then the claim is stored
                                                                // in CompetitionsDB so showLeiZhuHongBaoDialog skips
                                                                // this competition from now on. The chain continues
                                                                // from the popup's dismiss listeners, not from here.
                                                                showLeiTaiXuanYao();
                                                                try {
                                                                    CompetitionsDB competitionsDB = new CompetitionsDB();
                                                                    competitionsDB.setCompetitionId(competitions
                                                                            .getCompetitionId());
                                                                    competitionsDB.setMoney(competitions.getMoney());
                                                                    competitionsDB.setName(competitions.getName());
                                                                    // A failed save is only logged; the popup was
                                                                    // already shown, and the entry would be offered
                                                                    // again on the next status fetch.
                                                                    competitionsDB.save();
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }

                                                            }
                                                            if (2 == hongBaoType) {
                                                                // Double.valueOf throws on non-numeric text, which
                                                                // the outer catch turns into a failure toast.
                                                                // Example: "1.5" shows the amount popup with 1.5 and
                                                                // stores the record; "0" shows the completion popup
                                                                // and stores nothing.
                                                                if (result2 != null && !TextUtils.isEmpty(result2.trim())
                                                                        && Double.valueOf(result2.trim()) > 0) {
                                                                    showDianZanXuanYao(Double.valueOf(result2));
                                                                    try {
                                                                        RedpacketsDB redpacketsDB = new RedpacketsDB();
                                                                        redpacketsDB.setCompetitionId(redackets
                                                                                .getCompetitionId());
                                                                        redpacketsDB.setMoney(redackets.getMoney());
                                                                        redpacketsDB.setUserId(redackets.getUserId());
                                                                        redpacketsDB.setName(redackets.getName());
                                                                        redpacketsDB.setImg(redackets.getImg());
                                                                        // The stored RedpacketsDB row, keyed by
                                                                        // competitionId, makes showDianZanHongBaoDialog skip
                                                                        // this entry from now on.
                                                                        redpacketsDB.save();
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                } else {
                                                                    showHongBaoWanCheng();
                                                                }
                                                            }
                                                        } else {
                                                            // On the Redpackets path an inner code of "-2" is
                                                            // treated as finished and shows the completion
                                                            // popup; any other code shows msg2 or a generic
                                                            // text.
                                                            if (2 == hongBaoType) {
                                                                if (code2 != null
                                                                        && !TextUtils.isEmpty(code2.trim())
                                                                        && "-2".equals(code2.trim())) {
                                                                    showHongBaoWanCheng();
                                                                } else {
                                                                    if (msg2 != null && !TextUtils.isEmpty(msg2)) {
                                                                        ToastAlone.showToast(getActivity(), msg2,
                                                                                Toast.LENGTH_LONG);
                                                                    } else {
                                                                        ToastAlone.showToast(getActivity(), "请求失败",
                                                                                Toast.LENGTH_LONG);
                                                                    }
                                                                }
                                                            } else {
                                                                // On the Competitions path a refusal shows msg2, or
                                                                // a generic text when it is empty, and the chain
                                                                // then moves on below.
                                                                if (msg2 != null && !TextUtils.isEmpty(msg2)) {
                                                                    ToastAlone.showToast(getActivity(), msg2,
                                                                            Toast.LENGTH_LONG);
                                                                } else {
                                                                    ToastAlone.showToast(getActivity(), "请求失败",
                                                                            Toast.LENGTH_LONG);
                                                                }

                                                            }

                                                            // 如果是擂主红包，接着显示点赞红包
                                                            if (1 == hongBaoType) {
                                                                // A refused Competitions claim still leads on to the
                                                                // Redpackets popup.
                                                                showDianZanHongBaoDialog();
                                                            }
                                                        }
                                                    } else {
                                                        // Inner JSON could not be used, so a generic failure
                                                        // is shown and the Competitions path continues the
                                                        // chain.
                                                        ToastAlone.showToast(getActivity(), "请求失败",
                                                                Toast.LENGTH_LONG);
                                                        // 如果是擂主红包，接着显示点赞红包
                                                        if (1 == hongBaoType) {
                                                            showDianZanHongBaoDialog();
                                                        }
                                                    }
                                                } else {

                                                    // Outer failure shows the server's msg when it is
                                                    // not blank.
                                                    if (msg != null && !TextUtils.isEmpty(msg.trim())) {
                                                        ToastAlone.showToast(getActivity(), msg, Toast.LENGTH_LONG);
                                                    } else {
                                                        ToastAlone.showToast(getActivity(), "请求失败",
                                                                Toast.LENGTH_LONG);
                                                    }
                                                    // 如果是擂主红包，接着显示点赞红包
                                                    if (1 == hongBaoType) {
                                                        showDianZanHongBaoDialog();
                                                    }
                                                }
                                            } else {
                                                ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                                // 如果是擂主红包，接着显示点赞红包
                                                if (1 == hongBaoType) {
                                                    showDianZanHongBaoDialog();
                                                }
                                            }
                                        } catch (Exception e) {
                                            // JSON errors, including the Double parsing above,
                                            // land here; the Competitions path still continues the
                                            // chain.
                                            e.printStackTrace();
                                            ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                            // 如果是擂主红包，接着显示点赞红包
                                            if (1 == hongBaoType) {
                                                showDianZanHongBaoDialog();
                                            }
                                        }
                                    } else {
                                        ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                        // 如果是擂主红包，接着显示点赞红包
                                        if (1 == hongBaoType) {
                                            showDianZanHongBaoDialog();
                                        }
                                    }
                                } else {
                                    ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                    // 如果是擂主红包，接着显示点赞红包
                                    if (1 == hongBaoType) {
                                        showDianZanHongBaoDialog();
                                    }
                                }
                            }
                        });

            } catch (Exception e) {
                // Errors before sending, such as during encryption, are handled like a failure,
                // including the follow-up popup on the Competitions path.
                e.printStackTrace();
                ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);

                // 如果是擂主红包，接着显示点赞红包
                if (1 == hongBaoType) {
                    showDianZanHongBaoDialog();
                }
            }
        }

    }

    /**
     * 绑定微信
     *
     * @param openId
     */
    public void bangDingWXToServer(final String openId) {

        // Binds a WEIXIN openId to the logged-in user on the server, sending "type" as "1". On
        // success the openId is written into the local user row's wxAcc, and the claim popup for
        // the current hongBaoType is reopened so the user can press claim again. With hongBaoType
        // still 0, no popup is reopened.
        if (Utils.getNetWorkStatus(getActivity()) == Contants.NETWORK_NONE) {
            ToastAlone.showToast(getActivity(), "无网络链接", Toast.LENGTH_LONG);
        } else {
            progressDialog = ProgressDialog.show(getActivity(), "稍后", "正在绑定微信,请稍后...");
            progressDialog.show();
            Map<String, String> params = new HashMap<String, String>();
            params.put("platform", "android");
            params.put("appversion", Utils.getSofftVersion(getActivity()));
            params.put("type", "1");
            // Updates the shared userId field from "LOGIN_USER"; the "userId" key is omitted when
            // no user is stored, while openId is always added, even when null.
            userId = SPUtils.getInstance(getActivity()).getData("LOGIN_USER", null);
            if (userId != null && !TextUtils.isEmpty(userId)) {
                params.put("userId", userId);
            }
            params.put("openId", openId);

            try {
                requestParams = new RequestParams("UTF-8");
                String dataString = new GsonBuilder().serializeNulls().create().toJson(params);
                requestParams.addBodyParameter("data", AesUtil.encrypt(dataString));

                httpUtils = new HttpUtils(Contants.TIME_OUT);
                httpUtils.configCurrentHttpCacheExpiry(10L);

                httpUtils.send(HttpMethod.POST, NetWorkConfig.BIND_WX_SEAVER,
                        requestParams, new RequestCallBack<String>() {

                            @Override
                            public void onFailure(HttpException arg0, String arg1) {
                                // A failed bind only cancels the dialog and shows a toast; the
                                // claim popup is not reopened.
                                progressDialog.cancel();
                                ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                progressDialog.cancel();
                                if (responseInfo != null) {
                                    String json = responseInfo.result;
                                    LogUtils.e("json-->" + json);
                                    if (json != null && !TextUtils.isEmpty(json.trim())) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(json);
                                            if (jsonObject != null) {
                                                String code = jsonObject.optString("code");
                                                String msg = jsonObject.optString("msg");
                                                jsonObject.optString("result");
                                                // Success needs code "0" after trimming; the local
                                                // row is then looked up by the same stored user id.
                                                if (code != null && "0".equals(code.trim())) {
                                                    userId = SPUtils.getInstance(getActivity()).getData(
                                                            "LOGIN_USER", null);
                                                    if (userId != null && !TextUtils.isEmpty(userId.trim())) {
                                                        List<UserInfoDB> listUserInfo = DataSupport.where("userId=?",
                                                                userId).find(UserInfoDB.class);
                                                        if (listUserInfo != null && listUserInfo.size() > 0) {
                                                            userInfoDB = listUserInfo.get(0);
                                                            if (userInfoDB != null) {
                                                                ContentValues values = new ContentValues();
                                                                values.put("wxAcc", openId);
                                                                // Writes wxAcc into the row with this id; LitePal
                                                                // returns the number of rows changed, so the claim
                                                                // handlers find the binding on their next lookup.
                                                                int index = DataSupport.update(UserInfoDB.class,
                                                                        values, userInfoDB.getId());
                                                                // When no row is reported changed, the loaded record
                                                                // is saved again under the same id.
                                                                if (index == -1 || index == 0) {
                                                                    userInfoDB.update(userInfoDB.getId());
                                                                }
                                                                // Binding does not claim by itself; the toast asks
                                                                // the user to press the claim button of the popup
                                                                // reopened below.
                                                                ToastAlone.showToast(getActivity(), "绑定成功，请点击领取红包",
                                                                        Toast.LENGTH_LONG);
                                                                // 如果是擂主，显示
                                                                if (1 == hongBaoType) {
                                                                    // Rebuilds the Competitions popup from the stored
                                                                    // hongBaoMoreBean; no CompetitionsDB row exists yet
                                                                    // for an unclaimed entry, so it appears again.
                                                                    showLeiZhuHongBaoDialog();
                                                                }
                                                                // 如果是点赞，显示
                                                                else if (2 == hongBaoType) {
                                                                    // Reopens the Redpackets popup for the same stored
                                                                    // entry.
                                                                    showDianZanHongBaoDialog();
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    // A bind refused by the server shows its msg, or a
                                                    // generic text when msg is blank.
                                                    if (msg != null && !TextUtils.isEmpty(msg.trim())) {
                                                        ToastAlone.showToast(getActivity(), msg, Toast.LENGTH_LONG);
                                                    } else {
                                                        ToastAlone.showToast(getActivity(), "请求失败",
                                                                Toast.LENGTH_LONG);
                                                    }
                                                }
                                            } else {
                                                ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                            }
                                        } catch (Exception e) {
                                            // Parsing or database errors after a successful reply
                                            // are reported only as a failed request.
                                            e.printStackTrace();
                                            ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                        }
                                    } else {
                                        ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                    }
                                } else {
                                    ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
                                }
                            }
                        });

            } catch (Exception e) {
                // Errors before sending are reported as a failed request; no dialog was cancelled
                // here, since ProgressDialog.show already ran.
                e.printStackTrace();
                ToastAlone.showToast(getActivity(), "请求失败", Toast.LENGTH_LONG);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no bus events reach this fragment after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

}
