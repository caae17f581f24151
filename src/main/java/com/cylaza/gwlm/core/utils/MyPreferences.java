/*
 * Wraps one libGDX Preferences store named gwlm in static methods. The store is opened in a static
 * field initialiser, so Gdx.app must exist before the class is first touched. The put methods and
 * delete change only the in-memory values, and nothing reaches storage until Finish calls flush.
 */
package com.cylaza.gwlm.core.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.Map;

/**
 * 本地存档
 **/
public class MyPreferences {

	private static Preferences config = Gdx.app.getPreferences("gwlm");

	public static void delete() {
		config.clear();
	}

	/** 功能---- 完成数据保存 */
	public static void Finish() {
		config.flush();
	}

	public static void putInt(String key, int value) {
		config.putInteger(key, value);
	}

	public static void putFloat(String key, float value) {
		config.putFloat(key, value);
	}
	public static void put(Map<String, ?> value) {
		config.put(value);
	}

	public static void putStr(String key, String value) {
		config.putString(key, value);
	}

	public static void putBoolean(String key, boolean value) {
		config.putBoolean(key, value);
	}

	public static void putLong(String key, long value) {
		config.putLong(key, value);
	}


	public static Map<String, ?> getMap() {
		return config.get();
	}
	/**
	 * Each getter returns defaultValue when the key is absent.
	 */
	public static long getLong(String key, long defaultValue) {
		return config.getLong(key, defaultValue);
	}
	public static int getInt(String key, int defaultValue) {
		return config.getInteger(key, defaultValue);
	}

	public static float getFloat(String key, float defaultValue) {

		return config.getFloat(key, defaultValue);
	}

	public static String getStr(String key, String defaultValue) {

		return config.getString(key, defaultValue);
	}

	public static boolean getBoolean(String key, boolean defaultValue) {

		return config.getBoolean(key, defaultValue);
	}

}
