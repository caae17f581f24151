/*
 * Root of the saved data: reads and writes its own store "my_data" and drives GameData and
 * HolyData in the same calls. readData loads the install flag and the diamonds, then settles the
 * date state, then reads the other two; HolyData's daily reset needs exactly that order. saveData
 * writes this store and saves the other two, each flushing its own file, and flushes its own store
 * last.
 */
package com.cylaza.gwlm.core.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MyData {
	
	private static final int diamond_initial_value = 5000;

	private static Preferences pf;

	private static boolean newly_installed; // 是否刚安装
	private static int diamond; // 钻石
	private static String curr_date; // 当前日期
	private static boolean new_day; // 是否新的一天
	
	private static final String date_format = "yyyy-MM-dd";

	static {
		pf = Gdx.app.getPreferences("my_data");
	}
	
	/**
	 * 读取数据
	 */
	public static void readData() {
		newly_installed = pf.getBoolean("newly_installed", true);
		// A first run starts with 5000 diamonds.
		diamond = pf.getInteger("diamond", diamond_initial_value);
		
		MyData.setDate();
		
		GameData.readData();
		HolyData.readData();
	}
	
	private static void setDate() {
		curr_date = pf.getString("curr_date", "");

		SimpleDateFormat sdf = new SimpleDateFormat(date_format,
				Locale.getDefault());
		Date date = new Date();

		// 新的一天
		if (!curr_date.equals(sdf.format(date))) {
			// Dates are compared as yyyy-MM-dd text, so a missing stored date or any earlier day's
			// date counts as a new day, and curr_date moves to today.
			new_day = true;
			curr_date = sdf.format(date);
		}
	}

	/**
	 * 保存数据
	 */
	public static void saveData() {
		// Written as false on every save, so only a run that has never saved reads the default
		// true.
		pf.putBoolean("newly_installed", false);
		pf.putInteger("diamond", diamond);
		pf.putString("curr_date", curr_date);
		
		// 保存数据---map类型
		Map<String, String> map = new HashMap<String, String>();

		pf.put(map);
		
		// 保存游戏数据
		GameData.saveData();
		HolyData.saveData();

		pf.flush();
	}
	
	public static boolean isNewlyInstalled() {
		return newly_installed ;
	}
	
	public static boolean isNewDay() {
		return new_day;
	}
	
	public static int getDiamond() {
		return diamond;
	}
	
	/**
	 * 加钻石
	 * @param value
	 */
	public static void addDiamond(int value) {
		if (value < 0)
			return;
		diamond += value;
	}
	
	/**
	 * 消耗钻石
	 * @param value
	 */
	public static void consumeDiamond(int value) {
		if (value < 0)
			return;
		// A short balance refuses the whole spend: consuming 100 with 50 leaves 50.
		if (diamond < value)
			return;
		diamond -= value;
	}
}
