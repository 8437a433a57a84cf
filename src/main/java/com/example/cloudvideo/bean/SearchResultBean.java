package com.example.cloudvideo.bean;

import java.util.List;

public class SearchResultBean {
	private String code;
	private String msg;
	private SearchResult result;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public SearchResult getResult() {
		return result;
	}

	public void setResult(SearchResult result) {
		this.result = result;
	}

	public static class SearchResult {
		private Users users;
		private Videos videos;

		public Users getUsers() {
			return users;
		}

		public Videos getVideos() {
			return videos;
		}
	}

	public static class Users {
		private List<UsersList> list;

		public List<UsersList> getList() {
			return list;
		}
	}

	public static class Videos {
		private List<VideoList> list;

		public List<VideoList> getList() {
			return list;
		}
	}

	public static class UsersList {
		private int id;
		private String nickName;
		private String img;
		private String remark;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}
	}

	public static class VideoList {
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
