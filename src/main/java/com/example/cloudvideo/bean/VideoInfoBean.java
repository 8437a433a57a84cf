/*
 * Response wrapper whose result is one SquareMoreInfoBean.MoreBean, a single user and video pair.
 */
package com.example.cloudvideo.bean;

public class VideoInfoBean {
	private String code;
	private String msg;
	private SquareMoreInfoBean.MoreBean result;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public SquareMoreInfoBean.MoreBean getResult() {
		return result;
	}

	public void setResult(SquareMoreInfoBean.MoreBean result) {
		this.result = result;
	}
}
