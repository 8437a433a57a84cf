/*
 * Response wrapper whose result is a single comment of type SquareMoreInfoBean.CommentInfo.
 */
package com.example.cloudvideo.bean;

public class PingLunBean {
	private String code;
	private String msg;
	private SquareMoreInfoBean.CommentInfo result;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public SquareMoreInfoBean.CommentInfo getResult() {
		return result;
	}

	public void setResult(SquareMoreInfoBean.CommentInfo result) {
		this.result = result;
	}
}
