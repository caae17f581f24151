/*
 * Checks that the game's static progress in Properties and MatchData is kept across a save and a
 * fresh read through MyRms, and how a level win and a money grant change it. The class setup
 * starts one headless libGDX application if none exists, and points HTTP traffic at a closed local
 * port. Before each test the preferences are emptied and read again, so every test starts from
 * first-run values. The tests share that static state, so each one sets what it checks.
 */
package com.cylaza.gwlm.core.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.cylaza.desktop.DesktopBridge;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.utils.MyPreferences;
import com.cylaza.gwlm.core.utils.MyRms;
import com.cylaza.gwlm.game.single.match.MatchData;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.ServerSocket;

public class PropertiesTest {

	@BeforeClass
	public static void app() throws Exception {
		// Gdx.app may already be set by another test class in the same JVM; only one application
		// is created.
		if (Gdx.app == null) {
			new HeadlessApplication(new ApplicationAdapter() {
			});
		}
		// MatchData.readData asks an outside host for the time; send it to a closed local port.
		ServerSocket closed = new ServerSocket(0);
		// The port is freed before use, so connections sent through this proxy fail locally
		// instead of reaching the outside host.
		closed.close();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		MyGame.dialog = new DesktopBridge(); // no network time: a toast
	}

	@AfterClass
	public static void noProxy() {
		// Cleared so later test classes in the same JVM do not send HTTP through the closed port.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** A first start, as MyGame.create reads it. */
	@Before
	public void firstStart() {
		// The saved data is removed before readData runs, so readData finds nothing and loads
		// first-start values, such as the 5000 money setMoneyAddsAGrant expects.
		MyPreferences.delete();
		MyPreferences.Finish();
		MyRms.rms.readData();
	}

	@Test
	public void savedStateSurvivesAFreshRead() {
		Properties.gid = 5;
		Properties.myGk[5] = 1;
		Properties.everyGkStar[5] = 3;
		Properties.props_use_times[3] = 12;
		Properties.myMoney = 1234;
		Properties.myKey = 4;
		Properties.myMission[2] = 0;
		Properties.privilege = true;
		MatchData.setCurrMonthReds(42);
		MatchData.addMtm(3);
		MyRms.rms.saveData();

		// Each value is overwritten with a different one, so the asserts pass only if readData
		// restores what saveData wrote; addMtm(-3) takes back the earlier +3.
		Properties.gid = 0;
		Properties.myGk[5] = -1;
		Properties.everyGkStar[5] = 0;
		Properties.props_use_times[3] = 0;
		Properties.myMoney = 0;
		Properties.myKey = 0;
		Properties.myMission[2] = -1;
		Properties.privilege = false;
		MatchData.setCurrMonthReds(0);
		MatchData.addMtm(-3);
		MyRms.rms.readData();

		assertTrue(MyRms.isHaveRms);
		assertEquals(5, Properties.gid);
		assertEquals(1, Properties.myGk[5]);
		assertEquals(3, Properties.everyGkStar[5]);
		assertEquals(12, Properties.props_use_times[3]);
		assertEquals(1234, Properties.myMoney);
		assertEquals(1234, MyPreferences.getInt("金钱", 0)); // the key other code reads
		assertEquals(4, Properties.myKey);
		assertEquals(0, Properties.myMission[2]);
		assertTrue(Properties.privilege);
		assertEquals(42, MatchData.getCurrMonthReds());
		assertEquals(3, MatchData.getMtm());
	}

	/** As MyWin: GameWinForGK, GameStarForGK, then NextGame on "next level". */
	@Test
	public void winRecordsStarsAndOpensTheNextLevel() {
		assertEquals(0, Properties.myGk[0]);
		assertEquals(-1, Properties.myGk[1]);
		Properties.gid = 0;
		// Going by the asserts below, -1 marks a locked level, 0 an open one and 1 a won one.
		Properties.GameWinForGK(Properties.gid, 0);
		Properties.GameStarForGK(Properties.gid, 3);
		Properties.GameStarForGK(Properties.gid, 1); // a worse replay keeps the best
		Properties.NextGame();

		assertEquals(1, Properties.gid);
		assertEquals(1, Properties.myGk[0]);
		assertEquals(0, Properties.myGk[1]);
		assertEquals(-1, Properties.myGk[2]);
		assertEquals(3, Properties.everyGkStar[0]);
		assertEquals(3, Properties.getAllStars());
		assertEquals(1, Properties.getCurrentGQ());

		Properties.gid = Properties.hightestLevel - 1; // the last level has no next one
		Properties.NextGame();
		assertEquals(Properties.hightestLevel - 1, Properties.gid);
	}

	@Test
	public void setMoneyAddsAGrant() {
		assertEquals(5000, Properties.myMoney);
		// Starting from 5000, the grant gives 5000 + 2000 = 7000, which shows the amount is added
		// rather than set.
		Properties.setMoney(2000);
		assertEquals(7000, Properties.myMoney);
	}
}
