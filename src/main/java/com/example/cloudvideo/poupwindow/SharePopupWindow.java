/*
 * Shows a full-screen popup of share buttons and posts the current video to the chosen platform
 * through the Umeng social service. A caller sets the content with setData and, if needed, the
 * mode with setPopupWindowType before a button is clicked. onClick records the platform in type,
 * builds a link and an image from the mode, and posts them with snsPostListener attached. When
 * sharing starts, that listener reports it to the server as an encrypted POST. When sharing
 * completes, it shows the result and dismisses the popup, and dismiss unregisters the listener.
 */
package com.example.cloudvideo.poupwindow;

import com.example.cloudvideo.network.NetWorkConfig;
import com.example.cloudvideo.contants.Contants;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cloudvideo.R;
import com.example.cloudvideo.network.AesUtil;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.HashMap;
import java.util.Map;

public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

	private View view;
	private TextView weixinTextView;
	private TextView pyqTextView;
	private TextView xinLangTextView;
	private TextView kongJianTextView;
	private TextView douBanTextView;
	private TextView quXiaoTextView;
	
	private Context myContext;
	private String shareTitle;
	private String shareContent;
	private String shareImage;
	private String shareUrl;
	private String shareVideoId;
	private String userId;

	/**
	 * Share service used for every post; its config and listener registration are set up in
	 * initData.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	/** 分享至哪个平台 1:微信 2:朋友圈 3：新浪微博 4：空间 5:豆瓣 */
	private int type = 1;
	/** popwindow弹出时的类型（1 正常分享;2红包分享;3大赛分享） */
	private int popUpWindowType = 1;

	
	/**
	 * initViews must run before addListener, because addListener sets listeners on TextViews that
	 * initViews looks up.
	 */
	public SharePopupWindow(Context context) {
		this.myContext = context;
		// 初始化View
		initViews();
		// 设置监听器
		addListener();
	}

	/** 初始化XML中的View */
	private void initViews() {
		// Inflated with a null parent, so the layout params are set explicitly on the next lines.
		view = LayoutInflater.from(myContext).inflate(
				R.layout.layout_my_umen_share_dialog, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(lp);
		// 设置显示的图层
		setContentView(view);
		// 设置popwindow的显示模式
		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		// 设置动画
		setAnimationStyle(R.style.popwindow_anim_style);
		// 设置窗口背景颜色
		setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x88000000);
		setBackgroundDrawable(dw);

		weixinTextView = (TextView)view.findViewById(R.id.textView_weixin);
		pyqTextView = (TextView)view.findViewById(R.id.textView_peng_you_quan);
		xinLangTextView = (TextView)view.findViewById(R.id.textView_xinlang);
		kongJianTextView = (TextView)view.findViewById(R.id.textView_qq_kongjian);
		douBanTextView = (TextView)view.findViewById(R.id.textView_douban);
		TextView quxiaoTextView = 
				(TextView) view.findViewById(R.id.textView_quxiao);
		// The cancel button calls the overridden dismiss, so closing this way also unregisters the
		// share listener.
		quxiaoTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Runs on each construction and registers snsPostListener with the service; dismiss undoes
		// the registration.
		initData();

	}

	/** 初始化分享信息 */
	public void initData() {
		// Limits the service config to the five platforms that have a button in this popup.
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,
				SHARE_MEDIA.QZONE, SHARE_MEDIA.DOUBAN);
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.registerListener(snsPostListener);
	}

	/**
	 * Must be called before any share button is clicked; onClick reads these fields when it builds
	 * the content.
	 */
	public void setData(String shareContent, String shareVideoId,
			String shareImage, String shareUrl) {
		this.shareContent = shareContent;
		this.shareImage = shareImage;
		this.shareUrl = shareUrl;
		this.shareVideoId = shareVideoId;
	}

	/**
	 * Any value other than 2 or 3 makes onClick use the normal link, which includes the user id
	 * and platform number.
	 */
	public void setPopupWindowType(int type) {
		this.popUpWindowType = type;
	}

	/** 添加各个控件的监听器 */
	public void addListener() {
		weixinTextView.setOnClickListener(this);
		pyqTextView.setOnClickListener(this);
		xinLangTextView.setOnClickListener(this);
		kongJianTextView.setOnClickListener(this);
		douBanTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The five branches compare by identity against the looked-up views, so each click matches
		// at most one of them.
		if (v == weixinTextView) {
			type = 1;
			WeiXinShareContent weixinContent = new WeiXinShareContent();

			weixinContent.setShareContent(shareContent);
			// 设置title
			weixinContent.setTitle("来自言值的分享");
			// 设置分享内容跳转URL
			userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
			String shareUrl;
			// With mode 1, user "42", video "7" and type 1, the link is SHARE_URL + "42/7/1";
			// modes 2 and 3 append only the video id to their own base URLs.
			if(popUpWindowType == 2){
				shareUrl = NetWorkConfig.XUAN_YAO_URL + shareVideoId;
			}else if(popUpWindowType == 3){
				shareUrl = NetWorkConfig.SHARE_LEITAI_URL + shareVideoId;
			}else{
				shareUrl = NetWorkConfig.SHARE_URL
				+ userId + "/" + shareVideoId + "/" + type;
			}
			weixinContent.setTargetUrl(shareUrl);
			// 设置分享图片
			UMImage umImage ;
			// Mode 2 always uses the bundled red-packet icon; the other modes use the image passed
			// to setData.
			if(popUpWindowType == 2){
				 umImage = new UMImage(myContext, R.drawable.icon_hongbao);
			}else{
			 umImage = new UMImage(myContext, shareImage);
			}
			weixinContent.setShareImage(umImage);
			mController.setShareMedia(weixinContent);
			// snsPostListener receives onStart and onComplete for this post.
			mController.postShare(myContext, SHARE_MEDIA.WEIXIN, snsPostListener);
		}
		if (v == pyqTextView) {
			// Set before the link is built so the link and the later server report carry platform
			// number 2.
			type = 2;
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setShareContent(shareContent);
			// 设置朋友圈title
			circleMedia.setTitle("来自言值的分享");
			userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
			String shareUrl ;
			if(popUpWindowType == 2){
				shareUrl = NetWorkConfig.XUAN_YAO_URL + shareVideoId;
			}else if(popUpWindowType == 3){
				shareUrl = NetWorkConfig.SHARE_LEITAI_URL + shareVideoId;
			}else{
				shareUrl = NetWorkConfig.SHARE_URL
				+ userId + "/" + shareVideoId + "/" + type;
			}
			circleMedia.setTargetUrl(shareUrl);
			// 设置朋友圈分享的图片
			UMImage umImage ;
			if(popUpWindowType == 2){
				 umImage = new UMImage(myContext, R.drawable.icon_hongbao);
			}else{
			 umImage = new UMImage(myContext, shareImage);
			}
			circleMedia.setShareImage(umImage);
			mController.setShareMedia(circleMedia);
			mController.postShare(myContext, SHARE_MEDIA.WEIXIN_CIRCLE,
					snsPostListener);
		}
		// Unlike the WeChat and QZone branches, no target URL is set here; the link is appended to
		// the text at the content line below.
		if (v == xinLangTextView) {
			SinaShareContent sinaShareContent = new SinaShareContent();
			sinaShareContent.setTitle("来自言值的分享");// 设置标题
			type = 3;
			userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
			String shareUrl ;
			if(popUpWindowType == 2){
				shareUrl = NetWorkConfig.XUAN_YAO_URL + shareVideoId;
			}else if(popUpWindowType == 3){
				shareUrl = NetWorkConfig.SHARE_LEITAI_URL + shareVideoId;
			}else{
				shareUrl = NetWorkConfig.SHARE_URL
				+ userId + "/" + shareVideoId + "/" + type;
			}
			UMImage umImage ;
			if(popUpWindowType == 2){
				 umImage = new UMImage(myContext, R.drawable.icon_hongbao);
			}else{
			 umImage = new UMImage(myContext, shareImage);
			}
			sinaShareContent.setShareImage(umImage);// 设置分享图片
			
			
			sinaShareContent.setShareContent(shareContent+" "+shareUrl);// 设置分享内容
			sinaShareContent.setShareImage(umImage);
			
			mController.setShareMedia(sinaShareContent);
			mController.postShare(myContext, SHARE_MEDIA.SINA, snsPostListener);	
			}

		if (v == kongJianTextView) {
			type = 4;
			QZoneShareContent qzone = new QZoneShareContent();
			// 设置分享文字
			qzone.setShareContent(shareContent);
			qzone.setTitle("来自言值的分享");
			userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
			String shareUrl ;
			if(popUpWindowType == 2){
				shareUrl = NetWorkConfig.XUAN_YAO_URL + shareVideoId;
			}else if(popUpWindowType == 3){
				shareUrl = NetWorkConfig.SHARE_LEITAI_URL + shareVideoId;
			}else{
				shareUrl = NetWorkConfig.SHARE_URL
				+ userId + "/" + shareVideoId + "/" + type;
			}
			qzone.setTargetUrl(shareUrl);
			UMImage umImage ;
			if(popUpWindowType == 2){
				 umImage = new UMImage(myContext, R.drawable.icon_hongbao);
			}else{
			 umImage = new UMImage(myContext, shareImage);
			}
			// 设置分享图片
			qzone.setShareImage(umImage);
			mController.setShareMedia(qzone);
			mController.postShare(myContext, SHARE_MEDIA.QZONE, snsPostListener);
		}
		// Douban gets no media object; text and image are set directly on the service before
		// posting.
		if (v == douBanTextView) {
			type = 5;
			userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
			String shareUrl ;
			if(popUpWindowType == 2){
				shareUrl = NetWorkConfig.XUAN_YAO_URL + shareVideoId;
			}else if(popUpWindowType == 3){
				shareUrl = NetWorkConfig.SHARE_LEITAI_URL + shareVideoId;
			}else{
				shareUrl = NetWorkConfig.SHARE_URL
				+ userId + "/" + shareVideoId + "/" + type;
			}
			UMImage umImage ;
			if(popUpWindowType == 2){
				 umImage = new UMImage(myContext, R.drawable.icon_hongbao);
			}else{
			 umImage = new UMImage(myContext, shareImage);
			}
			// The link goes into the text as in the Sina branch, because no target URL is set for
			// Douban.
			mController.setShareContent(shareContent+" "+shareUrl);
			mController.setShareImage(umImage);
			mController.postShare(myContext, SHARE_MEDIA.DOUBAN,
					snsPostListener);
		}

	}

	/** 分享过程监听，开始时提示并上报，结束时提示结果并关闭窗口 */
	private SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener() {
		// Runs when the post begins, so the server report is sent before the platform result is
		// known.
		@Override
		public void onStart() {
			ToastAlone.showToast(myContext, "开始分享", Toast.LENGTH_SHORT);
			// 开始分享时向服务器报告
			shareSuccessToServer();
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,
				SocializeEntity entity) {
			// Only code 200 is shown as success; every other code shows the failure toast.
			if (200 == eCode) {
				ToastAlone.showToast(myContext, "分享成功", Toast.LENGTH_SHORT);
			} else {
				ToastAlone.showToast(myContext, "分享失败", Toast.LENGTH_SHORT);
			}
			// The popup closes after success and failure alike, which also unregisters this
			// listener through dismiss.
			SharePopupWindow.this.dismiss();
		}
	};

	/** 关闭时注销分享监听，共用的分享服务不再持有本窗口 */
	@Override
	public void dismiss() {
		// After the window closes, the listener is removed so the service stops calling back into
		// this popup.
		super.dismiss();
		mController.unregisterListener(snsPostListener);
	}

	/** 向服务器报告分享（有网络时） */
	public void shareSuccessToServer() {
		// Without a network the report is skipped and nothing is queued for later.
		if(Utils.getNetWorkStatus(myContext)==Contants.NETWORK_NONE){
			return ;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("platform", "android");
		params.put("appversion", Utils.getSofftVersion(myContext));
		// Video id comes from setData; userId and type hold the values written by the latest
		// button click.
		params.put("videoId", shareVideoId);
		params.put("userId", userId);
		params.put("shareType", type + "");
		try {
			RequestParams requestParams = new RequestParams("UTF-8");
			// serializeNulls keeps null entries as JSON nulls, so every key is always present in
			// the payload.
			String data = new GsonBuilder().serializeNulls().create()
					.toJson(params);
			// 加密后提交
			data = AesUtil.encrypt(data);
			requestParams.addBodyParameter("data", data);

			// A new client per call, using the app-wide timeout constant.
			HttpUtils httpUtils = new HttpUtils(Contants.TIME_OUT);
			// 设置当前请求的缓存过期时间
			httpUtils.configCurrentHttpCacheExpiry(10);
			httpUtils.send(HttpRequest.HttpMethod.POST,
					NetWorkConfig.SHEARE_SUCCESS_SERVER, requestParams,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException exception,
								String msg) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

						}

					});

		} catch (Exception e) {
			// Errors from serializing, encrypting or starting the request are printed and
			// swallowed, so the share itself continues.
			e.printStackTrace();
		}
	}

}
