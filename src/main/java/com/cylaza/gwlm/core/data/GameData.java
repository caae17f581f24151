/*
 * Holds the player's level progress as static state and moves it to and from the libGDX
 * preferences store "game_data". readData fills the fields from stored values, and saveData writes
 * them back and flushes; until readData runs, every count is zero. Star ratings are packed into
 * one string of digits, one character per hurdle in hurdle order.
 */
package com.cylaza.gwlm.core.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class GameData {

	public static final int hurdle_number = 120; // 门数（关卡数）

	private static int top_hid; // 当前最高门
	private static int key; // 钥匙数
	private static int mushroom; // 蘑菇数
	private static int[] stars = new int[hurdle_number]; // 星星数								
	
	private static Preferences pf;

	public static int getStarByHid(int hid) {
		return stars[hid];
	}

	public static void setStarByHid(int hid, int star) {
		if (star < 0)
			return;
		stars[hid] = star;
	}

	static {
		// The store is opened at class load, so Gdx.app must already exist when this class is
		// first touched.
		pf = Gdx.app.getPreferences("game_data");
	}

	/**
	 * 读取游戏数据
	 */
	public static void readData() {
		key = pf.getInteger("key", 0);
		mushroom = pf.getInteger("mushroom", 0);
		
		top_hid = pf.getInteger("top_hid", 0);
		readStars();
	}

	private static void readStars() {
		String old_stars = pf.getString("stars", "");
		for (int i = 0; i < old_stars.length(); i++) {
			// Subtracting 48, the code of '0', turns each digit back into its number. A stored
			// "321" sets hurdles 0 to 2 to 3, 2 and 1, and later entries keep their values.
			stars[i] = old_stars.charAt(i) - 48;
		}
	}

	/**
	 * 保存游戏数据
	 */
	public static void saveData() {
		pf.putInteger("key", key);
		pf.putInteger("mushroom", mushroom);
		
		pf.putInteger("top_hid", top_hid);
		saveStars();

		pf.flush();
	}

	private static void saveStars() {
		String new_stars = "";
		for (int i = 0; i < stars.length; i++) {
			int star = stars[i];
			if (star == 0)
				break; // 由于前面的门一定先于后面的打过，所以，星级数组的非0数字一定都在数组的最前面
			// Appending an int adds its decimal digits, so stars {3, 2, 0, ...} save as "32".
			new_stars += star;
		}
		pf.putString("stars", new_stars);
	}

	/**
	 * 增加钥匙数
	 * 
	 * @param value
	 */
	public static void addKey(int value) {
		if (value < 0)
			return;
		key += value;
	}

	/**
	 * 增加蘑菇数
	 * 
	 * @param value
	 */
	public static void addMushroom(int value) {
		if (value < 0)
			return;
		mushroom += value;
	}
	
	public static int getKey() {
		return key;
	}
	
	public static int getMushroom() {
		return mushroom;
	}
	
	public static int getTopHid() {
		return top_hid;
	}
	
	public static void increaseTopHid() {
		// Caps top_hid at 119, the last hurdle index.
		if (top_hid + 1 == hurdle_number)
			return;
		else
			top_hid++;
	}
}
