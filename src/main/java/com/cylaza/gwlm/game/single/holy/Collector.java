/*
 * Models resource collectors. An array of Collector objects, sized by the saved holy source level,
 * is built when the class loads and can be rebuilt by `initCollectors`. Each collector holds its
 * level, the kind of resource it yields, a start time saved per index, and public `quantity` and
 * `isFull` fields. `getRate` and `getQuantityLimit` look up the milliseconds per unit and the cap
 * from kind and level, while `setStuff` randomly picks the kind and saves it under the collector's
 * index.
 */
package com.cylaza.gwlm.game.single.holy;

import com.cylaza.gwlm.core.utils.MyPreferences;

import java.util.Date;
import java.util.Random;

/**
 * 采集器数据
 * @NAME Collector.java
 */
public class Collector {
	/**
	 * 圣水，等级1~3
	 */
	public static final int HOLY_WATER = 0,
	/**
	 * 圣水瓶，等级2~3
	 */
	 HOLY_WATER_BOTTLE = 1,
	/**
	 * 钻石，等级1-3
	 */
	 DIAMOND = 2,
	/**
	 * 金钥匙，等级2~3
	 */
	 GOLDEN_KEY = 3;
	
	/**
	 * Shared static array; `initCollectors` replaces it with a new one instead of resizing it.
	 */
	public static Collector[] collectors;
	
	/**
	 * Created on the first `setStuff` call and shared by every collector.
	 */
	private static Random random;
	
	public int level, stuff, quantity;
	public boolean isFull;
	/**
	 * 采集开始的时间
	 */
	public long startTime;
	
	//从配置文件中获取采集器信息
	static {
		// Runs when the class is initialised, so `collectors` is filled before other static code
		// in this class can read it.
		initCollectors();
	}
	public static void initCollectors() {
		// The saved level defaults to 1. Level 2 gives 3 collectors, level 3 gives 5, and any
		// other value keeps 2.
		int level = MyPreferences.getInt("holy_source_level", 1);
		
		//根據等級的不同，顯示不同的采集器數量
		int length = 2;
		switch (level) {
		case 1:
			//都已經初始化了
			break;
		case 2:	//第二級，多了一個
			length = 3;
			break;
		case 3:	//第三級，多了兩個
			length = 5;
			break;

		default:
			break;
		}
		collectors = new Collector[length];
		
		//遍歷每個采集器並創建（目前屬性為從偏好設置中獲取）
		for (int i = 0; i < collectors.length; i++) {
			// All collectors share one level, and `stuff` stays 0 (`HOLY_WATER`) until `setStuff`
			// is called.
			collectors[i] = new Collector(level, getCurrentTime(i));
		}
	}
	
	/**
	 * 获取采集器的开始时间（毫秒），没有记录时保存并返回当前时间
	 */
	private static long getCurrentTime(int index) {
		// -1 marks a missing entry. Keys run c0_start_time, c1_start_time and so on, so each index
		// keeps its own start time across loads.
		long startTime = MyPreferences.getLong(String.format("c%d_start_time", index), -1);
		if(startTime == -1) {
			startTime = new Date().getTime();
			MyPreferences.putLong(String.format("c%d_start_time", index), startTime);
			MyPreferences.Finish();
		}
		return startTime;
	}
	
	public Collector() {
		
	}
	
	public Collector(int level) {
		this.level = level;
	}
	public Collector(int level, long startTime) {
		this.level = level;
		this.startTime = startTime;
	}
	/**
	 * 获取速率（时间单位为毫秒）
	 * @return
	 */
	public int getRate() {
		// An unknown `stuff`, or a level not listed for it, yields 0. For example, holy water at
		// level 3 gives 4*60*60*1000/60 = 240000 ms, a fifth of level 1's 1200000.
		switch (stuff) {
		// 圣水
		case HOLY_WATER:
			switch (level) {
			case 1:
				return 20 * 60 * 1000;
			case 2:
				return 400 * 1000;
			case 3:
				return 4 * 60 * 60 * 1000 / 60;
			default:
				return 0;
			}
			
		// 圣水瓶
		case HOLY_WATER_BOTTLE:
			switch (level) {
			case 2:
				return 30 * 60 * 1000;
			case 3:
				return 10 * 60 * 1000;
			default:
				return 0;
			}
			
		// 钻石
		case DIAMOND:
			switch (level) {
			case 1:
				return 60 * 1000;
			case 2:
				return 40 * 1000;
			case 3:
				return 24 * 1000;
			default:
				return 0;
			}
			
		// 金钥匙
		case GOLDEN_KEY:
			switch (level) {
			case 2:
				return 20 * 60 * 1000;
			case 3:
				// 10*60*60*1000/60 = 600000 ms, half of level 2's 1200000.
				return 10 * 60 * 60 * 1000 / 60;
			default:
				return 0;
			}
		} //end stuff switch
		return 0;
	}
	/**
	 * 获取上限
	 * @return
	 */
	public int getQuantityLimit() {
		// As with `getRate`, unlisted combinations such as a level-1 holy water bottle give a cap
		// of 0.
		switch (stuff) {
		case HOLY_WATER:
			switch (level) {
			case 1:
				return 5;
			case 2:
				return 10;
			case 3:
				return 11;
			default:
				return 0;
			}
		case HOLY_WATER_BOTTLE:
			switch (level) {
			case 2:
				return 5;
			case 3:
				return 10;
			default:
				return 0;
			}
		case DIAMOND:
			switch (level) {
			case 1:
				return 1000;
			case 2:
				return 3000;
			case 3:
				return 10000;
			default:
				return 0;
			}
		case GOLDEN_KEY:
			switch (level) {
			case 2:
				return 1;
			case 3:
				return 2;
			default:
				return 0;
			}

		default:
			break;
		}
		return 0;
	}
	
	public void setStuff(int index) {
		if(random == null) {
			random = new Random();
		}
		// `percent` is 0..99, so each threshold reads as a chance in percent. At levels 2 and 3
		// that is 2% golden key, 3% diamond, 10% bottle and 85% holy water.
		int percent = random.nextInt(100);
		// Levels other than 1 to 3 leave `stuff` unchanged, but it is still saved below.
		switch (level) {
		case 1:
			if(percent < 3) {
				//3% 的概率获得钻石
				stuff = DIAMOND;
			}
			else {
				//97%的概率获得圣水
				stuff = HOLY_WATER;
			}
			break;
		case 2:
		case 3:
			if(percent < 2) {
				stuff = GOLDEN_KEY;
			}
			else if(percent < 5) {
				stuff = DIAMOND;
			}
			else if(percent < 15) {
				stuff = HOLY_WATER_BOTTLE;
			}
			else {
				stuff = HOLY_WATER;
			}
			break;
		}
		// Saved as c0_stuff, c1_stuff and so on; `index` serves only to build this key.
		MyPreferences.putInt(String.format("c%d_stuff", index), stuff);
		MyPreferences.Finish();
	}
	
	@Override
	public String toString() {
		return "Collector [level=" + level + ", stuff=" + stuff + ", isFull=" + isFull + ", startTime=" + startTime + ", quantity=" + quantity + ", rate=" + getRate() + "]";
	}
	
}
