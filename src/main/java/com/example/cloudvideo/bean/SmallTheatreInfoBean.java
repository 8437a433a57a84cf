/*
 * Contains only the nested GuestFilmVo type, an entry with image, nickname, intro, creation time
 * and praise count.
 */
package com.example.cloudvideo.bean;

public class SmallTheatreInfoBean {

	public static class GuestFilmVo {
		private String img;
		private String nickName;
		private String intro;
		/**
		 * The time is a primitive long and the praise count an int, so absent values read as 0.
		 */
		private long createTime;
		private int praiseNum;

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

		/**
		 * The intro has a getter but no setter.
		 */
		public String getIntro() {
			return intro;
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
	}
}
