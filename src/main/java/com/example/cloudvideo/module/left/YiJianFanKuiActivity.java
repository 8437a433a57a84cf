/*
 * Collects user feedback and an optional contact detail and posts them to the server. initData
 * reads the stored login id, which may be null. On save, the feedback must be non-blank and the
 * network available. A map of platform, app version, optional userId, device uuid, content and
 * contact is then serialized to JSON, encrypted and posted as the "data" field. A response code of
 * "0" clears the feedback box; otherwise the server's msg or a generic failure is shown.
 */
package com.example.cloudvideo.module.left;

import com.example.cloudvideo.network.NetWorkConfig;
import com.example.cloudvideo.contants.Contants;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cloudvideo.BaseActivity;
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
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class YiJianFanKuiActivity extends BaseActivity {

    private ImageButton backButton;//返回
    private EditText yiJianEdit;//意见反馈内容
    private EditText lianXiEdit;//联系方式
    private TextView baoCunTextView;//保存
    private ProgressDialog progressDialog;
    /**
     * requestParams and httpUtils are recreated on every submit, so these fields hold only the
     * latest request.
     */
    private RequestParams requestParams;
    private HttpUtils httpUtils;
    /**
     * Stays null when no login id is stored, and the userId key is then left out of the request.
     */
    private String userId = null;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_yijian_fankui);
        backButton = (ImageButton) findViewById(R.id.imbutton_back);
        yiJianEdit = (EditText) findViewById(R.id.editText_yijian);
        lianXiEdit = (EditText) findViewById(R.id.editText_yijian_lianxi);
        baoCunTextView = (TextView) findViewById(R.id.textView_baocun);
    }

    @Override
    public void initData() {
        // Read once in initData, so a login made after this screen opens is not picked up until it
        // is recreated.
        userId = SPUtils.getInstance(this).getData("LOGIN_USER", null);//获取userId
    }

    @Override
    public void addLisenter() {
        backButton.setOnClickListener(this);
        baoCunTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Separate ifs; a click can match at most one of the two views.
        if (v == backButton) {//返回
            this.finish();
        }
        if (v == baoCunTextView) {//保存
            yiJianToServer();
        }
    }

    /**
     * 意见反馈上传到服务器
     */
    public void yiJianToServer() {
        if (Utils.getNetWorkStatus(this) == Contants.NETWORK_NONE) {
            ToastAlone.showToast(this, "无网络链接", Toast.LENGTH_LONG);
        } else if (yiJianEdit.getText() == null) {
            ToastAlone.showToast(this, "请输入您对言值的意见或者建议", Toast.LENGTH_LONG);
        } else {
            String yiJian = yiJianEdit.getText().toString();
            // A value of only spaces trims to empty and is rejected here, before any dialog or
            // request.
            if (yiJian == null || TextUtils.isEmpty(yiJian.trim())) {
                ToastAlone.showToast(this, "请输入您对言值的意见或者建议", Toast.LENGTH_LONG);
            } else {
                progressDialog = ProgressDialog.show(this, "稍后", "正在提交意见信息,请稍后...");
                progressDialog.show();
                Map<String, String> params = new HashMap<String, String>();
                params.put("platform", "android");
                params.put("appversion", Utils.getSofftVersion(this));
                // A blank userId leaves the key out of the map entirely, rather than sending it
                // empty or null.
                if (userId != null && !TextUtils.isEmpty(userId.trim())) {
                    params.put("userId", userId);
                }
                params.put("uuid", Utils.getDeviceId(this));
                // The feedback is sent as typed; only the blank check above used the trimmed text.
                params.put("content", yiJian);
                // The contact field is optional: blank input is sent as "", anything else is
                // trimmed.
                if (lianXiEdit.getText() == null || lianXiEdit.getText().toString() == null || TextUtils.isEmpty(lianXiEdit.getText().toString().trim())) {
                    params.put("concater", "");
                } else {
                    params.put("concater", lianXiEdit.getText().toString().trim());
                }

                try {
                    requestParams = new RequestParams("UTF-8");
                    // serializeNulls keeps a null uuid or app version in the JSON as null instead
                    // of dropping the key.
                    String dataString = new GsonBuilder().serializeNulls().create().toJson(params);
                    requestParams.addBodyParameter("data", AesUtil.encrypt(dataString));

                    // The timeout comes from Contants.TIME_OUT.
                    httpUtils = new HttpUtils(Contants.TIME_OUT);
                    httpUtils.configCurrentHttpCacheExpiry(10);// 设置缓存过期时间
                    httpUtils.send(HttpRequest.HttpMethod.POST, NetWorkConfig.YIJIAN_FANKUI_SERVER, requestParams,
                            new RequestCallBack<String>() {

                                @Override
                                public void onFailure(HttpException error, String str) {
                                    progressDialog.cancel();
                                    ToastAlone.showToast(YiJianFanKuiActivity.this, "请求失败", Toast.LENGTH_LONG);
                                }

                                @Override
                                public void onSuccess(
                                        ResponseInfo<String> responseInfo) {
                                    // The dialog is cancelled before the response is checked, so
                                    // it closes on every outcome.
                                    progressDialog.cancel();
                                    if (responseInfo != null) {
                                        String json = responseInfo.result;
                                        LogUtils.e("json-->" + json);
                                        if (json != null
                                                && !TextUtils.isEmpty(json
                                                .trim())) {
                                            try {
                                                // Malformed JSON throws here and reaches the catch
                                                // below, which shows the generic failure toast.
                                                JSONObject jsonObject = new JSONObject(
                                                        json);
                                                String code = jsonObject
                                                        .optString("code");
                                                String msg = jsonObject
                                                        .optString("msg");
                                                jsonObject
                                                        .optString("result");
                                                // optString gives "" for a missing code, so such a
                                                // response goes to the msg or generic branch.
                                                if (code != null
                                                        && "0".equals(code
                                                        .trim())) {
                                                    ToastAlone.showToast(YiJianFanKuiActivity.this, "提交成功，谢谢您的支持！", Toast.LENGTH_LONG);
                                                    // Only the feedback box is cleared; the contact
                                                    // field keeps its text for the next submission.
                                                    yiJianEdit.setText("");
                                                } else if (msg != null
                                                        && !TextUtils.isEmpty(msg.trim())) {
                                                    ToastAlone.showToast(YiJianFanKuiActivity.this, msg, Toast.LENGTH_LONG);
                                                } else {
                                                    ToastAlone.showToast(YiJianFanKuiActivity.this, "请求失败", Toast.LENGTH_LONG);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                ToastAlone.showToast(YiJianFanKuiActivity.this, "请求失败", Toast.LENGTH_LONG);
                                            }
                                        } else {
                                            ToastAlone.showToast(YiJianFanKuiActivity.this, "请求失败", Toast.LENGTH_LONG);
                                        }
                                    } else {
                                        ToastAlone.showToast(YiJianFanKuiActivity.this, "请求失败", Toast.LENGTH_LONG);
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
    }
}
