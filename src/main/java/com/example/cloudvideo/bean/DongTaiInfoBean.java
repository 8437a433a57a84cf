/*
 * Response wrapper whose result is a list of the video entries defined in SquareMoreInfoBean, next
 * to a code and a message.
 */
package com.example.cloudvideo.bean;

import java.util.List;

public class DongTaiInfoBean {
	private String code;
	private String msg;
	private List<SquareMoreInfoBean.VideoInfo> result;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<SquareMoreInfoBean.VideoInfo> getResult() {
		return result;
	}

	public void setResult(List<SquareMoreInfoBean.VideoInfo> result) {
		this.result = result;
	}
}
