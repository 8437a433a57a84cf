/*
 * LitePal model for a stored user profile, also embedded in OtherUserInfoBean.
 * ZhanHaoSettingActivity looks up a row by the string userId, edits nickName, gender and remark,
 * and writes the row back with update(getId()).
 */
package com.example.cloudvideo.db;

import org.litepal.crud.DataSupport;

public class UserInfoDB extends DataSupport {
	/**
	 * This int is what ZhanHaoSettingActivity passes to update; it is separate from the string
	 * userId used in queries and server requests.
	 */
	private int id;
	private String userId;
	/**
	 * username, groups, hot, isCompetionWinner, collects and wxAcc have getters only.
	 */
	private String username;
	private String nickName;
	private String img;
	/**
	 * ZhanHaoSettingActivity writes 1 for the nan button, 2 for nv and 0 for none; on load, 2
	 * checks nv and any other nonzero value checks nan.
	 */
	private int gender;
	private String remark;
	private String groups;
	private String badge;
	private int hot;
	private int isCompetionWinner;
	private int fans;
	private int focus;
	private int collects;
	private String wxAcc;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getGroups() {
		return groups;
	}

	public String getBadge() {
		return badge;
	}

	public void setBadge(String badge) {
		this.badge = badge;
	}

	public int getHot() {
		return hot;
	}

	public int getIsCompetionWinner() {
		return isCompetionWinner;
	}

	public int getFans() {
		return fans;
	}

	public void setFans(int fans) {
		this.fans = fans;
	}

	public int getFocus() {
		return focus;
	}

	public void setFocus(int focus) {
		this.focus = focus;
	}

	public int getCollects() {
		return collects;
	}

	public String getWxAcc() {
		return wxAcc;
	}
}
