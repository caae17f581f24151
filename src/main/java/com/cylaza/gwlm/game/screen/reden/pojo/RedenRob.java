/*
 * Holds one red-packet grab result: an amount and a user id.
 */
package com.cylaza.gwlm.game.screen.reden.pojo;

public class RedenRob {
	public float money;//这个人能抢到的红包金额
	public  int uid;//这个人能抢到的的id
	public RedenRob(float money,int uid) {
		this.money =money;
		this.uid = uid;
	}
}
