package com.cylaza.gwlm.core.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class PropData {
	
	public static final int props_number = 6; // 道具数量
	
	private static Preferences pf;
	
	private static int[] use_times = new int[props_number]; // 每种道具可用的使用次数
	private static int[] temp_times = new int[props_number]; // 每种道具可用的临时使用次数

	static {
		pf = Gdx.app.getPreferences("prop_data");
	}
	
	/**
	 * 获得某道具的使用次数
	 * 
	 * @param prop_index
	 * @return
	 */
	public static int getUseTimesById(int prop_index) {
		return use_times[prop_index];
	}

	/**
	 * 增加某道具的使用次数
	 * 
	 * @param prop_index
	 * @param value
	 */
	public static void addUseTimesById(int prop_index, int value) {
		if (value < 0)
			return;
		use_times[prop_index] += value;
	}
	
	/**
	 * 减少某道具的使用次数
	 * 
	 * @param prop_index
	 */
	public static void decreaseUseTimes(int prop_index) {
		// Temporary uses are spent before permanent ones, and only one of the two drops per call.
		if (temp_times[prop_index] > 0) {
			temp_times[prop_index]--;
			return;
		}
		if (use_times[prop_index] > 0) 
			use_times[prop_index]--;
	}

	/**
	 * 查询某道具是否可用
	 * 
	 * @param prop_index
	 * @return
	 */
	public static boolean isUseable(int prop_index) {
		if (temp_times[prop_index] > 0)
			return true;
		return use_times[prop_index] > 0;
	}
	
	/**
	 * 增加临时使用次数
	 * 
	 * @param prop_index
	 */
	public static void addTempTimesById(int prop_index, int value) {
		if (value < 0)
			return;
		temp_times[prop_index] += value;
	}
	
	/**
	 * 查询临时使用次数
	 * 
	 * @param prop_index
	 * @return
	 */
	public static int getTempTimesById(int prop_index) {
		return temp_times[prop_index];
	}
	
	/**
	 * 清空临时使用次数
	 */
	public static void resetTempTimes() {
		for (int i = 0; i < temp_times.length; i++) {
			temp_times[i] = 0;
		}
	}
	
	/**
	 * 读取道具相关数据
	 */
	public static void readData() {
		String old_props = pf.getString("props_use_times", "222222");
		for (int i = 0; i < old_props.length(); i++) {
			// One digit per prop, 0..9; the default "222222" gives every one of the 6 props 2
			// uses.
			use_times[i] = old_props.charAt(i) - 48;
		}
	}

	/**
	 * 保存道具相关数据
	 */
	public static void saveData() {
		String new_props = "";
		for (int i = 0; i < use_times.length; i++) {
			// Counts are kept to a single digit so every prop stays at its own position on the
			// next read.
			new_props += Math.min(use_times[i], 9);
		}
		pf.putString("props_use_times", new_props);
		pf.flush();
	}
}
