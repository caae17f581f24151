package com.cylaza.gwlm.game.screen.reden.pojo;

/**
 * 一条历史红包记录. The record's id and state are not kept: nothing reads them.
 */
public class RedenItem {
	private float money;//金额
	private String date;//日期

	/**
	 * The id and state arguments are accepted but dropped; only the money and the date are stored.
	 */
	public RedenItem(float money, String date, int id, int state) {
		this.money = money;
		this.date = date;
	}

	public float getMoney() {
		return money;
	}

	public String getDate() {
		return date;
	}
}
