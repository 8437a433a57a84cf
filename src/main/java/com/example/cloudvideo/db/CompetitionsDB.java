/*
 * LitePal model: extending DataSupport lets each instance be saved, updated or queried as a table
 * row. Its fields mirror HongBaoStatusBean.Competitions one for one.
 */
package com.example.cloudvideo.db;

import org.litepal.crud.DataSupport;

public class CompetitionsDB extends DataSupport {
	private int id;
	private int competitionId;
	private String name;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}
}
