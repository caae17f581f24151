/*
 * Keeps the holy tree's water, harvest count, bottles and level as static state backed by the
 * preferences store "holy_data". readData depends on MyData having already decided whether today
 * is a new day, which is why MyData.readData calls it after its date check. A new day refills
 * water to 30 and harvests to 3, whatever was stored.
 */
package com.cylaza.gwlm.core.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class HolyData {
	
	public static final int water_top_limit = 30; // 水上限
	public static final int water_loss_each_hurdle = 5; // 每关耗水
	public static final int initial_harvest_times = 3; // 初始收获次数
	public static final int holy_top_level = 2; // 神树等级上限（从零开始算)

	private static int water; // 水
	private static int harvest_times; // 收获的次数
	private static int bottle; 
	private static int holy_level; // 神树等级
	
	private static Preferences pf;

	static {
		pf = Gdx.app.getPreferences("holy_data");
	}

	/**
	 * 读取神树数据
	 */
	public static void readData() {
		// The defaults 30 and 3 equal water_top_limit and initial_harvest_times for a first run.
		water = pf.getInteger("water", 30);
		harvest_times = pf.getInteger("harvest_times", 3);
		bottle = pf.getInteger("bottle", 0);
		holy_level = pf.getInteger("holy_level", 0);

		// 新的一天重置
		if (MyData.isNewDay()) {
			water = 30;
			harvest_times = 3;
		}
	}

	/**
	 * 保存神树数据
	 */
	public static void saveData() {
		pf.putInteger("water", water);
		pf.putInteger("harvest_times", harvest_times);
		pf.putInteger("bottle", bottle);
		pf.putInteger("holy_level", holy_level);
		pf.flush(); // 刷新文件
	}

	public static int getWater() {
		return water;
	}
	
	/**
	 * 消耗水
	 */
	public static void consumeWater() {
		// A hurdle needs a full 5 units: 30 becomes 25, but 4 stays 4.
		if (water < water_loss_each_hurdle)
			return;
		water -= water_loss_each_hurdle;
	}

	public static int getHarvestTimes() {
		return harvest_times;
	}
	
	public static void decreaseHarvestTimes() {
		// Floors at zero.
		if (harvest_times == 0)
			return;
		harvest_times--;
	}

	public static int getBottle() {
		return bottle;
	}
	
	public static void increaseBottle() {
		if (bottle == 0)
			return;
		bottle--;
	}
	
	/**
	 * 增加瓶子数量
	 * @param value
	 */
	public static void addBottle(int value) {
		if (value < 0)
			return;
		bottle += value;
	}

	public static int getHolyLevel() {
		return holy_level;
	}
	
	public static void increaseHolyLevel() {
		// Levels run from 0 to 2; at 2 the call does nothing.
		if (holy_level == holy_top_level)
			return;
		else
			holy_level++;
	}
	
}
