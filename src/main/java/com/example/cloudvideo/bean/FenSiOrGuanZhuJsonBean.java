/*
 * Response wrapper for a list of user entries, each with avatar, nickname, remark, badge, gender
 * and a focus flag.
 */
package com.example.cloudvideo.bean;

import java.util.List;

public class FenSiOrGuanZhuJsonBean {
	private String code;
	private String msg;
	private List<FenSiOrGuanZhuBean> result;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<FenSiOrGuanZhuBean> getResult() {
		return result;
	}

	public void setResult(List<FenSiOrGuanZhuBean> result) {
		this.result = result;
	}

	/**
	 * Close to SquareMoreInfoBean.UserInfo, but it adds gender and is not Serializable, so it
	 * cannot go into an Intent extra as it is.
	 */
	public static class FenSiOrGuanZhuBean {
		private int id;
		private String img;
		private String nickName;
		private String remark;
		private boolean isFocus;
		private String badge;
		/**
		 * The gender field is a plain int with no range check in this class.
		 */
		private int gender;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public boolean isFocus() {
			return isFocus;
		}

		public void setFocus(boolean isFocus) {
			this.isFocus = isFocus;
		}

		public String getBadge() {
			return badge;
		}

		public void setBadge(String badge) {
			this.badge = badge;
		}

		public int getGender() {
			return gender;
		}

		public void setGender(int gender) {
			this.gender = gender;
		}
	}
}
