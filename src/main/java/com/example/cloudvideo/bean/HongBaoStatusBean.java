/*
 * Response wrapper whose result holds two lists, competitions and redpackets. Their field names
 * and types match CompetitionsDB and RedpacketsDB one for one, so values can be copied into those
 * LitePal models with getters and setters, though nothing here does so.
 */
package com.example.cloudvideo.bean;

import java.util.List;

public class HongBaoStatusBean {
	private String code;
	private String msg;
	private HongBaoMoreBean result;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public HongBaoMoreBean getResult() {
		return result;
	}

	public void setResult(HongBaoMoreBean result) {
		this.result = result;
	}

	/**
	 * This class has getters only, and either list stays null until it is assigned.
	 */
	public static class HongBaoMoreBean {
		private List<Competitions> competitions;
		private List<Redpackets> redpackets;

		public List<Competitions> getCompetitions() {
			return competitions;
		}

		public List<Redpackets> getRedpackets() {
			return redpackets;
		}
	}

	/**
	 * One competition with a money amount kept as a double; id and competitionId are separate
	 * fields and should not be treated as the same key.
	 */
	public static class Competitions {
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

	/**
	 * A red packet entry, linked to a competition by competitionId and to a user by userId.
	 */
	public static class Redpackets {
		private int id;
		private int competitionId;
		private int userId;
		private String name;
		private String img;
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
}
