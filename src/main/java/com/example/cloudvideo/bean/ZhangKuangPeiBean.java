/*
 * Small holder that pairs a video and a competition with a hate flag and a hate count, each with a
 * getter and a setter; the flag and the count are independent.
 */
package com.example.cloudvideo.bean;

public class ZhangKuangPeiBean {
	private int videoId;
	private int competitionId;
	private boolean isHate;
	private int hatesNum;

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public int getCompetitionId() {
		return competitionId;
	}

	public void setCompetitionId(int competitionId) {
		this.competitionId = competitionId;
	}

	public boolean isHate() {
		return isHate;
	}

	public void setHate(boolean isHate) {
		this.isHate = isHate;
	}

	public int getHatesNum() {
		return hatesNum;
	}

	public void setHatesNum(int hatesNum) {
		this.hatesNum = hatesNum;
	}
}
