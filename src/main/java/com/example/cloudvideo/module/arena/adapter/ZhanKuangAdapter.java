/*
 * Shows a list of video entries as rows with an avatar, a cover image, a nickname, a relative
 * time, praise and hate counts, and a rank label. It also lets a logged-in user toggle a row's
 * praise or hate state against a server. A click on the zan or pei view first checks isFinish,
 * then the stored login id. It then chooses one of four request methods by the bean's current
 * isPraise or isHate flag. Each method posts AES-encrypted JSON and, when the reply code is "0",
 * updates both the bean and the row's views in place. setDianZanNumber and setPeiNumber let
 * outside code overwrite a row's counts and redraw the list.
 */
package com.example.cloudvideo.module.arena.adapter;

import com.example.cloudvideo.network.NetWorkConfig;
import com.example.cloudvideo.contants.Contants;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.bean.ZhanKuangDianZanBean;
import com.example.cloudvideo.bean.ZhanKuangJsonBean;
import com.example.cloudvideo.bean.ZhangKuangPeiBean;
import com.example.cloudvideo.module.login.LoginActivity;
import com.example.cloudvideo.module.my.activity.UserInfoActivity;
import com.example.cloudvideo.network.AesUtil;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.ToastAlone;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.CircleImageView;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Adapter over a list that it holds by reference, not as a copy, so changes made by the request
 * callbacks are seen by the caller's list and the other way round.
 */
public class ZhanKuangAdapter extends BaseAdapter {

	private Context myContext;
	List<ZhanKuangJsonBean.ZhangKuangInfoBean> listZhangKuangs;

	/**
	 * Cover-image options: the same placeholder is shown while loading, on failure and for an
	 * empty URI, and resetViewBeforeLoading clears a recycled ImageView so a previous row's cover
	 * does not linger.
	 */
	private DisplayImageOptions videoDisplayImageOptions = new DisplayImageOptions.Builder()
	.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.ARGB_8888)
			.showImageOnLoading(R.drawable.icon_square_moren)// 设置加载时的图片
			.showImageOnFail(R.drawable.icon_square_moren) // 设置加载失败的图片
			.showImageForEmptyUri(R.drawable.icon_square_moren).resetViewBeforeLoading(true)
			.build();
	/**
	 * Avatar options, built the same way as the cover options but with the head placeholder
	 * drawable.
	 */
	private DisplayImageOptions  displayImageOptions = new DisplayImageOptions.Builder()
	.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.ARGB_8888)
			.showImageOnLoading(R.drawable.icon_reqiwang_head_moren)// 设置加载时的图片
			.showImageOnFail(R.drawable.icon_reqiwang_head_moren) // 设置加载失败的图片
			.showImageForEmptyUri(R.drawable.icon_reqiwang_head_moren).resetViewBeforeLoading(true)
			.build();
	private ProgressDialog progressDialog;
	/**
	 * Replaced on every request, so after several quick clicks these fields only point at the
	 * latest request's objects; the callbacks never read them.
	 */
	private RequestParams requestParams;
	private HttpUtils httpUtils;
	/**
	 * Reloaded from the "LOGIN_USER" preference on every click and every request; null or empty is
	 * treated as not logged in.
	 */
	private String userId;
	/**
	 * The competition of this adapter's list. A value of -1 means no competition, and the field is
	 * then left out of requests.
	 */
	private int competitionId = -1;
	
    /**
     * Set once in the constructor; while true, every zan and pei click only shows a toast and no
     * request is sent.
     */
    private boolean isFinish;//擂台是否结束
	/**
	 * The list must be non-null, since getCount calls size() on it directly, and competitionId is
	 * passed on unchanged into every request's parameters.
	 */
	public ZhanKuangAdapter(Context context, List<ZhanKuangJsonBean.ZhangKuangInfoBean> lists,boolean isFinish,int competitionId) {
		myContext = context;
		listZhangKuangs = lists;
		this.isFinish = isFinish;
		this.competitionId = competitionId;

	}

	@Override
	public int getCount() {
		return listZhangKuangs.size();
	}

	@Override
	public Object getItem(int position) {
		return listZhangKuangs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Uses the view-holder pattern: a new row is inflated only when no convertView is given, and
	 * its holder is kept in the view's tag for reuse.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodel viewhodel = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(myContext).inflate(R.layout.layout_zhankuang_item, parent, false);
			viewhodel = new ViewHodel(convertView);
			convertView.setTag(viewhodel);
		} else {
			viewhodel = (ViewHodel) convertView.getTag();
		}
		// Every field is rewritten on each bind, including the selected states and an empty rank
		// text, because a recycled row still shows the values of the entry it last displayed.
		ZhanKuangJsonBean.ZhangKuangInfoBean bean = listZhangKuangs.get(position);
		ImageLoader.getInstance().displayImage(bean.getUserImg(), viewhodel.headImageView, displayImageOptions);
		ImageLoader.getInstance().displayImage(bean.getVideoImg(), viewhodel.fengMianImageView, videoDisplayImageOptions);
		viewhodel.userNameTextView.setText(bean.getNickName() + "");
		viewhodel.timeTextView.setText(Utils.dateAndNowDateChanBie(bean.getCreateTime()));
		viewhodel.zanTextView.setText(bean.getPraiseNum()+"");
		// The selected state mirrors the bean's flag, which lets the row's drawables mark a praise
		// already given.
		if (bean.isPraise()) {
			viewhodel.zanTextView.setSelected(true);
		} else {
			viewhodel.zanTextView.setSelected(false);
		}
		viewhodel.peiTextView.setText(bean.getHatesNum()+"");
		if (bean.isHate()) {
			viewhodel.peiTextView.setSelected(true);
		} else {
			viewhodel.peiTextView.setSelected(false);
		}
		// A positive rank such as 3 is shown as "Top3"; a rank of 0 or below gives an empty label
		// so a reused row drops its old rank.
		if (bean.getRank() > 0) {
			viewhodel.mingCiTextView.setText("Top"+bean.getRank());
		}else{
			viewhodel.mingCiTextView.setText("");
		}
		// Listeners are rebound on each bind so that the tags carry this row's current position.
		addListener(viewhodel,position);
		return convertView;
	}
	/**
	 * 赞或者配设置数值
	 */
	public void setDianZanNumber(int position,ZhanKuangDianZanBean dianZanBean) {

		// Positions at or past the end are ignored; for example, with 5 entries, position 5
		// changes nothing. Otherwise the bean is updated and notifyDataSetChanged re-runs getView
		// to redraw.
		if (listZhangKuangs.size()>position) {
			listZhangKuangs.get(position).setPraiseNum(dianZanBean.getPraiseNumber());
			listZhangKuangs.get(position).setPraise(dianZanBean.isPraise());
			notifyDataSetChanged();
		}
	
	}
	/**
	 * Same as setDianZanNumber but for the hate count and hate flag.
	 */
	public void setPeiNumber(int position,ZhangKuangPeiBean peiZanBean) {
		
		if (listZhangKuangs.size()>position) {
			listZhangKuangs.get(position).setHatesNum(peiZanBean.getHatesNum());
			listZhangKuangs.get(position).setHate(peiZanBean.isHate());
			notifyDataSetChanged();
		}
	}

	/**
	 * 监听器
	 */
	public void addListener(final ViewHodel viewHodel,final int  position) {

		// The position is stored as the view's tag and parsed back with toString in onClick, so
		// the click acts on the entry this row was last bound to.
		viewHodel.zanTextView.setTag(position);
		viewHodel.zanTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    //判断擂台是否结束，如果结束，提示不能点赞
			    if(!isFinish){
			        // The login id is read at click time, so a login that finished after the list
			        // was drawn is picked up.
			        userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
                    if (null != userId && !TextUtils.isEmpty(userId)) {
                        int ps =Integer.valueOf(v.getTag().toString());
                        // The bean's current flag picks the request: an entry already praised
                        // sends the cancel request, and otherwise a praise is sent. The view is
                        // disabled first so further taps do nothing until the request code enables
                        // it again.
                        if (listZhangKuangs.get(ps).isPraise()) {// 已经赞过
                            viewHodel.zanTextView.setEnabled(false);
                            cancleZanToServer(viewHodel, ps);
                        } else {
                            viewHodel.zanTextView.setEnabled(false);
                            zanToServer(viewHodel, ps);
                        }
                    } else {
                        // With no stored id, the login screen is opened instead of sending a
                        // request.
                        myContext.startActivity(new Intent(myContext, LoginActivity.class));
                    }
			    }else{
			       ToastAlone.showToast(myContext, "该擂台已结束，不能点赞", Toast.LENGTH_LONG);
			    }
			    
			}
		});
		viewHodel.peiTextView.setTag(position);
		viewHodel.peiTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    //判断擂台是否结束，如果结束，提示不能点呸
                if(!isFinish){
                    userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
                    if (null != userId && !TextUtils.isEmpty(userId)) {
                        int ps =Integer.valueOf(v.getTag().toString());
                        // Mirrors the zan branch: an entry already hated sends the cancel request,
                        // and otherwise a hate is sent, with the pei view disabled until the
                        // request code re-enables it.
                        if (listZhangKuangs.get(ps).isHate()) {

                            viewHodel.peiTextView.setEnabled(false);
                            canclePeiToServer(viewHodel, ps);

                        } else {
                            viewHodel.peiTextView.setEnabled(false);
                            peiToServer(viewHodel, ps);
                            
                        }
                    } else {
                        myContext.startActivity(new Intent(myContext, LoginActivity.class));
                    }
                }else{
                    ToastAlone.showToast(myContext, "该擂台已结束，不能点呸", Toast.LENGTH_LONG);
                }
			}
		});
		viewHodel.headImageView.setTag(position);
		viewHodel.headImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    // Opens the user's profile, passing a UserInfo that carries only the entry's user
			    // id under the "userInfo" extra.
			    int ps =Integer.valueOf(v.getTag().toString());
				SquareMoreInfoBean.UserInfo userInfo = new SquareMoreInfoBean.UserInfo();
				userInfo.setId(listZhangKuangs.get(ps).getUserId());
				myContext.startActivity(new Intent(myContext, UserInfoActivity.class).putExtra("userInfo",userInfo));

			}
		});
	}

	/**
	 * Caches the seven child views of layout_zhankuang_item so that a bind needs no findViewById
	 * calls; the request callbacks hold on to it to update a row directly.
	 */
	public class ViewHodel {
	    CircleImageView headImageView;
	    TextView userNameTextView;
	    TextView timeTextView;
	    TextView zanTextView;
	    TextView peiTextView;
	    ImageView fengMianImageView;
	    TextView mingCiTextView;
		public ViewHodel(View view) {

			 headImageView = (CircleImageView) view.findViewById(R.id.cImageView_head);
			 userNameTextView = (TextView) view.findViewById(R.id.textView_userName);
			 timeTextView = (TextView) view.findViewById(R.id.textView_time);
			 zanTextView = (TextView) view.findViewById(R.id.textView_zan);
			 peiTextView = (TextView) view.findViewById(R.id.textView_pei);
			 fengMianImageView = (ImageView) view.findViewById(R.id.imageView_fengmian);
			 mingCiTextView = (TextView) view.findViewById(R.id.textView_mingchi);
		}

	}
	/**
	 * 赞请求服务器
	 */
	private void zanToServer(final ViewHodel viewHodel,final int position){
		// With no network the callback will never run, so the view is re-enabled here right after
		// the toast.
		if(Utils.getNetWorkStatus(myContext) ==Contants.NETWORK_NONE){
			ToastAlone.showToast(myContext, "无网络链接", Toast.LENGTH_LONG);
			viewHodel.zanTextView.setEnabled(true);
		}else{
		
			// Request body fields are platform, appversion, userId only when logged in,
			// competitionId only when it is not -1, and videoId. For example, competitionId 12 is
			// sent as "12", while -1 leaves the key out.
			Map<String, String> params = new HashMap<String, String>();
			params.put("platform", "android");
			params.put("appversion", Utils.getSofftVersion(myContext));
			userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId)) {
				params.put("userId", userId);
			}
			if (-1 != competitionId) {
				params.put("competitionId", competitionId+"");
			}
			params.put("videoId", listZhangKuangs.get(position).getVideoId() + "");
		    try {
				requestParams = new RequestParams("UTF-8");
				// serializeNulls keeps keys whose value is null, such as appversion if the lookup
				// returns null, rather than dropping them from the JSON.
				String daString = new GsonBuilder().serializeNulls().create().toJson(params);
				// The whole JSON text is encrypted and sent as a single form field named "data".
				requestParams.addBodyParameter("data", AesUtil.encrypt(daString));
				httpUtils = new HttpUtils(Contants.TIME_OUT);
				httpUtils.configCurrentHttpCacheExpiry(10L);
				httpUtils.send(HttpRequest.HttpMethod.POST, NetWorkConfig.ZAN_VIDEO_TO_SERVER, requestParams,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException arg0, String arg1) {
							    // On a transport failure the view is re-enabled before the toast,
							    // so the user can try again.
							    viewHodel.zanTextView.setEnabled(true);
								ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
							    // The view is re-enabled before any parsing, so every outcome
							    // below, including a parse exception, leaves it clickable.
							    viewHodel.zanTextView.setEnabled(true);
								if (arg0 != null) {
									String json = arg0.result;
									LogUtils.e("json" + "-->" + json);
									if (json != null && !TextUtils.isEmpty(json.trim())) {
										try {
											JSONObject jsonObject = new JSONObject(json);
											String code = jsonObject.optString("code");
											String msg = jsonObject.optString("msg");
											jsonObject.optString("result");
											// Only a code of "0" after trimming counts as success.
											// The new count comes from the local bean, not from
											// the reply: a praiseNum of 7 becomes 8, the text
											// shows "8", and the view is selected.
											if (code != null && "0".equals(code.trim())) {
											    int zanNumber = listZhangKuangs.get(position).getPraiseNum();
												zanNumber++;
												// The captured row views are changed directly and no
												// notifyDataSetChanged is called, so the bean is
												// updated too, which keeps later binds consistent.
												viewHodel.zanTextView.setSelected(true);
												viewHodel.zanTextView.setText(String.valueOf(zanNumber));
												listZhangKuangs.get(position).setPraise(true);
												listZhangKuangs.get(position).setPraiseNum(zanNumber);
											} else {
												// On a non-zero code the server's msg is shown if it
												// is not blank, and otherwise the generic failure
												// text.
												if (msg != null && !TextUtils.isEmpty(msg.trim())) {
													ToastAlone.showToast(myContext,
															msg, Toast.LENGTH_LONG);
												} else {
													ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
												}
											}
										} catch (Exception e) {
											// Reached when the reply is not valid JSON; the count
											// and the flag stay unchanged.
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
				// Catches failures in encryption or in building and sending the request, for which
				// no callback will run, so the view is re-enabled here.
				e.printStackTrace();
				ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
				viewHodel.zanTextView.setEnabled(true);
			}
		
		}
	}
	
	/**
	 * 取消赞
	 */
	private void cancleZanToServer(final ViewHodel viewHodel,final int position){
		// Same flow as zanToServer, posting to the cancel-praise endpoint; the parameters match
		// because HashMap order does not affect the JSON keys sent.
		if(Utils.getNetWorkStatus(myContext) ==Contants.NETWORK_NONE){
			ToastAlone.showToast(myContext, "无网络链接", Toast.LENGTH_LONG);
			viewHodel.zanTextView.setEnabled(true);
		}else{
			Map<String, String> params = new HashMap<String, String>();
			params.put("platform", "android");
			params.put("appversion", Utils.getSofftVersion(myContext));
			if (-1 != competitionId) {
				params.put("competitionId", competitionId+"");
			}
			userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId)) {
				params.put("userId", userId);
			}
			params.put("videoId", listZhangKuangs.get(position).getVideoId()+"");
		    try {
				requestParams = new RequestParams("UTF-8");
				String daString = new GsonBuilder().serializeNulls().create().toJson(params);
				requestParams.addBodyParameter("data", AesUtil.encrypt(daString));
				httpUtils = new HttpUtils(Contants.TIME_OUT);
				httpUtils.configCurrentHttpCacheExpiry(10L);
				httpUtils.send(HttpRequest.HttpMethod.POST, NetWorkConfig.UNZAN_VIDEO_TO_SERVER, requestParams,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException arg0, String arg1) {
							    viewHodel.zanTextView.setEnabled(true);
							    ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
							    viewHodel.zanTextView.setEnabled(true);
								if (arg0 != null) {
									String json = arg0.result;
									LogUtils.e("json" + "-->" + json);

									if (json != null && !TextUtils.isEmpty(json.trim())) {

										try {
											JSONObject jsonObject = new JSONObject(json);
											String code = jsonObject.optString("code");
											String msg = jsonObject.optString("msg");
											jsonObject.optString("result");
											// On success the local count goes down by one, for
											// example 8 to 7, and the view is deselected and the
											// praise flag cleared.
											if (code != null && "0".equals(code.trim())) {
											    int zanNumber = listZhangKuangs.get(position).getPraiseNum();
												zanNumber--;
												viewHodel.zanTextView.setSelected(false);
												viewHodel.zanTextView.setText(String.valueOf(zanNumber));
												listZhangKuangs.get(position).setPraise(false);
												listZhangKuangs.get(position).setPraiseNum(zanNumber);
											} else {
												if (msg != null && !TextUtils.isEmpty(msg.trim())) {
													ToastAlone.showToast(myContext,msg, Toast.LENGTH_LONG);
												} else {
													ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
												}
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
				ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
				// As in zanToServer, a failure before sending leaves no callback to restore the
				// view, so it is re-enabled here.
				viewHodel.zanTextView.setEnabled(true);
			}
		
		}
	}
	
	/**
	 * 配
	 */
	public void peiToServer(final ViewHodel viewHodel, final int position) {
		// Same flow as zanToServer, but it works on the pei view and the hate fields and posts to
		// the hate endpoint.
		if(Utils.getNetWorkStatus(myContext) ==Contants.NETWORK_NONE){
			ToastAlone.showToast(myContext, "无网络链接", Toast.LENGTH_LONG);
			viewHodel.peiTextView.setEnabled(true);
		}else{
			Map<String, String> params = new HashMap<String, String>();
			params.put("platform", "android");
			params.put("appversion", Utils.getSofftVersion(myContext));
			userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId)) {
				params.put("userId", userId);
			}
			if (-1 != competitionId) {
				params.put("competitionId", competitionId+"");
			}
			params.put("videoId", listZhangKuangs.get(position).getVideoId() + "");
		    try {
				requestParams = new RequestParams("UTF-8");
				String daString = new GsonBuilder().serializeNulls().create().toJson(params);
				requestParams.addBodyParameter("data", AesUtil.encrypt(daString));
				httpUtils = new HttpUtils(Contants.TIME_OUT);
				httpUtils.configCurrentHttpCacheExpiry(10L);
				// Posts the same encrypted "data" field, to the hate endpoint.
				httpUtils.send(HttpRequest.HttpMethod.POST, NetWorkConfig.PEI_VIDEO_SERVER, requestParams,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException arg0, String arg1) {
							    viewHodel.peiTextView.setEnabled(true);
							    ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
							    viewHodel.peiTextView.setEnabled(true);
								if (arg0 != null) {
									String json = arg0.result;
									LogUtils.e("json" + "-->" + json);

									if (json != null && !TextUtils.isEmpty(json.trim())) {

										try {
											JSONObject jsonObject = new JSONObject(json);
											String code = jsonObject.optString("code");
											String msg = jsonObject.optString("msg");
											jsonObject.optString("result");
											// On code "0" the hate count rises by one locally, for
											// example 2 to 3, and the view is selected and the
											// hate flag set.
											if (code != null && "0".equals(code.trim())) {
											    int peiNumber = listZhangKuangs.get(position).getHatesNum();
											    peiNumber++;
												viewHodel.peiTextView.setSelected(true);
												viewHodel.peiTextView.setText(String.valueOf(peiNumber));
												listZhangKuangs.get(position).setHate(true);
												listZhangKuangs.get(position).setHatesNum(peiNumber);
											} else {
												// A server msg that is not blank is shown as it is;
												// otherwise the generic failure text is shown.
												if (msg != null && !TextUtils.isEmpty(msg.trim())) {
													ToastAlone.showToast(myContext,msg, Toast.LENGTH_LONG);
												} else {
													ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
												}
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
				ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
				viewHodel.peiTextView.setEnabled(true);
			}
		
		}
	}

	/**
	 * 取消配
	 */
	public void canclePeiToServer(final ViewHodel viewHodel,final int position) {
		// Same flow as peiToServer, posting to the cancel-hate endpoint.
		if(Utils.getNetWorkStatus(myContext) ==Contants.NETWORK_NONE){
			ToastAlone.showToast(myContext, "无网络链接", Toast.LENGTH_LONG);
			viewHodel.peiTextView.setEnabled(true);
		}else{
			Map<String, String> params = new HashMap<String, String>();
			params.put("platform", "android");
			params.put("appversion", Utils.getSofftVersion(myContext));
			userId = SPUtils.getInstance(myContext).getData("LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId)) {
				params.put("userId", userId);
			}
			if (-1 != competitionId) {
				params.put("competitionId", competitionId+"");
			}
			params.put("videoId", listZhangKuangs.get(position).getVideoId() + "");
		    try {
				requestParams = new RequestParams("UTF-8");
				String daString = new GsonBuilder().serializeNulls().create().toJson(params);
				requestParams.addBodyParameter("data", AesUtil.encrypt(daString));
				httpUtils = new HttpUtils(Contants.TIME_OUT);
				httpUtils.configCurrentHttpCacheExpiry(10L);
				httpUtils.send(HttpRequest.HttpMethod.POST, NetWorkConfig.CANCLE_PEI_VIDE_SERVER, requestParams,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException arg0, String arg1) {
							    viewHodel.peiTextView.setEnabled(true);
							    ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
							    // Re-enabled first so that the pei view becomes usable again
							    // whatever the reply holds.
							    viewHodel.peiTextView.setEnabled(true);
								if (arg0 != null) {
									String json = arg0.result;
									LogUtils.e("json" + "-->" + json);

									if (json != null && !TextUtils.isEmpty(json.trim())) {

										try {
											JSONObject jsonObject = new JSONObject(json);
											String code = jsonObject.optString("code");
											String msg = jsonObject.optString("msg");
											jsonObject.optString("result");
											// On code "0" the hate count falls by one locally, for
											// example 3 to 2, and the view is deselected and the
											// hate flag cleared.
											if (code != null && "0".equals(code.trim())) {
											    int peiNumber = listZhangKuangs.get(position).getHatesNum();
											    peiNumber--;
												viewHodel.peiTextView.setSelected(false);
												viewHodel.peiTextView.setText(String.valueOf(peiNumber));
												listZhangKuangs.get(position).setHate(false);
												listZhangKuangs.get(position).setHatesNum(peiNumber);
											} else {
												if (msg != null && !TextUtils.isEmpty(msg.trim())) {
													ToastAlone.showToast(myContext,msg, Toast.LENGTH_LONG);
												} else {
													ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
												}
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
				// Covers exceptions thrown before the request is handed to HttpUtils; the view is
				// restored because no callback follows.
				e.printStackTrace();
				ToastAlone.showToast(myContext, "请求失败", Toast.LENGTH_LONG);
				viewHodel.peiTextView.setEnabled(true);
			}
		}
	}
}
