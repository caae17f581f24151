/*
 * Drives the level map screen through GameHarness. Each test sets static game fields on the game's
 * thread with GameHarness.run, switches to the map so the screen is rebuilt from them, then taps
 * actors and asserts on static fields, saved preferences and which dialogs GameHarness.find
 * locates on the stage. openLevel taps the first level entrance and returns its target dialog,
 * drag feeds raw touch events through the current input processor, and region searches the stage
 * tree for an image by atlas region name. Static state such as MyGame.dialog, Properties and
 * HolySource is not reset between tests, so a value one test sets can still be there in later
 * tests.
 */
package com.cylaza.gwlm.game.screen.rest.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.cylaza.GameHarness;
import com.cylaza.desktop.DesktopBridge;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.listener.PropClickListener;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.utils.MyPreferences;
import com.cylaza.gwlm.game.screen.rest.newrest.LevelEntranceGroup;
import com.cylaza.gwlm.game.screen.rest.newrest.RestMap;
import com.cylaza.gwlm.game.screen.rest.newrest.RestView;
import com.cylaza.gwlm.game.screen.rest.newrest.buttons.LeftButtons;
import com.cylaza.gwlm.game.screen.rest.newrest.buttons.TopButtons;
import com.cylaza.gwlm.game.single.holy.HolySource;
import com.cylaza.gwlm.game.single.libao.GiftBagOfAll;
import com.cylaza.gwlm.game.single.mall.DiamondItem;
import com.cylaza.gwlm.game.single.mall.GiftItem;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** The level map (screen 10) from the desktop start: its entrances, top and left bars, and the target dialog. */
public class MapJobsTest {

	@BeforeClass
	public static void startGame() {
		GameHarness.startMyGame();
	}

	@Test
	public void theGiftPackComesWithTheRestFlagOnlyOpenLevelsOpenTheMapScrollsAndBackGoesToStart() {
		// The flags are set before the switch because the map reads them only while it is built.
		// In myGk only entries 0 and 1 are non-negative, and the loop below expects only those two
		// entrances to open the target dialog.
		GameHarness.run(() -> {
			MyGame.isRest = true;
			RestView.isOpenLibao = true;
			Arrays.fill(Properties.myGk, -1);
			Properties.myGk[0] = 1;
			Properties.myGk[1] = 0;
		});
		GameHarness.switchTo(MyGame.SCREEN_RESTNEW);
		assertNotNull(GameHarness.find(GiftBagOfAll.class));
		// Switching again with isRest false rebuilds the map, which shows that the gift pack
		// follows the flag and does not stay over from the last build.
		GameHarness.run(() -> MyGame.isRest = false);
		GameHarness.switchTo(MyGame.SCREEN_RESTNEW);
		assertNull(GameHarness.find(GiftBagOfAll.class));

		LevelEntranceGroup[] levels = RestMap.rm.startGame;
		// The map holds 120 entrances whether or not they are open, so locked levels are still
		// tapped through their buttons.
		assertEquals(120, levels.length);
		GameHarness.tap(levels[2].btnEntrance);
		// The half-second wait lets the dialog be added and shown before find looks for it.
		GameHarness.waitSeconds(0.5f);
		assertNull(GameHarness.find(GameBeforeGkTarget.class));
		// Back closes each target dialog before the next tap, so find sees only the dialog for
		// lid.
		for (int lid = 0; lid < 2; lid++) {
			GameHarness.tap(levels[lid].btnEntrance);
			GameHarness.waitSeconds(0.5f);
			assertEquals(lid, GameHarness.find(GameBeforeGkTarget.class).guankaId);
			GameHarness.back();
			assertNull(GameHarness.find(GameBeforeGkTarget.class));
		}

		// A finger moving down shows the higher levels; pulled past the bottom end it springs back.
		drag(400, 160, -400);
		// The tolerance of 1 absorbs the int casts that drag applies to screen coordinates.
		assertEquals(-400, RestMap.rm.mapGroup.getY(), 1);
		drag(400, 160, 1000);
		assertEquals(0, RestMap.rm.mapGroup.getY(), 1);

		// The stage's BACK key handler leaves the map for the start screen.
		GameHarness.run(() -> MyGame.myStage.keyUp(Keys.BACK));
		assertEquals(MyGame.SCREEN_START, MyGame.getCurrentScreen());
	}

	@Test
	public void theTopBarCountsStarsAndWaterAndItsDialogGivesWaterOrOpensTheMallOrTheTarget() {
		GameHarness.run(() -> {
			// Stars are summed over levels, so 3 + 2 gives the top bar's 5.
			Arrays.fill(Properties.everyGkStar, 0);
			Properties.everyGkStar[0] = 3;
			Properties.everyGkStar[1] = 2;
			Properties.myHolyWaterBottle = 2;
			Properties.gid = 4;
			// 12 minutes since the last point: two more, the next in under three minutes.
			HolySource.myHolyWater = 20;
			// The assertions fit one point per five minutes: 12:05 elapsed gives two points (20 to
			// 22), and 2:05 of the third interval has passed, leaving 2:55, which the "02:5"
			// prefix checks.
			MyPreferences.putLong("restore_time", System.currentTimeMillis() - (12 * 60 + 5) * 1000);
		});
		GameHarness.switchTo(MyGame.SCREEN_RESTNEW);
		TopButtons top = TopButtons.tb;
		assertEquals(5, top.myStar);
		assertEquals(22, HolySource.myHolyWater);
		assertTrue(top.strCountDown, top.strCountDown.startsWith("02:5"));

		// A bottle gives 5, and no more than up to 30.
		for (int water : new int[] { 27, 30 }) {
			GameHarness.tap(top.imgEnergy);
			GameHarness.waitSeconds(0.5f);
			GameHarness.tap(GameHarness.find(AddHolyWaterGroup.class).btnSmallBottle);
			GameHarness.waitSeconds(0.5f);
			assertEquals(water, HolySource.myHolyWater);
			assertEquals(water, MyPreferences.getInt("my_holy_water", 0));
		}
		assertEquals(0, Properties.myHolyWaterBottle);
		// With none left it opens the mall's gift tab; "play" opens the current level's target.
		GameHarness.run(() -> HolySource.myHolyWater = 12);
		GameHarness.tap(top.imgEnergy);
		GameHarness.waitSeconds(0.5f);
		GameHarness.tap(GameHarness.find(AddHolyWaterGroup.class).btnSmallBottle);
		GameHarness.waitSeconds(0.5f);
		assertNotNull(GameHarness.find(GiftItem.class));
		assertEquals(12, HolySource.myHolyWater);
		GameHarness.back();
		GameHarness.tap(top.imgEnergy);
		GameHarness.waitSeconds(0.5f);
		// btnSmallEngry opens the target dialog for Properties.gid, set to 4 above rather than the
		// level tapped.
		GameHarness.tap(GameHarness.find(AddHolyWaterGroup.class).btnSmallEngry);
		GameHarness.waitSeconds(0.5f);
		assertEquals(4, GameHarness.find(GameBeforeGkTarget.class).guankaId);
		GameHarness.back();
		// The diamond icon opens the mall.
		GameHarness.tap(top.imgMoney);
		GameHarness.waitSeconds(0.5f);
		assertNotNull(GameHarness.find(DiamondItem.class));
		GameHarness.back();

		// Hours away fill it only up to 30; a new day fills it on the start screen.
		GameHarness.run(() -> {
			HolySource.myHolyWater = 20;
			MyPreferences.putLong("restore_time", System.currentTimeMillis() - 3 * 3600 * 1000);
		});
		GameHarness.switchTo(MyGame.SCREEN_RESTNEW);
		assertEquals(30, HolySource.myHolyWater);
		// The saved count is lowered to 3 and the date made old, so reading 30 afterwards comes
		// from the start screen's daily refill and not from the stored value.
		GameHarness.run(() -> {
			MyPreferences.putInt("my_holy_water", 3);
			MyPreferences.putStr("date_of_today", "2000-01-01");
		});
		GameHarness.switchTo(MyGame.SCREEN_START);
		assertEquals(30, HolySource.myHolyWater);
	}

	@Test
	public void leftBarPacksAskBillingForTheirIdsAndTheTimePackLeavesOnceBought() {
		// One log for pay ids and toasts keeps their order, so the single assertion below checks
		// both what was asked and the answer shown after each request.
		final StringBuilder log = new StringBuilder();
		// This replaces MyGame.dialog for the rest of the run, since nothing restores it.
		GameHarness.run(() -> {
			// The desktop host, noting pay ids and toasts; only the time pack's id is paid.
			MyGame.dialog = new DesktopBridge() {
				public void requestPay(String payId, Callback callback) {
					log.append("pay ").append(payId).append(';');
					if (payId.equals("50")) {
						callback.success();
					} else {
						callback.failure(-18003, "unpaid");
					}
				}

				public void getToast(String msg, int length) {
					log.append(msg).append(';');
				}

				public void showToast(String msg, int time) {
					log.append(msg).append(';');
				}
			};
			// isTime must be true and timeLimit false for the time pack's button to be on the left
			// bar.
			MyGame.isTime = true;
			Properties.timeLimit = false;
			// Starting at 100, the 2100 asserted later shows the time pack granted 2000 diamonds.
			Properties.myMoney = 100;
		});
		GameHarness.switchTo(MyGame.SCREEN_RESTNEW);
		LeftButtons left = LeftButtons.lb;
		GameHarness.tap(left.imgLucky);
		GameHarness.waitSeconds(0.5f);
		GameHarness.tap(region("bargainOfBuy"));
		GameHarness.waitSeconds(0.5f);
		GameHarness.tap(left.imgDiscount);
		GameHarness.waitSeconds(0.5f);
		GameHarness.tap(region("propOfBuy"));
		GameHarness.waitSeconds(0.5f);
		assertTrue(left.imgTimeLimit.hasParent());
		GameHarness.tap(left.imgTimeLimit);
		GameHarness.waitSeconds(0.5f);
		GameHarness.tap(region("buy0"));
		GameHarness.waitSeconds(0.5f);
		// The lucky pack asks for id 63 and the discount pack for 67; both fail, and only the time
		// pack's id 50 succeeds.
		assertEquals("pay 63;购买失败;pay 67;购买失败;pay 50;购买成功;", log.toString());
		assertEquals(2100, Properties.myMoney);
		assertTrue(Properties.timeLimit);
		assertFalse(left.imgTimeLimit.hasParent());
		// A fresh build of the map keeps the button off because timeLimit is now true.
		GameHarness.switchTo(MyGame.SCREEN_RESTNEW);
		assertFalse(LeftButtons.lb.imgTimeLimit.hasParent());
		// Not bought, it still shows only with the channel's time flag.
		GameHarness.run(() -> {
			Properties.timeLimit = false;
			MyGame.isTime = false;
		});
		GameHarness.switchTo(MyGame.SCREEN_RESTNEW);
		assertFalse(LeftButtons.lb.imgTimeLimit.hasParent());
	}

	@Test
	public void boostersCostDiamondsAndComeBackOnCancelAndStartSpendsWaterThenABottleThenOpensTheMall() {
		// Money 3000, one bottle and 7 water give exactly two starts before the mall opens.
		GameHarness.run(() -> {
			Arrays.fill(Properties.myGk, -1);
			Properties.myGk[0] = 0;
			Properties.myMoney = 3000;
			Properties.myHolyWaterBottle = 1;
			HolySource.myHolyWater = 7;
		});
		GameHarness.switchTo(MyGame.SCREEN_RESTNEW);
		GameBeforeGkTarget target = openLevel();
		// Choosing two boosters takes 2500, leaving 500; undoing the first refunds 1000, so it
		// cost 1000 and the second 1500.
		GameHarness.tap(target.ibtn_selectedProp[0]);
		GameHarness.tap(target.ibtn_selectedProp[1]);
		assertEquals(500, Properties.myMoney);
		GameHarness.tap(target.ibtn_notSelectedProp[0]);
		assertEquals(1500, Properties.myMoney);
		// Not enough for the third: the mall opens instead.
		GameHarness.tap(target.ibtn_selectedProp[2]);
		GameHarness.waitSeconds(0.5f);
		assertNotNull(GameHarness.find(DiamondItem.class));
		GameHarness.back();
		assertEquals(1500, Properties.myMoney);
		// Only the second booster is still chosen, and it is recorded at index 4 of
		// temp_use_times.
		assertEquals("[0, 0, 0, 0, 1, 0]", Arrays.toString(PropClickListener.temp_use_times));
		// Cancel refunds the 1500 still spent and clears the chosen boosters.
		GameHarness.tap(target.imgCancel);
		GameHarness.waitSeconds(0.5f);
		assertEquals(3000, Properties.myMoney);
		assertEquals("[0, 0, 0, 0, 0, 0]", Arrays.toString(PropClickListener.temp_use_times));

		// Start spends 5 holy water, then a bottle, and opens the level; with neither, the mall.
		int[][] waterAndBottlesAfter = { { 2, 1 }, { 2, 0 } };
		for (final int[] after : waterAndBottlesAfter) {
			GameHarness.tap(openLevel().ibtnStartGame);
			GameHarness.until(() -> MyGame.getCurrentScreen() == MyGame.SCREEN_GAME, 5000);
			// gid 0 shows the start came from entrance 0.
			assertEquals(0, Properties.gid);
			assertEquals(after[0], MyPreferences.getInt("my_holy_water", -1));
			assertEquals(after[1], MyPreferences.getInt("圣水瓶", -1));
			// Back on the map, openLevel finds entrance 0's dialog again.
			GameHarness.switchTo(MyGame.SCREEN_RESTNEW);
		}
		GameHarness.tap(openLevel().ibtnStartGame);
		GameHarness.waitSeconds(0.5f);
		assertNotNull(GameHarness.find(GiftItem.class));
		assertEquals(MyGame.SCREEN_RESTNEW, MyGame.getCurrentScreen());
	}

	private static GameBeforeGkTarget openLevel() {
		// Entrance 0 is used because the boosters test opens only myGk[0].
		GameHarness.tap(RestMap.rm.startGame[0].btnEntrance);
		GameHarness.waitSeconds(0.5f);
		return GameHarness.find(GameBeforeGkTarget.class);
	}


	/** A finger put down at a stage point and moved up by dy (down when negative) in ten steps. */
	private static void drag(final float x, final float y, final float dy) {
		GameHarness.run(() -> {
			InputProcessor input = Gdx.input.getInputProcessor();
			// Step 0 presses at (x, y), steps 1 to 10 move in tenths of dy, and step 11 releases
			// at the last point, since min(i, 10) stops the movement at dy.
			for (int i = 0; i <= 11; i++) {
				Vector2 p = MyGame.myStage.stageToScreenCoordinates(new Vector2(x, y + dy * Math.min(i, 10) / 10));
				if (i == 0) {
					input.touchDown((int) p.x, (int) p.y, 0, 0);
				} else if (i <= 10) {
					input.touchDragged((int) p.x, (int) p.y, 0);
				} else {
					input.touchUp((int) p.x, (int) p.y, 0, 0);
				}
			}
		});
		// The wait lets the map finish its scroll or spring back before getY is read.
		GameHarness.waitSeconds(0.5f);
	}

	/** The image on the stage that shows the named atlas region. */
	private static Image region(final String name) {
		return GameHarness.call(() -> region(MyGame.myStage.getRoot(), name));
	}

	/**
	 * Depth-first search in child order: the first image whose atlas region has the name wins, and
	 * null means no match anywhere under the group.
	 */
	private static Image region(Group group, String name) {
		for (Actor actor : group.getChildren()) {
			if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable) {
				Object r = ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion();
				if (r instanceof AtlasRegion && name.equals(((AtlasRegion) r).name)) {
					return (Image) actor;
				}
			}
			if (actor instanceof Group && region((Group) actor, name) != null) {
				return region((Group) actor, name);
			}
		}
		return null;
	}
}
