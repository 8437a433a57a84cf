/*
 * Response wrapper for a list of columns. Each column has an id, a name, an image and its own list
 * of short video entries.
 */
package com.example.cloudvideo.bean;

import java.util.List;

public class SquareInfoBean {
	private String code;
	private String msg;
	private List<Column> result;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<Column> getResult() {
		return result;
	}

	public void setResult(List<Column> result) {
		this.result = result;
	}

	public static class Column {
		private int id;
		private String name;
		private String img;
		/**
		 * The column's video list has a getter only.
		 */
		private List<VideoInfo> videoColumn;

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

		public List<VideoInfo> getVideoColumn() {
			return videoColumn;
		}
	}

	/**
	 * A lighter VideoInfo than SquareMoreInfoBean.VideoInfo, with only id, name and image. The two
	 * are different types despite the shared name, so check which one an import brings in.
	 */
	public static class VideoInfo {
		private int id;
		private String name;
		private String img;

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
	}
}
