/*
 * Response wrapper for a comment list. The list sits one level down, in result.list, so callers
 * read getResult().getList() and should check result for null first.
 */
package com.example.cloudvideo.bean;

import java.util.List;

public class PingLunListBean {
	private String code;
	private String msg;
	private PingLunListResultBean result;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public PingLunListResultBean getResult() {
		return result;
	}

	public void setResult(PingLunListResultBean result) {
		this.result = result;
	}

	public static class PingLunListResultBean {
		private List<SquareMoreInfoBean.CommentInfo> list;

		public List<SquareMoreInfoBean.CommentInfo> getList() {
			return list;
		}
	}
}
