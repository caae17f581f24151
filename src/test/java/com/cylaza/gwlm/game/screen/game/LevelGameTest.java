package com.cylaza.gwlm.game.screen.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cylaza.GameHarness;
import com.cylaza.desktop.DesktopBridge;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.listener.PropClickListener;
import com.cylaza.gwlm.core.others.MapData;
import com.cylaza.gwlm.core.others.MyMap;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.MyPreferences;
import com.cylaza.gwlm.game.screen.game.icon.IconM;
import com.cylaza.gwlm.game.screen.game.icon.MyIcon;
import com.cylaza.gwlm.game.screen.load.LoadHelp;
import com.cylaza.gwlm.game.screen.rest.newrest.RestMap;
import com.cylaza.gwlm.game.screen.rest.single.GameBeforeGkTarget;
import com.cylaza.gwlm.game.single.SinglePropShop;
import com.cylaza.gwlm.game.single.holy.HolySource;
import com.cylaza.gwlm.game.single.libao.GiftBagOfAll;
import com.cylaza.gwlm.game.single.mall.Mall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The level game (screen 2) from the map, and how a level is won or lost. Boards are laid with
 * colour (row + 2 * col) % 5, which has no line, plus a few cells set to colour 0.
 */
public class LevelGameTest {
	/**
	 * The bridge below fills these in order with every pay id asked for and every toast. The tests
	 * read the last entries.
	 */
	private static final List<String> pays = new ArrayList<String>();
	private static final List<String> toasts = new ArrayList<String>();

	@BeforeClass
	public static void startGame() {
		GameHarness.startMyGame();
		// Set after startMyGame, so only requests from here on are recorded. getToast records the
		// message and shows nothing.
		MyGame.dialog = new DesktopBridge() {
			public void requestPay(String payId, Callback callback) {
				pays.add(payId);
				// super still runs, so the desktop bridge answers the pay request; the revival
				// test reads the toast that follows.
				super.requestPay(payId, callback);
			}

			public void getToast(String msg, int length) {
				toasts.add(msg);
			}
		};
		// A level is reached through the map; closing the mall moves the map's bars back in.
		GameHarness.switchTo(MyGame.SCREEN_RESTNEW);
	}

	@Test
	public void aLevelOpensFromTheMapBehindItsHelpScreenWithItsLayoutGoalsAndTimeAndItsPauseDialogWorks() {
		GameHarness.run(() -> {
			Arrays.fill(Properties.myGk, 1);
			Properties.myGk[11] = 0;
			HolySource.myHolyWater = 30;
			RestMap.isOpenTarget = false;
		});
		GameHarness.switchTo(MyGame.SCREEN_RESTNEW);
		GameHarness.tap(RestMap.rm.startGame[11].btnEntrance);
		GameHarness.waitSeconds(0.5f);
		GameHarness.tap(GameHarness.find(GameBeforeGkTarget.class).ibtnStartGame);
		GameHarness.until(() -> MyGame.getCurrentScreen() == MyGame.SCREEN_GAME, 5000);
		assertNotNull(GameHarness.find(LoadHelp.class));
		waitForBoard();
		GameHarness.run(() -> {
			assertNull(here(LoadHelp.class));
			// Level 12: a score to reach in 180 units of time; an icon on each layout cell, 3 vines.
			assertArrayEquals(Arrays.copyOf(MapData.conditions[11], 11), MyMap.condition);
			// maxTime is 60 times the level's time: 180 * 60 = 10800.
			assertEquals(180 * 60, GameTopView.gtv.maxTime);
			int cells = 0;
			// Row 0 is left out of both sides of the count, so the 0 below means exactly one icon
			// on each open cell (-1 is no cell).
			for (int r = 1; r < MyMap.layout.length; r++) {
				for (int c = 0; c < MyMap.layout[r].length; c++) {
					cells += MyMap.layout[r][c] == -1 ? 0 : 1;
				}
			}
			TreeSet<String> vines = new TreeSet<String>();
			for (MyIcon icon : IconM.iconM.iconList) {
				if (icon.Row > 0) {
					cells--;
					assertTrue(MyMap.layout[icon.Row][icon.Col] != -1);
				}
				if (icon.vineNum > 0) {
					vines.add(icon.Row + "," + icon.Col);
				}
			}
			assertEquals(0, cells);
			// A TreeSet sorts the strings, so the order is lexical.
			assertEquals("[3,2, 3,4, 7,3]", vines.toString());
		});
		final int time = GameTopView.gtv.nowTime;
		GameHarness.frames(5);
		// The clock counts down, so five frames later it is lower.
		assertTrue(GameTopView.gtv.nowTime < time);

		// Pause stops the clock; sound toggles; the strategy pages open and close; continue.
		GameHarness.tap(GameTopView.gtv.btnPause);
		GameHarness.waitSeconds(0.5f);
		MyGamePause pause = GameHarness.find(MyGamePause.class);
		// Taken with the dialog up; being equal after the strategy pages shows the clock stayed
		// stopped.
		final int paused = GameTopView.gtv.nowTime;
		GameHarness.tap(pause.imgSound);
		assertFalse(MyMusic.getMusic().getIsOpen());
		GameHarness.tap(pause.imgSound);
		assertTrue(MyMusic.getMusic().getIsOpen());
		GameHarness.tap(pause.imgStrategy);
		GameHarness.waitSeconds(0.5f);
		GameHarness.tap(GameHarness.find(MyStrategy.class).btnCancel);
		GameHarness.waitSeconds(0.5f);
		assertNull(GameHarness.find(MyStrategy.class));
		assertEquals(paused, GameTopView.gtv.nowTime);
		GameHarness.tap(pause.imgContinue);
		GameHarness.waitSeconds(0.5f);
		assertNull(GameHarness.find(MyGamePause.class));
		assertTrue(GameTopView.gtv.nowTime < paused);

		// The back key pauses too; "again" shows the level's target dialog, whose start opens the
		// level anew, its countdown first; "exit" goes to the map.
		GameHarness.back();
		GameHarness.tap(GameHarness.find(MyGamePause.class).imgAgain);
		GameHarness.waitSeconds(0.5f);
		GameBeforeGkTarget target = GameHarness.find(GameBeforeGkTarget.class);
		assertEquals(11, (int) GameHarness.<Integer>field(target, "guankaId"));
		GameHarness.tap(target.ibtnStartGame);
		// Waits first for the old screen to go and then for the new one to show, so the checks
		// below see the restarted level.
		GameHarness.until(() -> !GameScreen.gs.isDisplay, 5000);
		GameHarness.until(() -> GameScreen.gs.isDisplay, 60000);
		assertFalse(MyGameViewNew.ready);
		assertEquals(GameTopView.gtv.maxTime, GameTopView.gtv.nowTime);
		waitForBoard();
		GameHarness.tap(GameTopView.gtv.btnPause);
		GameHarness.waitSeconds(0.5f);
		GameHarness.tap(GameHarness.find(MyGamePause.class).imgExitLevel);
		assertEquals(MyGame.SCREEN_RESTNEW, MyGame.getCurrentScreen());
	}

	@Test
	public void fourInALineLeaveALineClearerFiveInALineCandyFiveInAnLABombAndEachClearsWhatItShould() {
		openLevel(10);
		// A vertical swap making four in a row leaves a column clearer where the moved cell landed.
		lay(5, 0, 5, 1, 5, 3, 4, 2);
		// Colour 0 is at (5,0), (5,1), (5,3) and (4,2). Swapping (4,2) into (5,2) makes row 5
		// colour 0 in columns 0 to 3.
		drag(4, 2, 5, 2);
		assertEquals(MyIcon.ID.basis_nod, icon(5, 2).iconID);
		// Lined up again with (5,3) (fallen from (4,3)) and (5,5), it clears all of column 2.
		final List<MyIcon> column = GameHarness.call(() -> {
			List<MyIcon> icons = new ArrayList<MyIcon>();
			for (MyIcon icon : IconM.iconM.iconList) {
				if (icon.Col == 2 && icon.Row > 0) icons.add(icon);
			}
			return icons;
		});
		// Nine board cells in column 2 on this level; all must clear.
		assertEquals(9, column.size());
		drag(5, 5, 5, 4);
		for (MyIcon icon : column) {
			assertTrue(icon.isDied);
		}

		// Five in a row (with (4,3)) leave candy; swapped with a colour, it clears all of that colour.
		lay(4, 0, 4, 1, 4, 4, 5, 2);
		// (4,3) is already colour 0 by the pattern, (4 + 2*3) % 5 = 0. Moving (5,2) up fills row 4
		// from column 0 to 4.
		drag(5, 2, 4, 2);
		assertEquals(MyIcon.ID.candy, icon(4, 2).iconID);
		// Collected before the swap, so the same icons are checked after it.
		final List<MyIcon> threes = GameHarness.call(() -> {
			List<MyIcon> icons = new ArrayList<MyIcon>();
			for (MyIcon icon : IconM.iconM.iconList) {
				if (icon.iconID == 3 && icon.Row > 0) icons.add(icon);
			}
			return icons;
		});
		assertEquals(3, icon(5, 2).iconID);
		drag(4, 2, 5, 2);
		for (MyIcon icon : threes) {
			assertTrue(icon.isDied);
		}

		// Two in the row and two below make five not in a line: a bomb, which falls to (7,2). It is
		// looked for as it lands: what the board does after that depends on the random new icons
		// that come in behind it.
		lay(5, 0, 5, 1, 7, 2, 4, 2);
		// (6,2) is colour 0 by the pattern, (6 + 2*2) % 5 = 0. The swap joins row 5's columns 0 to
		// 2 with column 2's rows 5 to 7. swipe, not drag, so the wait starts before the board
		// settles.
		swipe(4, 2, 5, 2);
		GameHarness.until(() -> {
			MyIcon landed = IconM.iconM.getIcon(7, 2);
			return landed != null && landed.iconID == MyIcon.ID.basis_bomb;
		}, 10000);
	}

	@Test
	public void propsSpendTheirCountsAndWithNoneLeftOfferTheGiftPackThenTheShop() {
		openLevel(10);
		lay();
		GameHarness.run(() -> {
			Properties.props_use_times[0] = 1;
			Properties.props_use_times[5] = 1;
			Properties.myMoney = 1000;
		});
		final MyIcon hit = icon(5, 3);
		GameHarness.tap(GameBottomView.gbv.props[0]);
		// Pressing and releasing the same cell taps (5,3) while prop 0 is chosen.
		drag(5, 3, 5, 3);
		GameHarness.until(() -> hit.isDied, 10000);
		assertEquals(0, Properties.props_use_times[0]);
		waitQuiet();
		// condition[0] is the step count, and prop 5 adds five to it.
		final int steps = MyMap.condition[0];
		GameHarness.tap(GameBottomView.gbv.props[5]);
		GameHarness.until(() -> MyMap.condition[0] == steps + 5, 20000);
		assertEquals(0, Properties.props_use_times[5]);
		waitQuiet();

		// None left: the gift pack asks for pay id 68; closed instead, it leads to the shop.
		GameHarness.tap(GameBottomView.gbv.props[0]);
		GameHarness.waitSeconds(0.5f);
		GameHarness.tap(GameHarness.<Actor>field(GameHarness.find(GiftBagOfAll.class), "imgBuy"));
		GameHarness.waitSeconds(0.5f);
		assertEquals("68", pays.get(pays.size() - 1));
		// The gift pack was asked for by pay id, and no shop followed it.
		assertNull(GameHarness.find(SinglePropShop.class));
		GameHarness.tap(GameBottomView.gbv.props[0]);
		GameHarness.waitSeconds(0.5f);
		GameHarness.tap(GameHarness.<Actor>field(GameHarness.find(GiftBagOfAll.class), "imgCancel"));
		GameHarness.waitSeconds(0.5f);
		SinglePropShop shop = GameHarness.find(SinglePropShop.class);
		GameHarness.tap(GameHarness.<Actor>field(shop, "btnPlus"));
		GameHarness.tap(GameHarness.<Actor>field(shop, "btnBuy"));
		// Two of prop 0 cost 900: 1000 - 900 = 100. The next buy asks 900 again.
		assertEquals(100, Properties.myMoney);
		assertEquals(2, PropClickListener.temp_use_times[0]);
		// 900 more than there is: the mall opens over the shop.
		GameHarness.tap(GameHarness.<Actor>field(shop, "btnBuy"));
		GameHarness.waitSeconds(0.5f);
		assertNotNull(GameHarness.find(Mall.class));
		GameHarness.back();
		// The first back closes the mall and the second the shop, after which the board takes
		// touch again.
		GameHarness.back();
		assertNull(GameHarness.find(SinglePropShop.class));
		assertFalse(IconM.iconM.isBanTouch());
	}

	@Test
	public void aWinGrantsDiamondsAndWaterRecordsTheStarsAndNextOpensTheNextLevelsTarget() {
		GameHarness.run(() -> {
			Arrays.fill(Properties.myGk, -1);
			Properties.myGk[0] = 0;
			Properties.myMoney = 1000;
			HolySource.myHolyWater = 10;
			GameWin.star = 0;
		});
		openLevel(0);
		lay(5, 1, 5, 3);
		// One step left and three of colour 0 to go.
		GameHarness.run(() -> {
			MyMap.condition[0] = 1;
			MyMap.condition[6] = 3;
		});
		// (5,0) is colour 0 by the pattern, 5 % 5 = 0, so moving (5,3) into (5,2) lines up columns
		// 0 to 2.
		drag(5, 3, 5, 2);
		GameHarness.until(() -> here(GameWin.class) != null, 20000);
		GameHarness.run(() -> {
			int star = GameWin.star;
			assertTrue(star >= 1 && star <= 3);
			// Diamonds are 10 per whole 100 points, using integer division; a score of 1250 adds
			// 120.
			assertEquals(1000 + GameTopView.score / 100 * 10, Properties.myMoney);
			assertEquals(10 + star, HolySource.myHolyWater);
			assertEquals(star, Properties.everyGkStar[0]);
			assertEquals(1, Properties.myGk[0]);
			assertEquals(0, Properties.myGk[1]);
			assertEquals(10 + star, MyPreferences.getInt("my_holy_water", 0));
			// The saved list starts with level 0 at 1, level 1 at 0 and level 2 still at -1.
			assertTrue(MyPreferences.getStr("my_gk", "").startsWith("1,0,-1,"));
		});
		GameHarness.waitSeconds(0.5f);
		GameHarness.tap(GameHarness.find(GameWin.class).btnNext);
		assertEquals(MyGame.SCREEN_RESTNEW, MyGame.getCurrentScreen());
		GameHarness.until(() -> here(GameBeforeGkTarget.class) != null, 10000);
		assertEquals(1, (int) GameHarness.<Integer>field(GameHarness.find(GameBeforeGkTarget.class), "guankaId"));
	}

	@Test
	public void outOfStepsTheRevivalAsksPayId51OrTakes8000DiamondsAndClosedItShowsTheFailDialog() {
		// This is one diamond short of the 8000 the revival costs.
		GameHarness.run(() -> Properties.myMoney = 7999);
		openLevel(0);
		final MyResurrectionGroup revive = loseTheLastStep();
		GameHarness.tap(revive.btnRmb);
		assertEquals("51", pays.get(pays.size() - 1));
		// Pay id 51 did not revive: the last toast is the one checked, and the steps stay at 0.
		assertEquals("购买失败", toasts.get(toasts.size() - 1));
		assertEquals(0, MyMap.condition[0]);
		GameHarness.tap(revive.btnDiamond);
		GameHarness.waitSeconds(0.5f);
		assertNotNull(GameHarness.find(Mall.class));
		GameHarness.back();
		// One short, the diamond button opens the mall and takes nothing.
		assertEquals(7999, Properties.myMoney);
		GameHarness.run(() -> Properties.myMoney = 8000);
		GameHarness.tap(revive.btnDiamond);
		GameHarness.waitSeconds(0.5f);
		// 8000 - 8000 = 0, and the steps return to the level's starting count.
		assertEquals(0, Properties.myMoney);
		assertEquals(MapData.conditions[0][0], MyMap.condition[0]);
		assertNull(GameHarness.find(MyResurrectionGroup.class));
		assertFalse(Def.isGameStop);

		// Out of steps again, closed: the fail dialog with its two gift packs.
		GameHarness.tap(loseTheLastStep().imgCancel);
		GameHarness.waitSeconds(0.5f);
		GameFail fail = GameHarness.find(GameFail.class);
		GameHarness.tap(fail.btnProp);
		GameHarness.waitSeconds(0.5f);
		GameHarness.tap(GameHarness.<Actor>field(GameHarness.find(GiftBagOfAll.class), "imgBuy"));
		GameHarness.waitSeconds(0.5f);
		GameHarness.tap(fail.btnLucky);
		GameHarness.waitSeconds(0.5f);
		GameHarness.tap(GameHarness.<Actor>field(GameHarness.find(GiftBagOfAll.class), "imgBuy"));
		GameHarness.waitSeconds(0.5f);
		assertEquals("[73, 74]", pays.subList(pays.size() - 2, pays.size()).toString());

		// Again costs 5 holy water, then a bottle; with neither it opens the mall. Exit: the map.
		GameHarness.run(() -> {
			HolySource.myHolyWater = 7;
			Properties.myHolyWaterBottle = 1;
		});
		// Water and bottles after each "again". First 7 - 5 = 2 with the bottle kept; then 2 is
		// under 5, so the bottle is spent.
		int[][] left = { { 2, 1 }, { 2, 0 } };
		for (int[] after : left) {
			GameHarness.tap(fail.btnAgain);
			assertEquals(MyGame.SCREEN_GAME, MyGame.getCurrentScreen());
			assertEquals(after[0], MyPreferences.getInt("my_holy_water", -1));
			assertEquals(after[1], MyPreferences.getInt("圣水瓶", -1));
			fail = GameHarness.call(() -> {
				// A fresh fail dialog for the next "again", added by hand; its onCancel does
				// nothing.
				GameFail dialog = new GameFail() {
					public void onCancel() {
					}
				};
				MyGame.myStage.addActor(dialog);
				return dialog;
			});
		}
		// With 2 water and no bottle, "again" opens the mall.
		GameHarness.tap(fail.btnAgain);
		GameHarness.waitSeconds(0.5f);
		assertNotNull(GameHarness.find(Mall.class));
		GameHarness.back();
		GameHarness.tap(fail.btnExit);
		assertEquals(MyGame.SCREEN_RESTNEW, MyGame.getCurrentScreen());
	}

	@Test
	public void anUnpaidRevivalClosedIsNotOfferedAgainWhenTheFailDialogsGiftGoesUnpaid() {
		openLevel(0);
		final MyResurrectionGroup revive = loseTheLastStep();
		GameHarness.tap(revive.btnRmb);
		GameHarness.tap(revive.imgCancel);
		GameHarness.waitSeconds(0.5f);
		GameHarness.tap(GameHarness.find(GameFail.class).btnProp);
		GameHarness.waitSeconds(0.5f);
		GameHarness.tap(GameHarness.<Actor>field(GameHarness.find(GiftBagOfAll.class), "imgBuy"));
		GameHarness.waitSeconds(0.5f);
		assertNull(GameHarness.find(MyResurrectionGroup.class));
		assertNotNull(GameHarness.find(GameFail.class));
	}

	/** Level 1 down to its last step, which a line of colour 0 (short of its goal) spends. */
	private static MyResurrectionGroup loseTheLastStep() {
		lay(5, 1, 5, 3);
		GameHarness.run(() -> {
			MyMap.condition[0] = 1;
			// Eight of colour 0 are needed, so the three cleared fall short and the last step is
			// lost.
			MyMap.condition[6] = 8;
		});
		drag(5, 3, 5, 2);
		GameHarness.until(() -> here(MyResurrectionGroup.class) != null, 20000);
		GameHarness.waitSeconds(0.5f);
		return GameHarness.find(MyResurrectionGroup.class);
	}

	/** Opens the level through MyGame and waits for the board to take input. */
	private static void openLevel(final int gid) {
		GameHarness.run(() -> {
			Properties.gid = gid;
			MyGame.mg.switchScreen(MyGame.SCREEN_GAME);
		});
		waitForBoard();
	}

	private static void waitForBoard() {
		// The manager must be the new screen's own, so an earlier level's board cannot end the
		// wait.
		GameHarness.until(() -> GameScreen.gs.isDisplay && IconM.iconM == GameScreen.gs.iconM
				&& !IconM.iconM.iconList.isEmpty() && !IconM.iconM.isBanTouch(), 60000);
	}

	/** Lays the board with no line, then sets the given cells (row, col pairs) to colour 0. */
	private static void lay(final int... cells) {
		// Icons are replaced only while the board is quiet, so no falling or clearing icon is
		// swapped out mid-move. Old effect groups are removed from the stage.
		waitQuiet();
		GameHarness.run(() -> {
			for (int i = 0; i < IconM.iconM.iconList.size(); i++) {
				MyIcon icon = IconM.iconM.iconList.get(i);
				// Along a row the colour steps by 2 and down a column by 1 (mod 5), so no three in
				// a line match: 0, 2, 4 or 0, 1, 2.
				int id = (icon.Row + 2 * icon.Col) % 5;
				for (int k = 0; k < cells.length; k += 2) {
					id = icon.Row == cells[k] && icon.Col == cells[k + 1] ? 0 : id;
				}
				if (icon.effectGroup != null) {
					icon.effectGroup.remove();
				}
				IconM.iconM.iconList.set(i, new MyIcon(icon.Row, icon.Col, id, 1));
			}
		});
		waitQuiet();
	}

	private static MyIcon icon(final int row, final int col) {
		return GameHarness.call(() -> IconM.iconM.getIcon(row, col));
	}

	/** Presses one cell and lets go over another through the game's input, then waits for quiet. */
	private static void drag(final int row, final int col, final int toRow, final int toCol) {
		swipe(row, col, toRow, toCol);
		// Two frames pass first, so quiet is not counted before the swap takes effect.
		GameHarness.frames(2);
		waitQuiet();
	}

	/** Presses one cell and lets go over another through the game's input. */
	private static void swipe(final int row, final int col, final int toRow, final int toCol) {
		GameHarness.run(() -> {
			// Cell centre in design pixels: x = col * 60 + 60 and y = OFFSET_Y + row * 60 + 30,
			// then scaled. Column 2 gives x = 180 before scaling.
			GameScreen.mulitiplexerGame.touchDown((int) ((col * 60 + 60) * Def.scaleX),
					(int) ((MyMap.OFFSET_Y + row * 60 + 30) * Def.scaleY), 0, 0);
			GameScreen.mulitiplexerGame.touchUp((int) ((toCol * 60 + 60) * Def.scaleX),
					(int) ((MyMap.OFFSET_Y + toRow * 60 + 30) * Def.scaleY), 0, 0);
		});
	}

	/** Waits until the board has taken input for ten checks running, or a dialog stopped the game. */
	private static void waitQuiet() {
		final int[] quiet = { 0 };
		// The count resets whenever touch is banned, so ten passing checks in a row are needed. A
		// dialog that stops the game ends the wait at once.
		GameHarness.until(() -> (quiet[0] = IconM.iconM.isBanTouch() ? 0 : quiet[0] + 1) >= 10 || Def.isGameStop, 20000);
	}


	/** The first actor of that type on the stage, looked up on the game's thread itself. */
	private static <T> T here(Class<T> type) {
		return GameHarness.find(MyGame.myStage.getRoot(), type);
	}

}
