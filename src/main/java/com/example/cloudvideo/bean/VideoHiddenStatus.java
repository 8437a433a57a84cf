/*
 * Plain holder of the string biaoji and an int status, each with a getter and a setter.
 */
package com.example.cloudvideo.bean;

public class VideoHiddenStatus {
	private String biaoji;
	private int status;

	public String getBiaoji() {
		return biaoji;
	}

	public void setBiaoji(String biaoji) {
		this.biaoji = biaoji;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
