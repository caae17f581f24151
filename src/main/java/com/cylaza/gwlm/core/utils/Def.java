/*
 * Static settings shared across the game: a 480x850 reference screen, scale factors and offsets,
 * stop, touch and switch flags, a counter, and a private pause flag exposed through isGamePause
 * and setGamePause.
 */
package com.cylaza.gwlm.core.utils;

public class Def {
	/**
	 * 水平参考资料像素宽度
	 */
	public static int SCREEN_W = 480;
	/**
	 * 垂直参考资料像素高度
	 */
	public static int SCREEN_H = 850;
	
	/*** X坐标比例*/
	public static float scaleX;
	/*** Y坐标比例*/
	public static float scaleY;
	
	private static boolean game_pause;
	/** 如果游戏结束，所有操作暂停*/
	public static boolean isGameStop;
	/** 如果时间超时（处于锁定状态，无法触摸）*/
	public static boolean isGameTouch;
	
	/** X坐标偏移量*/
	public static float OFFX;
	/** Y坐标偏移量*/
	public static float OFFY;
	
	/**
	 *不定时切换漫游图块转角方向：<br>
	 * 如果为真，切换为倾斜
	 * 如果为假，切换为水平
	 */
	public static boolean temp_switch;
	/*** 每次按下漫游图块自动切换切博开始计数 */
	public static int Times;
	
	
	public static boolean isGamePause() {
		return game_pause;
	}
	
	public static void setGamePause(boolean pause) {
		game_pause = pause;
	}
}
