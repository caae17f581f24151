/*
 * Skeleton of a data holder that opens the store "xx_data" at class load; saveData only flushes
 * and readData does nothing.
 */
package com.cylaza.gwlm.core.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * 数据模板/格式
 *
 */
public class Template {
	
	private static Preferences pf;
	
	static {
		pf = Gdx.app.getPreferences("xx_data");
	}
	
	/**
	 * 保存数据
	 */
	public static void saveData() {
		pf.flush();
	}
	
	/**
	 * 读取数据
	 */
	public static void readData() {
		
	}
}
