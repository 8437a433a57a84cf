/*
 * Response wrapper for a list of tags, each holding only an id and a name.
 */
package com.example.cloudvideo.bean;

import java.util.List;

public class VideoTagBean {
	private String code;
	private String msg;
	private List<TagInfo> result;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<TagInfo> getResult() {
		return result;
	}

	public void setResult(List<TagInfo> result) {
		this.result = result;
	}

	/**
	 * Both fields have setters, so tag entries can also be built locally.
	 */
	public static class TagInfo {
		private int id;
		private String name;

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
	}
}
