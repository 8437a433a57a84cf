/*
 * Carries the like state of a video within a competition: whether it is liked, the two ids and a
 * like count, each behind a getter and setter.
 */
package com.example.cloudvideo.bean;

/**
 * 点赞bean
 */

public class ZhanKuangDianZanBean {
	/**
	 * Defaults to false; isPraise and setPraise read and write this one field.
	 */
	private boolean isPraise = false;
	private int competitionId;
	private int videoId;
	private int praiseNumber;

	public boolean isPraise() {
		return isPraise;
	}

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public void setPraise(boolean praise) {
		isPraise = praise;
	}

	public int getCompetitionId() {
		return competitionId;
	}

	public void setCompetitionId(int competitionId) {
		this.competitionId = competitionId;
	}

	public int getPraiseNumber() {
		return praiseNumber;
	}

	public void setPraiseNumber(int praiseNumber) {
		this.praiseNumber = praiseNumber;
	}
}
