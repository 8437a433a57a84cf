/*
 * Shows the about screen with three entries: feedback and rating, which open other activities, and
 * an update check. The activity is its own click listener, and onClick dispatches by comparing the
 * clicked view with the stored fields. The update check posts the platform and app version as an
 * encrypted "data" field. A response code of "0" with a message and URL opens an upgrade dialog,
 * "2" means the app is already current, and any other outcome shows the server's msg or a generic
 * failure toast. progressDialog is created when the request starts and closed by whichever
 * callback ends it.
 */
package com.example.cloudvideo.module.left;

import com.example.cloudvideo.network.NetWorkConfig;
import com.example.cloudvideo.contants.Contants;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cloudvideo.BaseActivity;
import com.example.cloudvideo.R;
import com.example.cloudvideo.TitleBarManager;
import com.example.cloudvideo.network.AesUtil;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们
 */
public class GuanYuActivity extends BaseActivity {

    private TextView yiJianTextView, pingFenTextView;//意见反馈,给个评分
    private Button updateSoftButton;
    /**
     * Set in updateSofftVersion and cancelled in the request callbacks and in the catch block, so
     * it must be assigned before any of them can run.
     */
    private ProgressDialog progressDialog;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_guanyu);
        new TitleBarManager(this, "关于我们", true, false);
        yiJianTextView = (TextView) findViewById(R.id.textView_yijian_fankui);
        pingFenTextView = (TextView) findViewById(R.id.textView_qu_pingfen);
        updateSoftButton = (Button) findViewById(R.id.button_update_version);
    }

    @Override
    public void initData() {

    }

    @Override
    public void addLisenter() {
        yiJianTextView.setOnClickListener(this);
        pingFenTextView.setOnClickListener(this);
        updateSoftButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Separate if statements, not else-if; only one can match, since the views are distinct
        // objects.
        if (v == yiJianTextView) {//意见反馈
            startActivity(new Intent(this, YiJianFanKuiActivity.class));
        }
        if (v == pingFenTextView) {//给个评分
            startActivity(new Intent(this, PingFenActivity.class));
        }
        if (v == updateSoftButton) {//检查更新
            updateSofftVersion();
        }
    }

    /**
     * 打开application market
     */
    public void openMarket() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastAlone.showToast(this, "没有找到你手机上的应用市场", Toast.LENGTH_LONG);
        }
    }

    /**
     * 检查软件更新
     */
    public void updateSofftVersion() {
        // With no network, no dialog is shown and no request is made.
        if (Utils.getNetWorkStatus(getApplicationContext()) == Contants.NETWORK_NONE) {
            ToastAlone.showToast(this, "无网络链接", Toast.LENGTH_LONG);
        } else {
            progressDialog = ProgressDialog.show(this, "稍后", "正在检查更新，请稍后...");
            progressDialog.show();
            Map<String, String> params = new HashMap<String, String>();
            params.put("platform", "android");
            params.put("appversion", Utils.getSofftVersion(this));
            try {
                final RequestParams requestParams = new RequestParams("UTF-8");
                // serializeNulls keeps a null app version in the JSON as null instead of dropping
                // the key.
                String dataString = new GsonBuilder().serializeNulls().create().toJson(params);
                // The server receives only the encrypted JSON, under the single form field "data".
                requestParams.addBodyParameter("data", AesUtil.encrypt(dataString));
                HttpUtils httpUtils = new HttpUtils(Contants.TIME_OUT);
                httpUtils.configCurrentHttpCacheExpiry(10 * 1);// 设置缓存过期时间
                httpUtils.send(HttpRequest.HttpMethod.POST, NetWorkConfig.UPDATE_SOFTWARE_URL, requestParams, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String str) {
                        progressDialog.cancel();
                        ToastAlone.showToast(GuanYuActivity.this, "请求失败", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The dialog is cancelled first, so it closes whatever the response turns
                        // out to be.
                        progressDialog.cancel();
                        if (responseInfo != null) {
                            String json = responseInfo.result;
                            if (json != null && !TextUtils.isEmpty(json.trim())) {
                                LogUtils.e("json-->" + json);
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    if (jsonObject != null) {
                                        // optString returns "" for a missing key, never null. A
                                        // response without "code" therefore matches neither "0"
                                        // nor "2" and falls through to the msg check.
                                        String code = jsonObject.optString("code");
                                        String msg = jsonObject.optString("msg");
                                        String result = jsonObject.optString("result");
                                        if (code != null && "0".equals(code.trim())) {
                                            // If "result" is missing, optString gave "", and new
                                            // JSONObject("") throws a JSONException. The catch
                                            // below then shows the failure toast.
                                            JSONObject resultObject = new JSONObject(result);
                                            if (resultObject != null) {
                                                String msgUp = resultObject.optString("message");
                                                final String url = resultObject.optString("url");
                                                // The upgrade dialog is shown only when both the
                                                // message and the download URL are non-blank.
                                                if (msgUp != null && url != null && !TextUtils.isEmpty(msgUp.trim()) && !TextUtils.isEmpty(url.trim())) {
                                                    showUpDiaLog(msgUp, url);//弹出框
                                                } else {
                                                    ToastAlone.showToast(GuanYuActivity.this, "请求失败", Toast.LENGTH_LONG);
                                                }
                                            } else {
                                                ToastAlone.showToast(GuanYuActivity.this, "请求失败", Toast.LENGTH_LONG);
                                            }
                                        } else if (code != null && "2".equals(code.trim())) {
                                            ToastAlone.showToast(GuanYuActivity.this, "您已经是最新版本，不需要升级！", Toast.LENGTH_LONG);
                                        } else if (msg != null && !TextUtils.isEmpty(msg.trim())) {
                                            ToastAlone.showToast(GuanYuActivity.this, msg, Toast.LENGTH_LONG);
                                        } else {
                                            ToastAlone.showToast(GuanYuActivity.this, "请求失败", Toast.LENGTH_LONG);
                                        }
                                    } else {
                                        ToastAlone.showToast(GuanYuActivity.this, "请求失败", Toast.LENGTH_LONG);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastAlone.showToast(GuanYuActivity.this, "请求失败", Toast.LENGTH_LONG);
                                }
                            } else {
                                ToastAlone.showToast(GuanYuActivity.this, "请求失败", Toast.LENGTH_LONG);
                            }
                        } else {
                            ToastAlone.showToast(GuanYuActivity.this, "请求失败", Toast.LENGTH_LONG);
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.cancel();
                ToastAlone.showToast(this, "请求失败", Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * 升级Dialog
     */
    public void showUpDiaLog(String msgUp, final String url) {
        // The message is rendered as HTML. The positive button opens the URL with ACTION_VIEW, and
        // the negative button only closes the dialog.
        AlertDialog myDialog = new AlertDialog.Builder(this)
                .setTitle("升级提示")
                .setMessage(Html.fromHtml(msgUp))
                .setPositiveButton("马上升级", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse(url);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    }

                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        // The window type has to be set before show() for it to apply to this dialog.
        myDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        myDialog.show();
    }
}
