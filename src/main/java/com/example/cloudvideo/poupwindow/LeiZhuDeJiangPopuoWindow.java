/*
 * Shows a full-screen popup congratulating the logged-in user on winning a topic contest and
 * displaying the prize amount. setData reads the login id from SharedPreferences, looks up the
 * matching UserInfoDB row through LitePal to get a nickname, and builds HTML text with the amount
 * in red. The close button is wired internally through onClick, while the claim button's action
 * comes from the caller via setOnLingJiangListener or getLingJiangButton. setData should run
 * before the popup is shown, or the text view keeps its layout default.
 */
package com.example.cloudvideo.poupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.HongBaoStatusBean;
import com.example.cloudvideo.db.UserInfoDB;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.Utils;

import java.util.List;

import org.litepal.crud.DataSupport;

public class LeiZhuDeJiangPopuoWindow extends PopupWindow implements View.OnClickListener
{
	private Context myContext;
	private View view;
	// 关闭，领取按钮
	private ImageButton coloseButton, lingJiangButton;
	// 内容
	private TextView contentTextView;
	private com.example.cloudvideo.bean.HongBaoStatusBean.Competitions competitions;
	private UserInfoDB userInfoDB;
	private String userId;
	public LeiZhuDeJiangPopuoWindow(Context context)
	{
		myContext = context;
		initViews();
		addListener();
	}
	
	private void initViews()
	{
		view = LayoutInflater.from(myContext).inflate(R.layout.activity_leizhu_huode_dialog, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(lp);
		this.setContentView(view);
		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(0x88000000));
		
		contentTextView = (TextView) view.findViewById(R.id.textView_dejiang_content);
		coloseButton = (ImageButton) view.findViewById(R.id.imButton_dejiang_colose);
		lingJiangButton = (ImageButton) view.findViewById(R.id.imButton_lingjiang);
	}
	
	public void setData(HongBaoStatusBean.Competitions competitions)
	{
		this.competitions = competitions;
		// The default greeting stays in place when there is no login id, no stored user, or the
		// lookup throws.
		String userName = "尊敬的用户";
		try {
			userId = SPUtils.getInstance(myContext).getData("LOGIN_USER",null);
			// Blank or whitespace-only ids are skipped so no query runs for them.
			if (userId != null && !TextUtils.isEmpty(userId.trim())) {
				List<UserInfoDB> listUserInfo = DataSupport.where("userId=?", userId).find(UserInfoDB.class);
				if (listUserInfo != null && listUserInfo.size() > 0) {
					// If several rows share the id, the first one returned is used.
					userInfoDB = listUserInfo.get(0);
					userName = userInfoDB.getNickName();
				}
			}
		} catch (Exception e) {
			// A failed lookup is only logged; the popup still fills in with the default greeting.
			e.printStackTrace();
		}
		String questionName = competitions.getName();
		// The closing font tag is appended after the amount, so the finished markup reads "<font
		// color='#FF0000'>￥" + amount + "</font>". For a money value of 100.0, concatenation first
		// yields "100.0" before subZeroAndDot formats it.
		String jinBi = "</font>";
		String jinbiNumber = Utils.subZeroAndDot(competitions.getMoney()+"");
		jinBi = jinbiNumber+jinBi;
		// The nickname and topic name are HTML-escaped so characters such as < or & in them
		// display as text. The amount is not escaped, and <br/> moves it onto its own line.
		contentTextView.setText(Html.fromHtml(TextUtils.htmlEncode(userName)+"，恭喜你在话题《"+TextUtils.htmlEncode(questionName)+"》擂台赛获得擂主，快快去领取你的奖金吧<br/>"+"<font color='#FF0000'>￥"+jinBi));
	}
	
	private void addListener()
	{
		coloseButton.setOnClickListener(this);
	}
	
	/**
	 * 设置领取奖金按键
	 * */
	public void setOnLingJiangListener(View.OnClickListener listener)
	{
		// A null listener is ignored, so any listener already on the claim button is kept.
		if(listener != null)
		{
			lingJiangButton.setOnClickListener(listener);
		}
	}
	
	public ImageButton getLingJiangButton() {
		return lingJiangButton;
	}

	@Override
	public void onClick(View v)
	{
		// Only the close button is routed here; the claim button never uses this listener.
		if(v == coloseButton)
		{
			this.dismiss();
		}
	}
	
}
