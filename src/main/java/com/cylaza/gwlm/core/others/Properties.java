/*
 * Keeps the save data as static fields shared by the whole game and copies it to and from
 * MyPreferences. readData resets each field and array to its default and then overlays what was
 * saved, with arrays stored as comma-separated strings; saveData only puts the values back under
 * the same keys. The level arrays are sized from hightestLevel when the class loads, so changing
 * that field later does not resize them, and the set* helpers add to a running total instead of
 * assigning.
 */
package com.cylaza.gwlm.core.others;

import com.cylaza.gwlm.core.utils.MyPreferences;

import java.util.Arrays;
import java.util.List;

/**
 * 游戏存档数据（全部静态）
 */
public class Properties {

	/** 当前关卡（从0开始） */
	public static int gid;
	/** 关卡数（从1开始的最后一关） */
	public static int hightestLevel = 120;
	/** 每关状态：-1 未开启，0 已开启，1 已通过 */
	public static int[] myGk = new int[hightestLevel];
	/** 每关星星数 0-3 */
	public static int[] everyGkStar = new int[hightestLevel];
	/** 引导关卡（从0开始，即第1-9、12、13、14、16、17关） */
	public static List<Integer> guide_pass = Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 11, 12, 13, 15, 16);
	/** 星星奖励组：0 未领取，1 已领取 */
	public static int[] myRewardGroup = new int[7];
	/** 云锁关卡：0 未开启，1 已开启 */
	public static int[] hiddenLevel = new int[6];
	/** 6种道具的使用次数 */
	public static int[] props_use_times = {2, 2, 2, 2, 2, 2};
	/** 钻石 */
	public static int myMoney = 5000;
	/** 圣水瓶 */
	public static int myHolyWaterBottle;
	/** 金钥匙 */
	public static int myKey;
	/** 奖牌：-1 未获得，0 已获得 */
	public static int[] myGoal = {-1, -1, -1};
	/** 每日任务：-1 未完成，0 可领取，1 已领取 */
	public static int[] myMission = {-1, -1, -1, -1, -1, -1, -1};
	/** 限时礼包已购买 */
	public static boolean timeLimit;
	/** 特权礼包已领取 */
	public static boolean privilege;

	private static int mushroom;
	private static int score;

	/** 当前关卡：第一个开启未通过的关卡 */
	public static int getCurrentGQ() {
		// Returns the index of the first level in state 0 (open, not passed); with levels 0-2 at 1
		// and level 3 at 0 it returns 3, and a level opened by NextGame without being passed
		// counts too.
		for (int i = 0; i < myGk.length; i++) {
			if (myGk[i] == 0) {
				return i;
			}
		}
		// No level is open, for example every level passed, so fall back to the last index, 119
		// with 120 levels.
		return myGk.length - 1;
	}

	public static int getAllStars() {
		int stars = 0;
		for (int i = 0; i < everyGkStar.length; i++) {
			stars += everyGkStar[i];
		}
		return stars;
	}

	/** 通关，并开启下一关 */
	public static void GameWinForGK(int gid, int time) {
		myGk[gid] = 1;
		// The next level is opened only while still locked, so a next level already passed keeps
		// its 1; the bound keeps the last level from writing past the array.
		if (gid + 1 < myGk.length && myGk[gid + 1] == -1) {
			myGk[gid + 1] = 0;
		}
	}

	/** 记录星星，保留最好成绩 */
	public static void GameStarForGK(int gid, int star) {
		if (star > everyGkStar[gid]) {
			everyGkStar[gid] = star;
		}
	}

	/** 下一关 */
	public static void NextGame() {
		// On the last level gid stays unchanged; otherwise the next level is opened if locked,
		// whether or not the current one was passed.
		if (gid + 1 < myGk.length) {
			gid++;
			if (myGk[gid] == -1) {
				myGk[gid] = 0;
			}
		}
	}

	public static void setScore(int score) {
		Properties.score = score;
	}

	/** 加钻石 */
	public static void setMoney(int money) {
		myMoney += money;
	}

	/** 加圣水瓶 */
	public static void setHolyWaterBottle(int bottle) {
		myHolyWaterBottle += bottle;
	}

	/** 加金钥匙 */
	public static void setKey(int key) {
		myKey += key;
	}

	/** 收集蘑菇 */
	public static void setMushroom(int num) {
		mushroom += num;
	}

	/** No account id is kept; MyReden sends "0" for the same key. */
	public static String getUid() {
		return "0";
	}

	/** 读取存档；第一次只开启第一关（第一关总是开启） */
	public static void readData() {
		gid = MyPreferences.getInt("gid", 0);
		myMoney = MyPreferences.getInt("金钱", 5000);
		myHolyWaterBottle = MyPreferences.getInt("圣水瓶", 0);
		myKey = MyPreferences.getInt("金钥匙", 0);
		privilege = MyPreferences.getBoolean("特权礼包", false);
		timeLimit = MyPreferences.getBoolean("time_limit", false);
		mushroom = MyPreferences.getInt("mushroom", 0);
		readArray("my_gk", myGk, -1);
		// readArray has already filled unsaved levels with -1; Math.max opens level 0 on a fresh
		// save and keeps a saved 1 as passed.
		myGk[0] = Math.max(myGk[0], 0);
		readArray("every_gk_star", everyGkStar, 0);
		readArray("my_reward_group", myRewardGroup, 0);
		readArray("hidden_level", hiddenLevel, 0);
		readArray("props_use_times", props_use_times, 2);
		readArray("my_goal", myGoal, -1);
		readArray("my_mission", myMission, -1);
	}

	/** 保存存档（由 MyPreferences.Finish 写入） */
	public static void saveData() {
		// Each key must match the one readData reads, or that value falls back to its default on
		// the next load.
		MyPreferences.putInt("gid", gid);
		MyPreferences.putInt("金钱", myMoney);
		MyPreferences.putInt("圣水瓶", myHolyWaterBottle);
		MyPreferences.putInt("金钥匙", myKey);
		MyPreferences.putBoolean("特权礼包", privilege);
		MyPreferences.putBoolean("time_limit", timeLimit);
		MyPreferences.putInt("mushroom", mushroom);
		saveArray("my_gk", myGk);
		saveArray("every_gk_star", everyGkStar);
		saveArray("my_reward_group", myRewardGroup);
		saveArray("hidden_level", hiddenLevel);
		saveArray("props_use_times", props_use_times);
		saveArray("my_goal", myGoal);
		saveArray("my_mission", myMission);
	}

	/** 逗号分隔的数组；没有存档时为默认值 */
	private static void readArray(String key, int[] array, int def) {
		// Filling with def first means nothing from an earlier load survives. Values past the
		// array's length are ignored and a shorter string fills only the front: "1,0" into a
		// 4-long array with def -1 gives [1, 0, -1, -1]. A part that is not an integer makes
		// Integer.parseInt throw NumberFormatException.
		Arrays.fill(array, def);
		String str = MyPreferences.getStr(key, "");
		if (str.length() == 0) {
			return;
		}
		String[] values = str.split(",");
		for (int i = 0; i < values.length && i < array.length; i++) {
			array[i] = Integer.parseInt(values[i]);
		}
	}

	private static void saveArray(String key, int[] array) {
		// Joins the values with commas and no trailing comma, e.g. [1, 0, -1] becomes "1,0,-1",
		// the form readArray splits back.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < array.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(array[i]);
		}
		MyPreferences.putStr(key, sb.toString());
	}
}
