/*
 * Response wrapper for search results, split into users and videos, each wrapped in an object that
 * holds a list. UsersList and VideoList add nothing to their SquareMoreInfoBean parents; users are
 * read through getResult().getUsers().getList().
 */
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

	public static class UsersList extends SquareMoreInfoBean.UserInfo {
	}

	public static class VideoList extends SquareMoreInfoBean.VideoInfo {
	}
}
