/*
 * Response wrapper for a list of message entries. Each entry names a user and a video image and
 * has a creation time and a message type.
 */
package com.example.cloudvideo.bean;

import java.util.List;

public class MyTopNewsBean {
	private String code;
	private String msg;
	private List<TopMessInfo> result;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<TopMessInfo> getResult() {
		return result;
	}

	public void setResult(List<TopMessInfo> result) {
		this.result = result;
	}

	public static class TopMessInfo {
		private String userImg;
		private String videoImg;
		private String nickName;
		/**
		 * The creation time is a primitive long, so a missing value reads as 0 rather than null.
		 */
		private long createTime;
		/**
		 * The message type is a bare int; its values are not defined in this class.
		 */
		private int messageType;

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

		public int getMessageType() {
			return messageType;
		}
	}
}
