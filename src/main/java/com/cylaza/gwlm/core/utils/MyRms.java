/*
 * Saves and restores the whole game state through one shared instance created when the class
 * loads.
 */
package com.cylaza.gwlm.core.utils;

import com.cylaza.gwlm.core.others.Guidance;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.game.single.match.MatchData;

/**
 * 功能----游戏存档的保存与读取
 */
public class MyRms {
	public static MyRms rms;
	public static boolean isHaveRms = false;

	static {
		rms = new MyRms();
	}

	/**
	 * 功能 ---- 保存游戏数据
	 */
	public void saveData() {
		// Sets the flag, writes each module's data, then flushes once at the end so everything is
		// stored together.
		isHaveRms = true;
		MyPreferences.putBoolean("是否存在存档", isHaveRms);
		Properties.saveData();
		MatchData.saveData();
		Guidance.saveGuidanceSwitch();
		MyPreferences.Finish();
	}

	/**
	 * 功能---- 读取游戏数据
	 */

	public void readData() {
		// The flag is false when no save has ever been flushed.
		isHaveRms = MyPreferences.getBoolean("是否存在存档", false);
		Guidance.initGuidanceSwitch();
		Properties.readData();
		MatchData.readData();
	}
}
