/*
 * Holds an arena list response: a code, a message and a list of arena entries, each carrying its
 * owner's user info.
 */
package com.example.cloudvideo.bean;

import java.io.Serializable;
import java.util.List;

public class ArenaJsonBean {
	private String code;
	private String msg;
	private List<ArenaInfoBean> result;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<ArenaInfoBean> getResult() {
		return result;
	}

	public void setResult(List<ArenaInfoBean> result) {
		this.result = result;
	}

	/**
	 * Serializable, so an entry can be put in an Intent or Bundle; that works only because its
	 * userInfo type is Serializable too.
	 */
	public static class ArenaInfoBean implements Serializable {
		private int id;
		private String name;
		private String img;
		private int videoNum;
		private double bounty;
		private long endTime;
		private boolean isFinish;
		/**
		 * Reuses the user type from SquareMoreInfoBean instead of declaring its own.
		 */
		private SquareMoreInfoBean.UserInfo userInfo;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public int getVideoNum() {
			return videoNum;
		}

		public double getBounty() {
			return bounty;
		}

		public long getEndTime() {
			return endTime;
		}

		public boolean isFinish() {
			return isFinish;
		}

		public SquareMoreInfoBean.UserInfo getUserInfo() {
			return userInfo;
		}

		public void setUserInfo(SquareMoreInfoBean.UserInfo userInfo) {
			this.userInfo = userInfo;
		}
	}
}
