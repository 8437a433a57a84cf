/*
 * Serializable holder of an integer tag, a position, a title, a data id and a refresh flag, each
 * read and written through a plain getter and setter pair.
 */
package com.example.cloudvideo.bean;

import java.io.Serializable;

public class MainBean implements Serializable {

	private int intTag;
	private int position;
	private String strTitle;
	/**
	 * Starts false, so a new instance reports no refresh until setRefresh(true) is called.
	 */
	private boolean isRefresh=false;
	private int dataId;

	public boolean isRefresh() {
		return isRefresh;
	}
	public void setRefresh(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public int getIntTag() {
		return intTag;
	}
	public void setIntTag(int intTag) {
		this.intTag = intTag;
	}
	public String getStrTitle() {
		return strTitle;
	}
	public void setStrTitle(String strTitle) {
		this.strTitle = strTitle;
	}
	public int getDataId() {
		return dataId;
	}
	public void setDataId(int dataId) {
		this.dataId = dataId;
	}

}
