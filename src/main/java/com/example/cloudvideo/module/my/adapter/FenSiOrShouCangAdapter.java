/*
 * Backs a list of user rows (avatar, nickname, remark and a follow button) and lets the user
 * follow or unfollow each listed user through the server. getView binds each row through a
 * ViewHodel and then calls addListener, whose click handlers read the row position back from the
 * view tag. Tapping the avatar opens UserInfoActivity for that id. Tapping the button sends a
 * follow request, asks for confirmation before an unfollow, or opens LoginActivity when no login
 * id is stored. Both requests send an encrypted JSON parameter map. On success they update the
 * bean's focus flag and the button image, and post a FenSiOrGuanZhuBean on EventBus.
 */
package com.example.cloudvideo.module.my.adapter;

import com.example.cloudvideo.network.NetWorkConfig;
import com.example.cloudvideo.contants.Contants;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.FenSiOrGuanZhuJsonBean.FenSiOrGuanZhuBean;
import com.example.cloudvideo.bean.SquareMoreInfoBean.UserInfo;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.module.my.activity.UserInfoActivity;
import com.example.cloudvideo.network.AesUtil;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.CircleImageView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 粉丝和收藏adapter
 */
public class FenSiOrShouCangAdapter extends BaseAdapter {

	/**
	 * When true, a successful unfollow also posts an event bean, and for any queryType other than
	 * 1 it removes the row; follow events are posted whatever this flag holds.
	 */
	private boolean isGuanZhuClick = false;
	/**
	 * Only the value 1 is tested, so any other value takes the second branch in both request
	 * callbacks.
	 */
	private int queryType = 1;// 1查询粉丝,2查询关注

	private RequestParams requestParams;
	private HttpUtils httpUtils;
	/**
	 * A new dialog is created on every request, and the callbacks cancel whatever dialog this
	 * field holds when they run.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Held by reference and changed in place (focus flags are set and unfollowed rows removed), so
	 * the caller's list sees the same changes.
	 */
	private List<FenSiOrGuanZhuBean> listBeans;
	private Context myContext;

	// 头像
	private DisplayImageOptions headDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.ARGB_8888)
			.showImageOnLoading(R.drawable.icon_lef_head_moren) // 加载图片时的图片
			.showImageOnFail(R.drawable.icon_lef_head_moren) // 加载失败图片
			.showImageForEmptyUri(R.drawable.icon_lef_head_moren) // 网址为空时的图片
			.resetViewBeforeLoading(true).build();

	/**
	 * Login id read from SPUtils under LOGIN_USER, or null when absent. It is read again on each
	 * button click and request, so getView uses the value from the latest read.
	 */
	private String userId;

	public FenSiOrShouCangAdapter(Context context, List<FenSiOrGuanZhuBean> list, boolean isClick, int queryType) {
		myContext = context;
		listBeans = list;
		this.isGuanZhuClick = isClick;
		this.queryType = queryType;

		userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
	}

	@Override
	public int getCount() {
		return listBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return listBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodel viewHodel;
		// A row is inflated only when none is recycled; a recycled row's ViewHodel comes back from
		// its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(myContext).inflate(R.layout.layout_fensi_or_guanzhu_item, parent, false);
			viewHodel = new ViewHodel(convertView);
			convertView.setTag(viewHodel);
		} else {
			viewHodel = (ViewHodel) convertView.getTag();
		}
		FenSiOrGuanZhuBean bean = listBeans.get(position);
		// 头像
		ImageLoader.getInstance().displayImage(bean.getImg(), viewHodel.headImageView, headDisplayImageOptions);
		// 用户名字
		viewHodel.userNameTextView.setText(bean.getNickName());
		// 签名
		viewHodel.qianMingTextView.setText(bean.getRemark());

		// With a login, the viewer's own row hides the button. For example, stored id "42" and
		// bean id 42 make it INVISIBLE, which keeps its space in the layout. Other rows, and every
		// row when logged out, show the followed or unfollowed image according to isFocus.
		if (userId != null && !TextUtils.isEmpty(userId)) {// 用户登录
			if (bean.getId() != 0 && bean.getId() == Integer.valueOf(userId)) {
				viewHodel.guanZhuButton.setVisibility(ImageButton.INVISIBLE);
			} else {
				// VISIBLE is set again because a recycled row may have been hidden as the viewer's
				// own row.
				viewHodel.guanZhuButton.setVisibility(ImageButton.VISIBLE);
				if (bean.isFocus()) {
					viewHodel.guanZhuButton.setImageResource(R.drawable.icon_yi_guanzhu_button);
				} else {
					viewHodel.guanZhuButton.setImageResource(R.drawable.icon_guanzhu_button);
				}
			}
		} else {
			viewHodel.guanZhuButton.setVisibility(ImageButton.VISIBLE);
			if (bean.isFocus()) {
				viewHodel.guanZhuButton.setImageResource(R.drawable.icon_yi_guanzhu_button);
			} else {
				viewHodel.guanZhuButton.setImageResource(R.drawable.icon_guanzhu_button);
			}
		}

		// Listeners are reattached on each bind so that they carry this row's position and holder.
		addListener(position, viewHodel);

		return convertView;
	}

	private void addListener(int position, ViewHodel viewHodel) {
		// 头像点击
		viewHodel.headImageView.setTag(position);
		// The position stored as the tag is read back when the click happens.
		viewHodel.headImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				int ps = Integer.valueOf(view.getTag().toString());
				// Only the id is copied into a new UserInfo before the profile screen opens.
				if (listBeans.get(ps) != null) {
					UserInfo userInfo = new UserInfo();
					userInfo.setId(listBeans.get(ps).getId());
					myContext.startActivity(
							new Intent(myContext, UserInfoActivity.class).putExtra("userInfo", userInfo));
				}
			}
		});
		// 关注按钮
		viewHodel.guanZhuButton.setTag(position);
		viewHodel.guanZhuButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				int ps = Integer.valueOf(view.getTag().toString());
				// The login id is read again here, so a login made after the row was bound takes
				// effect without rebinding.
				userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
				if (userId != null && !TextUtils.isEmpty(userId.trim())) {
					// 执行关注的动作
					if (listBeans.get(ps).isFocus()) {// 由于是关注的状态所以执行的是取消的关注的操作
						// A followed row goes through a confirmation dialog before the unfollow
						// request; an unfollowed row sends the follow request at once.
						showSureDialog(ps, viewHodel);
					} else {
						// 关注连接服务器
						guanZhuToServer(ps, viewHodel);
					}
				} else {
					// Without a stored id nothing is sent, and the login screen opens instead.
					myContext.startActivity(new Intent(myContext, LoginActivity.class));
				}
			}
		});
	}

	/**
	 * Shows a confirm/cancel dialog naming the user. Only the positive button calls
	 * quXiaoGuanZhuToServer; the negative button just closes the dialog.
	 */
	public void showSureDialog(final int position, final ViewHodel viewHodel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
		builder.setTitle("提示");
		builder.setMessage("确认要取消关注“" + listBeans.get(position).getNickName() + "”");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 取消关注，连接服务器
				quXiaoGuanZhuToServer(position, viewHodel);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	/**
	 * 取消关注 请求方式： Post 请求参数： data
	 */
	private void quXiaoGuanZhuToServer(final int position, final ViewHodel viewHodel) {
		// 判断网络状态
		if (Contants.NETWORK_NONE == Utils.getNetWorkStatus(myContext)) {
			// With no network only a toast appears; no dialog opens and nothing is sent.
			ToastAlone.showToast(myContext, "无网络链接", Toast.LENGTH_LONG);
		} else {
			// The dialog stays up until a callback or the catch block below cancels it.
			progressDialog = ProgressDialog.show(myContext, "稍后", "正在取消关注,请稍后...");
			progressDialog.show();

			// 加密
			Map<String, String> params = new HashMap<String, String>();
			params.put("platform", "android");
			params.put("appversion", Utils.getSofftVersion(myContext));
			// userId is added only when a non-empty id is stored; focusId is the id of the target
			// row.
			userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId.trim())) {
				params.put("userId", userId);
			}
			params.put("focusId", listBeans.get(position).getId() + "");

			try {
				requestParams = new RequestParams("UTF-8");
				// The map becomes JSON with nulls kept, is encrypted with AesUtil, and is sent as
				// the single POST field data.
				Gson gson = new GsonBuilder().serializeNulls().create();
				String daString = gson.toJson(params);
				requestParams.addBodyParameter("data", AesUtil.encrypt(daString));
				// 请求服务器
				httpUtils = new HttpUtils(Contants.TIME_OUT);
				// The callbacks run after the request finishes and use the position and viewHodel
				// captured at the click.
				httpUtils.configCurrentHttpCacheExpiry(10).send(HttpRequest.HttpMethod.POST,
						NetWorkConfig.QUXIAO_GUANZHU_SERVER, requestParams,
						new RequestCallBack<String>() {
					// 请求失败
					@Override
					public void onFailure(HttpException exception, String err) {
						progressDialog.cancel();
						ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
					}

					// 请求成功
					/**
					 * code = 0;成功
					 */
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						progressDialog.cancel();
						if (response != null) {
							String json = response.result;
							LogUtils.e("json-->" + json);
							// A null response, an empty body or unparsable JSON each end with the
							// generic failure toast.
							if (json != null && !TextUtils.isEmpty(json.trim())) {// 判断获取内容
								try {
									JSONObject jsonObject = new JSONObject(json);
									// optString returns an empty string for a missing key, so a
									// reply without code is treated as a failure and its msg, if
									// any, is shown.
									String code = jsonObject.optString("code");
									String msg = jsonObject.optString("msg");
									jsonObject.optString("result");
									// Success means code equals "0" after trimming; for example, "
									// 0 " passes.
									if (code != null && "0".equals(code.trim())) {
										ToastAlone.showToast(myContext, "取消成功", Toast.LENGTH_LONG);
										// The bean's flag is changed first so that a later rebind
										// shows the unfollowed image.
										listBeans.get(position).setFocus(false);
										// The event bean copies badge, gender and nickname, and
										// sets img to jianshao. Its remark follows queryType: for
										// example, queryType 2 gives guanzhu and also removes the
										// row and refreshes the list before the bean is posted.
										if (isGuanZhuClick) {
											FenSiOrGuanZhuBean bean = new FenSiOrGuanZhuBean();
											bean.setBadge(listBeans.get(position).getBadge());
											bean.setFocus(false);
											bean.setGender(listBeans.get(position).getGender());
											bean.setImg("jianshao");
											bean.setNickName(listBeans.get(position).getNickName());

											if (1 == queryType) {// 粉丝
												bean.setRemark("fensi");
											} else {// 关注
												bean.setRemark("guanzhu");
												listBeans.remove(position);
												notifyDataSetChanged();
											}
											EventBus.getDefault().post(bean);
										}
										viewHodel.guanZhuButton.setImageResource(R.drawable.icon_guanzhu_button);
									} else if (msg != null && !TextUtils.isEmpty(msg.trim())) {
										ToastAlone.showToast(myContext, msg, Toast.LENGTH_LONG);
									} else {
										ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
									}
								} catch (Exception e) {
									e.printStackTrace();
									ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
								}
							} else {
								ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
							}
						} else {
							ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				// This is also reached when encryption or building the request throws, and it
				// closes the dialog opened above.
				progressDialog.cancel();
				ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
			}
		}
	}

	/**
	 * 关注服务器 请求方式： Post 请求参数： data
	 */
	public void guanZhuToServer(final int position, final ViewHodel viewHodel) {
		// 判断网络状态
		if (Contants.NETWORK_NONE == Utils.getNetWorkStatus(myContext)) {
			ToastAlone.showToast(myContext, "无网络链接", Toast.LENGTH_LONG);
		} else {
			// Follows the same request flow as the unfollow path, but sends to ADD_GUANZHU_SERVER.
			progressDialog = ProgressDialog.show(myContext, "稍后", "正在关注,请稍后...");
			progressDialog.show();

			// 加密
			Map<String, String> params = new HashMap<String, String>();
			params.put("platform", "android");
			params.put("appversion", Utils.getSofftVersion(myContext));
			userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId.trim())) {
				params.put("userId", userId);
			}
			params.put("focusId", listBeans.get(position).getId() + "");

			try {
				requestParams = new RequestParams("UTF-8");
				Gson gson = new GsonBuilder().serializeNulls().create();
				String daString = gson.toJson(params);
				requestParams.addBodyParameter("data", AesUtil.encrypt(daString));
				// 请求服务器
				httpUtils = new HttpUtils(Contants.TIME_OUT);
				httpUtils.configCurrentHttpCacheExpiry(10).send(HttpRequest.HttpMethod.POST,
						NetWorkConfig.ADD_GUANZHU_SERVER, requestParams,
						new RequestCallBack<String>() {
					// 请求失败
					@Override
					public void onFailure(HttpException exception, String err) {
						progressDialog.cancel();
						ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
					}

					// 请求成功
					/**
					 * code = 0;成功
					 */
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						progressDialog.cancel();
						if (response != null) {
							String json = response.result;
							LogUtils.e("json-->" + json);
							if (json != null && !TextUtils.isEmpty(json.trim())) {// 判断获取内容
								try {
									JSONObject jsonObject = new JSONObject(json);
									String code = jsonObject.optString("code");
									String msg = jsonObject.optString("msg");
									jsonObject.optString("result");
									if (code != null && "0".equals(code.trim())) {
										ToastAlone.showToast(myContext, "关注成功", Toast.LENGTH_LONG);
										// Unlike the unfollow path, the event is posted whatever
										// isGuanZhuClick holds and the row is never removed. The
										// bean carries only focus true, a remark chosen by
										// queryType and img zhengjia.
										listBeans.get(position).setFocus(true);
										viewHodel.guanZhuButton.setImageResource(R.drawable.icon_yi_guanzhu_button);
										FenSiOrGuanZhuBean bean = new FenSiOrGuanZhuBean();
										bean.setFocus(true);
										bean.setRemark(1 == queryType ? "fensi" : "guanzhu");// 粉丝 关注
										bean.setImg("zhengjia");
										EventBus.getDefault().post(bean);
									} else if (msg != null && !TextUtils.isEmpty(msg.trim())) {
										ToastAlone.showToast(myContext, msg, Toast.LENGTH_LONG);
									} else {
										ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
									}
								} catch (Exception e) {
									e.printStackTrace();
									ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
								}
							} else {
								ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
							}
						} else {
							ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				progressDialog.cancel();
				ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
			}
		}
	}

	/**
	 * Holds the four row views, looked up once per inflated row and kept in the row's tag for
	 * reuse.
	 */
	public class ViewHodel {
		CircleImageView headImageView;
		TextView userNameTextView;
		TextView qianMingTextView;
		ImageButton guanZhuButton;

		public ViewHodel(View view) {
			headImageView = (CircleImageView) view.findViewById(R.id.cImageView_head);
			userNameTextView = (TextView) view.findViewById(R.id.textView_userName);
			qianMingTextView = (TextView) view.findViewById(R.id.textView_qianming);
			guanZhuButton = (ImageButton) view.findViewById(R.id.imButton_guanzhu);
		}
	}
}
