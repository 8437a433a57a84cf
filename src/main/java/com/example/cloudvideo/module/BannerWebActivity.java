/*
 * Shows a web page whose address arrives as the "uri" intent extra, in a WebView with JavaScript
 * and zoom enabled. initViews reads the extra and sets up the view. initData loads the address, or
 * shows an error toast when it is missing. addLisenter attaches a client that shows a toast when a
 * page fails to load. The back key steps back through the WebView's history before it closes the
 * activity.
 */
package com.example.cloudvideo.module;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.TitleBarManager;
import com.example.cloudvideo.util.ToastAlone;

public class BannerWebActivity extends BaseActivity {
	private WebView webview_banner;
	private String uri = null;
	private ProgressDialog progressDialog;
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void initViews() {
		// Without extras, uri stays null, which initData then reports as an address error.
		if(getIntent().getExtras()!=null){
			uri=getIntent().getExtras().getString("uri");
		}
		setContentView(R.layout.activity_banner_web);
		new TitleBarManager(this, "用户协议", true, false);
		webview_banner = (WebView) findViewById(R.id.webview_banner);
		webview_banner.getSettings().setJavaScriptEnabled( true);
		webview_banner.getSettings().setBuiltInZoomControls( true);
		webview_banner.getSettings().setUseWideViewPort(true);
		webview_banner.getSettings().setSupportZoom(true);
		if (!TextUtils.isEmpty(uri) && !URLUtil.isNetworkUrl(uri)) {
			webview_banner.getSettings().setTextSize(WebSettings.TextSize.LARGER);
		}
		webview_banner.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview_banner.getSettings().setLoadWithOverviewMode(true);
	}
	
	@Override
	public void initData() {
		// Relies on initViews having set webview_banner; a null or empty uri is never loaded.
		if(!TextUtils.isEmpty(uri)){
			webview_banner.loadUrl(uri);
		}else{
			ToastAlone.showToast(this, "请求地址错误!", Toast.LENGTH_SHORT);
		}
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 以下是对回退按钮的事件操作，如果不做操作，webView不能保持用户点击的链接前进后退	
		if((keyCode==KeyEvent.KEYCODE_BACK) && webview_banner.canGoBack()){
			webview_banner.goBack();
			return true;
		}else if(keyCode==KeyEvent.KEYCODE_BACK){
			//否则退出本页面
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void addLisenter() {
		webview_banner.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				isFinishing();
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				ToastAlone.showToast(BannerWebActivity.this, "网络加载失败,请检查网络连接", Toast.LENGTH_SHORT);
			}
		});
	}
}
