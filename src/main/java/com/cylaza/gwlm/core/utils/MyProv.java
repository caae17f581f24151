/*
 * Parses a reward id, applies the matching grant to the static game state in Properties or
 * MatchData, and then saves through MyRms, including for ids that match no case. A non-numeric id
 * makes parseInt throw NumberFormatException before anything changes or is saved.
 */
package com.cylaza.gwlm.core.utils;

import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.game.single.match.MatchData;

/**
 * 功能----按编号发放奖励并保存存档
 */
public class MyProv {
	
	public static void success(String needId){
		int id = Integer.parseInt(needId);
		
		switch (id) {
		case 50:
			Properties.timeLimit = true;
			Properties.setMoney(2000);
			break;
		case 52:
			// Ids 52 to 57 each add 10 uses to a single prop slot, in the order of slots 0, 2, 4,
			// 3, 1, 5.
			Properties.props_use_times[0] += 10;
			break;
		case 53:
			Properties.props_use_times[2] += 10;
			break;
		case 54:
			Properties.props_use_times[4] += 10;
			break;

		case 55:
			Properties.props_use_times[3] += 10;
			break;

		case 56:
			Properties.props_use_times[1] += 10;
			break;

		case 57:
			Properties.props_use_times[5] += 10;
			break;
		case 58:
			Properties.setHolyWaterBottle(30);
			break;
		case 59:
			Properties.setMoney(15000);
			break;
		case 60:
			Properties.setMoney(60000);
			break;
		case 71:
			MatchData.addMtm(3);
			break;
		case 61:
		case 62:
		case 63:
		case 74:
		case 75:
			Properties.myMoney += 30000;
			// Adds 5 to every prop slot, whatever the length of the array.
			for (int i = 0; i < Properties.props_use_times.length; i++) {
				Properties.props_use_times[i] += 5;

			}
			break;
		case 64:
		case 65:
		case 66:
		case 67:
		case 68:
		case 69:
		case 70:
		case 72:
			Properties.myMoney += 80000;
			for (int i = 0; i < Properties.props_use_times.length; i++) {
				Properties.props_use_times[i] += 10;
			}
			break;
		
		default:
			break;
		}
		
		MyRms.rms.saveData();
	}

}
