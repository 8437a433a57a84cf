/*
 * Response wrapper for another user's profile: the stored user record type UserInfoDB, comment,
 * praise and fan counts, and an isFans flag.
 */
package com.example.cloudvideo.bean;

import com.example.cloudvideo.db.UserInfoDB;

public class OtherUserInfoBean {
	private String code;
	private String msg;
	private OtherBean result;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public OtherBean getResult() {
		return result;
	}

	public void setResult(OtherBean result) {
		this.result = result;
	}

	public static class OtherBean {
		/**
		 * This field uses the LitePal model type directly, so the object could be saved as it is;
		 * nothing here saves it.
		 */
		private UserInfoDB userInfo;
		private MessInfo messInfo;
		private boolean isFans;

		public UserInfoDB getUserInfo() {
			return userInfo;
		}

		public void setUserInfo(UserInfoDB userInfo) {
			this.userInfo = userInfo;
		}

		public MessInfo getMessInfo() {
			return messInfo;
		}

		public boolean isFans() {
			return isFans;
		}

		public void setFans(boolean isFans) {
			this.isFans = isFans;
		}
	}

	/**
	 * The counters are ints that default to 0; only comments and fans have setters.
	 */
	public static class MessInfo {
		private int comments;
		private int praises;
		private int fans;

		public int getComments() {
			return comments;
		}

		public void setComments(int comments) {
			this.comments = comments;
		}

		public int getPraises() {
			return praises;
		}

		public int getFans() {
			return fans;
		}

		public void setFans(int fans) {
			this.fans = fans;
		}
	}
}
