/*
 * Drives the running game through GameHarness to check the old map built for MyGame.SCREEN_REST,
 * the holy source reached from its water button, its key levels and cloud locks, the MyReden
 * dialog's back key and the start-new menu. Each test writes the Properties, HolySource, MyWin or
 * preference values it relies on, then builds the screen with oldMap and taps actors found by type
 * or read from private fields. Those statics and the preferences keep their values between tests,
 * because one game serves the whole class.
 */
package com.cylaza.gwlm.game.screen.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.cylaza.GameHarness;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.utils.MyPreferences;
import com.cylaza.gwlm.game.screen.load.LoadingView;
import com.cylaza.gwlm.game.screen.mmgame.MyWin;
import com.cylaza.gwlm.game.screen.reden.RedsData;
import com.cylaza.gwlm.game.screen.reden.dialogs.MyReden;
import com.cylaza.gwlm.game.screen.rest.single.AddHolyWater;
import com.cylaza.gwlm.game.screen.rest.single.GameBeforeGkTarget;
import com.cylaza.gwlm.game.screen.rest.single.RewardOfKey;
import com.cylaza.gwlm.game.screen.start.MenuNew;
import com.cylaza.gwlm.game.single.DiamondLuckyDraw;
import com.cylaza.gwlm.game.single.MyBackPack;
import com.cylaza.gwlm.game.single.MySuccess;
import com.cylaza.gwlm.game.single.SignGroup;
import com.cylaza.gwlm.game.single.holy.Collector;
import com.cylaza.gwlm.game.single.holy.HolySource;
import com.cylaza.gwlm.game.single.libao.FirstImg;
import com.cylaza.gwlm.game.single.mall.Mall;
import com.cylaza.gwlm.game.single.match.MonthMatch;

import org.junit.BeforeClass;
import org.junit.Test;

/** The old map (screen 3, reached from the month-match win) and the menu (9) its back key opens. */
public class OldMapTest {

	/**
	 * Runs once for the class. Later tests switch screens themselves and never restart the game.
	 */
	@BeforeClass
	public static void startGame() {
		GameHarness.startMyGame();
	}

	/**
	 * Reads Rest.rest.restGroup only after the switch and its two frames, so the group returned is
	 * the one on the screen just built.
	 */
	private static RestGroup oldMap() {
		GameHarness.switchTo(MyGame.SCREEN_REST);
		return Rest.rest.restGroup;
	}

	/**
	 * Looks only at the map's direct children. Each OneGroup's private lockImg is read by
	 * reflection and the first visible one wins. Children that are not a OneGroup, and a null or
	 * hidden lockImg, are skipped.
	 */
	private static Actor visibleLock(RestGroup map) {
		for (Actor page : map.getChildren()) {
			Actor lock = page instanceof OneGroup ? GameHarness.<Actor>field(page, "lockImg") : null;
			if (lock != null && lock.isVisible()) {
				return lock;
			}
		}
		// A test that expects a lock stops here instead of tapping a null actor.
		throw new AssertionError("no lock to open");
	}

	@Test
	public void openLevelsAndEachButtonOpenTheirDialogs() {
		// With these two entries, tapping the stop whose gid is 1 must open no GameBeforeGkTarget,
		// while OneGK.firstStop must open one.
		Properties.myGk[0] = 0;
		Properties.myGk[1] = -1;
		oldMap();
		// Taps every OneGK with gid 1 in the first group, in case more than one matches.
		for (Actor stop : OneGroup.firstGroup.getChildren()) {
			if (stop instanceof OneGK && ((OneGK) stop).gid == 1) {
				GameHarness.tap(((OneGK) stop).imgStart);
			}
		}
		assertNull(GameHarness.find(GameBeforeGkTarget.class));
		GameHarness.tap(OneGK.firstStop.imgStart);
		assertNotNull(GameHarness.find(GameBeforeGkTarget.class));

		// Each row pairs a private RestGroup field with the dialog class its tap should add to the
		// stage.
		Object[][] buttons = { { "ibtnSign", SignGroup.class }, { "imgWheel", DiamondLuckyDraw.class },
				{ "ibtnDiamond", Mall.class }, { "ibtnBackPack", MyBackPack.class }, { "imgPhy", AddHolyWater.class },
				{ "imgAchievement", MySuccess.class }, { "imgMonthMatch", MonthMatch.class } };
		for (Object[] button : buttons) {
			// oldMap() runs again for every row, so each tap starts on a newly built screen
			// without the previous row's dialog on top.
			GameHarness.tap(GameHarness.<Actor>field(oldMap(), (String) button[0]));
			// The field name is the failure message, so a failing row names its button.
			assertNotNull((String) button[0], GameHarness.find((Class<?>) button[1]));
		}
	}

	@Test
	public void theHolySourceHarvestsWhileChargesLastAndUpgradesForItsPrice() {
		HolySource.myHolyWater = 20;
		GameHarness.tap(GameHarness.<Actor>field(oldMap(), "imgPhy"));
		// tapWhenShown waits until ibtnSave is the actor hit at its own centre, since AddHolyWater
		// may still be appearing.
		GameHarness.tapWhenShown(GameHarness.<Actor>field(GameHarness.find(AddHolyWater.class), "ibtnSave"));
		final HolySource source = HolySource.holySource;
		assertTrue(source.hasParent());

		// The first start left every collector full of diamonds.
		int money = Properties.myMoney + Collector.collectors[0].getQuantityLimit();
		// The first collector's tap adds its full quantity limit to myMoney and leaves the
		// collect-times preference at 2.
		GameHarness.tap(GameHarness.<Actor[]>field(source, "imgStuff")[0]);
		assertEquals(money, Properties.myMoney);
		assertEquals(2, MyPreferences.getInt(HolySource.HOLY_SOURCE_COLLECT_TIMES, 0));
		// With collectTimes at 0, the second collector's tap adds no money and opens dialogHarvest
		// instead.
		source.collectTimes = 0;
		GameHarness.tap(GameHarness.<Actor[]>field(source, "imgStuff")[1]);
		assertEquals(money, Properties.myMoney);
		final Group harvest = GameHarness.field(source, "dialogHarvest");
		assertTrue(harvest.hasParent());
		GameHarness.run(() -> MyGame.myStage.keyUp(Keys.BACK));
		// Polls for up to 5 s, because the harvest dialog leaves its parent some frames after the
		// back key.
		GameHarness.until(() -> !harvest.hasParent(), 5000);

		// Level 2 costs 120000 diamonds and adds a third collector.
		Properties.myMoney = 119999;
		// The upgrade dialog is fetched once and tapped twice, so the refused attempt must leave
		// it in place. At 119999 the level stays 1. At 120005 it becomes 2, and 120005 - 120000
		// leaves 5 diamonds.
		GameHarness.tap(GameHarness.<Actor>field(source, "ibtnUpgrade"));
		Group upgrade = GameHarness.field(source, "dialogUpgrade");
		GameHarness.tap(GameHarness.<Actor>field(upgrade, "ibtnUpgrade"));
		assertEquals(1, MyPreferences.getInt(HolySource.HOLY_SOURCE_LEVEL, 0));
		Properties.myMoney = 120005;
		GameHarness.tap(GameHarness.<Actor>field(upgrade, "ibtnUpgrade"));
		assertEquals(2, MyPreferences.getInt(HolySource.HOLY_SOURCE_LEVEL, 0));
		assertEquals(5, Properties.myMoney);
		assertEquals(3, Collector.collectors.length);
		// The upgrade replaces HolySource.holySource with a new instance and takes the old one off
		// the stage.
		assertNotSame(source, HolySource.holySource);
		assertFalse(source.hasParent());
	}

	@Test
	public void aKeyLevelShowsItsKeyRewardOnceAndACloudLockOpensOnlyForEnoughKeys() {
		// Marks the first twelve levels as 1 and the thirteenth as 0, with gid 11, no key reward
		// shown yet, the hidden level closed, 2 keys held and 3 keys won.
		for (int i = 0; i < 12; i++) {
			Properties.myGk[i] = 1;
		}
		Properties.myGk[12] = 0;
		Properties.gid = 11;
		Properties.myRewardGroup[0] = 0;
		Properties.hiddenLevel[0] = 0;
		Properties.myKey = 2;
		MyWin.key = 3;
		oldMap();
		// It shows the keys the month-match win just gave.
		assertEquals(3, (int) GameHarness.field(GameHarness.field(GameHarness.find(RewardOfKey.class), "imgNum"), "val$key"));
		assertEquals(1, Properties.myRewardGroup[0]);

		// Level 13's lock wants 3 keys: with 2 it points to the mall.
		RestGroup map = oldMap();
		assertNull(GameHarness.find(RewardOfKey.class));
		GameHarness.tap(visibleLock(map));
		assertNotNull(GameHarness.find(Mall.class));
		assertEquals(0, Properties.hiddenLevel[0]);
		assertEquals(2, Properties.myKey);

		// With 5 keys the lock opens: hiddenLevel[0] becomes 1 and 5 - 3 leaves 2 keys, also saved
		// under the key preference the test reads.
		Properties.myKey = 5;
		GameHarness.tap(visibleLock(oldMap()));
		assertEquals(1, Properties.hiddenLevel[0]);
		assertEquals(2, Properties.myKey);
		assertEquals(2, MyPreferences.getInt("金钥匙", 0));
	}

	@Test
	public void theRedEnvelopeRecordsClosedWithTheBackKeyLetTheRoundGoOn() {
		oldMap();
		// As the round's top bar opens it once the round has begun.
		GameHarness.run(() -> {
			MyGame.myStage.addActor(new MyReden());
			RedsData.setStop(true);
		});
		// back() sends the key and then lets 0.5 s of stage time pass, so the closing dialog is
		// gone before the checks.
		GameHarness.back();
		assertNull(GameHarness.find(MyReden.class));
		assertFalse(RedsData.getStop());
	}

	@Test
	public void theMenuBehindTheOldMapGivesNoSecondPrivilegeGiftAndItsTapOpensTheLevelMap() {
		Properties.privilege = true;
		GameHarness.switchTo(MyGame.SCREEN_STARTNEW);
		// The gift would open as the menu's loading bar goes.
		GameHarness.until(() -> GameHarness.find(MyGame.myStage.getRoot(), LoadingView.class) == null, 20000);
		assertNull(GameHarness.find(FirstImg.class));
		GameHarness.tapWhenShown(GameHarness.<Actor>field(GameHarness.find(MenuNew.class), "imgBlank"));
		assertEquals(MyGame.SCREEN_RESTNEW, MyGame.getCurrentScreen());
	}
}
