/*
 * Response wrapper for a ranked entry list: result carries a total and a list. Each entry links a
 * video and its user by videoId and userId and keeps their images. ZhanKuangFragment posts the
 * inner result, not this wrapper, on EventBus.
 */
package com.example.cloudvideo.bean;

import java.util.List;

public class ZhanKuangJsonBean {
	private String code;
	private String msg;
	private ZhangKuangResult result;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public ZhangKuangResult getResult() {
		return result;
	}

	public void setResult(ZhangKuangResult result) {
		this.result = result;
	}

	public static class ZhangKuangResult {
		/**
		 * The total is its own field and is not derived from list.size(), so the two can differ.
		 */
		private int total;
		private List<ZhangKuangInfoBean> list;

		public int getTotal() {
			return total;
		}

		public List<ZhangKuangInfoBean> getList() {
			return list;
		}
	}

	/**
	 * Praise and hate each come as a count plus a flag (praiseNum with isPraise, hatesNum with
	 * isHate), and each field has its own setter.
	 */
	public static class ZhangKuangInfoBean {
		private int videoId;
		private int userId;
		private String userImg;
		private String videoImg;
		private String nickName;
		/**
		 * The creation time is a primitive long, so an absent time reads as 0, unlike the boxed
		 * Long in SquareMoreInfoBean.
		 */
		private long createTime;
		private int praiseNum;
		private boolean isPraise;
		private int hatesNum;
		private boolean isHate;
		/**
		 * The rank has no setter, so code here cannot change it.
		 */
		private int rank;

		public int getVideoId() {
			return videoId;
		}

		public void setVideoId(int videoId) {
			this.videoId = videoId;
		}

		public int getUserId() {
			return userId;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}

		public String getUserImg() {
			return userImg;
		}

		public String getVideoImg() {
			return videoImg;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public long getCreateTime() {
			return createTime;
		}

		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}

		public int getPraiseNum() {
			return praiseNum;
		}

		public void setPraiseNum(int praiseNum) {
			this.praiseNum = praiseNum;
		}

		public boolean isPraise() {
			return isPraise;
		}

		public void setPraise(boolean isPraise) {
			this.isPraise = isPraise;
		}

		public int getHatesNum() {
			return hatesNum;
		}

		public void setHatesNum(int hatesNum) {
			this.hatesNum = hatesNum;
		}

		public boolean isHate() {
			return isHate;
		}

		public void setHate(boolean isHate) {
			this.isHate = isHate;
		}

		public int getRank() {
			return rank;
		}
	}
}
