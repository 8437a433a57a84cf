/*
 * Core feed types: a response carrying a list of MoreBean, each pairing a user with a video.
 * VideoInfo, UserInfo and CommentInfo are reused by DongTaiInfoBean, PingLunBean, PingLunListBean,
 * VideoInfoBean, SearchResultBean and ArenaJsonBean, so a field change here reaches all of them.
 * Only UserInfo is Serializable.
 */
package com.example.cloudvideo.bean;

import java.io.Serializable;
import java.util.List;

public class SquareMoreInfoBean {
	private String code;
	private String msg;
	private List<MoreBean> result;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<MoreBean> getResult() {
		return result;
	}

	public void setResult(List<MoreBean> result) {
		this.result = result;
	}

	/**
	 * Pairs a user with a video; VideoInfoBean returns a single one of these as its result.
	 */
	public static class MoreBean {
		private UserInfo userInfo;
		private VideoInfo videoInfo;

		public UserInfo getUserInfo() {
			return userInfo;
		}

		public void setUserInfo(UserInfo userInfo) {
			this.userInfo = userInfo;
		}

		public VideoInfo getVideoInfo() {
			return videoInfo;
		}

		public void setVideoInfo(VideoInfo videoInfo) {
			this.videoInfo = videoInfo;
		}
	}

	/**
	 * Full video entry: counters, the viewer's own praise, hate and collect flags, and an embedded
	 * comment list.
	 */
	public static class VideoInfo {
		private int id;
		private String name;
		private String img;
		/**
		 * The url has a getter only.
		 */
		private String url;
		/**
		 * The creation time is a boxed Long, unlike the primitive long in ZhanKuangJsonBean, so it
		 * can be null, and unboxing a null into a long throws NullPointerException.
		 */
		private Long createTime;
		/**
		 * Counts and flags are independent fields: setPraise does not change praiseNum and setHate
		 * does not change hatesNum, so each pair is updated separately.
		 */
		private int commentNum;
		private int praiseNum;
		private int hatesNum;
		private boolean isPraise;
		private boolean isHate;
		private boolean isCollect;
		/**
		 * setComments stores the given list itself, so later changes to that list show up here.
		 */
		private List<CommentInfo> comments;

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

		public String getUrl() {
			return url;
		}

		public Long getCreateTime() {
			return createTime;
		}

		public void setCreateTime(Long createTime) {
			this.createTime = createTime;
		}

		public int getCommentNum() {
			return commentNum;
		}

		public void setCommentNum(int commentNum) {
			this.commentNum = commentNum;
		}

		public int getPraiseNum() {
			return praiseNum;
		}

		public void setPraiseNum(int praiseNum) {
			this.praiseNum = praiseNum;
		}

		public int getHatesNum() {
			return hatesNum;
		}

		public void setHatesNum(int hatesNum) {
			this.hatesNum = hatesNum;
		}

		public boolean isPraise() {
			return isPraise;
		}

		public void setPraise(boolean isPraise) {
			this.isPraise = isPraise;
		}

		public boolean isHate() {
			return isHate;
		}

		public void setHate(boolean isHate) {
			this.isHate = isHate;
		}

		public boolean isCollect() {
			return isCollect;
		}

		public void setCollect(boolean isCollect) {
			this.isCollect = isCollect;
		}

		public List<CommentInfo> getComments() {
			return comments;
		}

		public void setComments(List<CommentInfo> comments) {
			this.comments = comments;
		}
	}

	/**
	 * Serializable, so it can travel in Intent extras; ArenaInfoBean depends on that, and
	 * SearchResultBean.UsersList inherits it.
	 */
	public static class UserInfo implements Serializable {
		private int id;
		private String nickName;
		private String img;
		private String remark;
		private String badge;
		private boolean isFocus;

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

		public String getBadge() {
			return badge;
		}

		public void setBadge(String badge) {
			this.badge = badge;
		}

		public boolean isFocus() {
			return isFocus;
		}

		public void setFocus(boolean isFocus) {
			this.isFocus = isFocus;
		}
	}

	/**
	 * One comment. When it replies to another comment, replyUserId, replyUserName and replyCommId
	 * describe the target; these int fields default to 0 when unset.
	 */
	public static class CommentInfo {
		private int id;
		private int userId;
		private String userName;
		private String img;
		private String content;
		/**
		 * The creation time is a boxed Long, like in VideoInfo, so it may be null.
		 */
		private Long createTime;
		private int replyUserId;
		private String replyUserName;
		private int replyCommId;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getUserId() {
			return userId;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public Long getCreateTime() {
			return createTime;
		}

		public void setCreateTime(Long createTime) {
			this.createTime = createTime;
		}

		public int getReplyUserId() {
			return replyUserId;
		}

		public void setReplyUserId(int replyUserId) {
			this.replyUserId = replyUserId;
		}

		public String getReplyUserName() {
			return replyUserName;
		}

		public void setReplyUserName(String replyUserName) {
			this.replyUserName = replyUserName;
		}

		public int getReplyCommId() {
			return replyCommId;
		}

		public void setReplyCommId(int replyCommId) {
			this.replyCommId = replyCommId;
		}
	}
}
