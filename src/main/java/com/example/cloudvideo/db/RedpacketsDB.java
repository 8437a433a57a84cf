/*
 * LitePal model for red packet rows. It mirrors HongBaoStatusBean.Redpackets field for field, so
 * values can be copied across with the matching getters and setters.
 */
package com.example.cloudvideo.db;

import org.litepal.crud.DataSupport;

public class RedpacketsDB extends DataSupport {
	private int id;
	private int competitionId;
	private int userId;
	private String name;
	private String img;
	/**
	 * The amount is a double in both this model and the bean, so copying it between them does not
	 * change the value.
	 */
	private double money;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCompetitionId() {
		return competitionId;
	}

	public void setCompetitionId(int competitionId) {
		this.competitionId = competitionId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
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

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}
}
