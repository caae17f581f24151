/*
 * Drives the mall dialog over the level map through GameHarness, with a host Bridge that records
 * toasts and, when pays is set, checks each paid grant against MyProv.success for the same pay id.
 * openMall taps the top bar's diamond icon and returns the mall with its last three children, used
 * as the diamond, treasury and gift tabs, and button finds a row's buy button by its name. The
 * bridge, money and prop counts carry over between tests, and each test closes the mall at its
 * end.
 */
package com.cylaza.gwlm.game.single.mall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cylaza.GameHarness;
import com.cylaza.desktop.DesktopBridge;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.utils.MyPreferences;
import com.cylaza.gwlm.core.utils.MyProv;
import com.cylaza.gwlm.game.screen.rest.newrest.buttons.TopButtons;
import com.cylaza.gwlm.game.single.MyBackPack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

/** The mall, opened from the level map's diamond icon as the desktop start runs it. */
public class MallTest {
	/**
	 * One bridge serves every test; start installs it as MyGame.dialog so all pay requests and
	 * toasts reach it.
	 */
	private static final Bridge bridge = new Bridge();

	@BeforeClass
	public static void start() {
		GameHarness.startMyGame();
		MyGame.dialog = bridge;
		GameHarness.switchTo(MyGame.SCREEN_RESTNEW);
		GameHarness.waitSeconds(1);
	}

	/** The host bridge, unpaid as on the desktop unless the test has it pay. */
	static class Bridge extends DesktopBridge {
		final List<String> toasts = new ArrayList<String>();
		final List<String> paid = new ArrayList<String>();
		/**
		 * While pays is false the desktop default answers, and the tests then expect a "购买失败"
		 * toast with nothing granted.
		 */
		boolean pays;

		public void getToast(String msg, int length) {
			toasts.add(msg);
		}

		public void requestPay(String payId, Callback callback) {
			if (!pays) {
				super.requestPay(payId, callback);
				return;
			}
			// What the pending-purchase recovery would grant for this id, then the mall's own grant.
			int[] before = state();
			MyProv.success(payId);
			int[] expected = state();
			restore(before);
			callback.success();
			assertArrayEquals(payId, expected, state());
			paid.add(payId);
		}
	}

	private static int[] state() {
		// Layout: the prop counts, then money, then bottles; copyOf adds the two slots at the end.
		int[] s = Arrays.copyOf(Properties.props_use_times, Properties.props_use_times.length + 2);
		s[s.length - 2] = Properties.myMoney;
		s[s.length - 1] = Properties.myHolyWaterBottle;
		return s;
	}

	private static void restore(int[] s) {
		// This writes into the existing props array instead of replacing it, so code holding that
		// array sees the restored counts.
		System.arraycopy(s, 0, Properties.props_use_times, 0, Properties.props_use_times.length);
		Properties.myMoney = s[s.length - 2];
		Properties.myHolyWaterBottle = s[s.length - 1];
	}

	/** Taps the top bar's diamond icon; returns the mall and its diamond, treasury and gift tabs. */
	private static Actor[] openMall() {
		GameHarness.tap(TopButtons.tb.imgMoney);
		GameHarness.waitSeconds(0.5f);
		return GameHarness.call(new Callable<Actor[]>() {
			public Actor[] call() {
				assertSame(MyGame.myStage, Mall.mall.getStage());
				Actor[] children = Mall.mall.getChildren().toArray();
				// Tab indexes 1, 2 and 3 of the result are the diamond, treasury and gift tabs in
				// child order.
				return new Actor[] { Mall.mall, children[children.length - 3], children[children.length - 2],
						children[children.length - 1] };
			}
		});
	}

	private static void closeMall() {
		GameHarness.tap(Mall.mall.ibtnCancel);
		GameHarness.waitSeconds(0.5f);
	}

	private static void tapTab(final Actor tab) {
		GameHarness.tap(tab);
		// The treasury and gift rows scale in one after another.
		GameHarness.waitSeconds(2);
	}

	private static Actor button(final String name) {
		return GameHarness.call(new Callable<Actor>() {
			public Actor call() {
				return Mall.mall.findActor(name);
			}
		});
	}

	private static void awaitPurchaseShown() {
		GameHarness.until(new Callable<Boolean>() {
			public Boolean call() {
				// The purchase is shown once animBuy has left its parent and scrollSwitch is off
				// again.
				return !Mall.mall.animBuy.hasParent() && !Mall.mall.scrollSwitch;
			}
		}, 15000);
	}

	@Test
	public void tabsAndBackpackOpenAndAPropBoughtWithDiamondsIsAddedSavedAndFliesToTheBackpack() {
		Actor[] mall = openMall();
		tapTab(mall[2]);
		assertNotNull(GameHarness.find(TreasuryItem.class));
		assertNull(GameHarness.find(DiamondItem.class));
		tapTab(mall[3]);
		assertNotNull(GameHarness.find(GiftItem.class));
		GameHarness.tap(Mall.mall.ibtnBackpack);
		GameHarness.waitSeconds(0.5f);
		assertSame(MyGame.myStage, Mall.mall.myBackpack.getStage());
		GameHarness.run(new Runnable() {
			public void run() {
				MyGame.myStage.keyUp(Keys.BACK);
			}
		});
		GameHarness.waitSeconds(0.5f);
		assertFalse(MyBackPack.myBackpack.hasParent());
		tapTab(mall[1]);

		// Row 2 sells the first prop for 450 diamonds.
		Properties.myMoney = 1000;
		int[] props = Properties.props_use_times.clone();
		GameHarness.tap(button("2"));
		props[0]++;
		assertArrayEquals(props, Properties.props_use_times);
		assertEquals(550, Properties.myMoney);
		assertEquals(550, MyPreferences.getInt("金钱", -1));
		// It flies along an arc from the middle to the backpack button, then scrolling is free again.
		final SingleStuff flying = GameHarness.find(SingleStuff.class);
		final Vector2 last = new Vector2();
		// Each poll records the icon's position while it is still on the stage, so last holds
		// where it was just before it was removed.
		GameHarness.until(new Callable<Boolean>() {
			public Boolean call() {
				if (flying.hasParent()) {
					Actor icon = flying.getChildren().peek();
					last.set(icon.getX(), icon.getY());
				}
				return !flying.hasParent() && !Mall.mall.scrollSwitch;
			}
		}, 5000);
		Actor backpack = Mall.mall.ibtnBackpack;
		// The end point must lie within 50 of the backpack button's left edge at mid-height.
		assertTrue(last.dst(backpack.getX(), backpack.getY() + backpack.getHeight() / 2) < 50);

		// Row 4 costs 1250: too dear now, so nothing changes but a toast.
		GameHarness.tap(button("4"));
		assertArrayEquals(props, Properties.props_use_times);
		assertEquals(550, Properties.myMoney);
		assertEquals("钻石不足", bridge.toasts.get(bridge.toasts.size() - 1));
		closeMall();
	}

	@Test
	public void aPressLetGoOffAButtonDoesNothingAndAGiftTappedAfterTheListIsScrolledAsksBilling() {
		Actor[] mall = openMall();
		// Pressing cancel and letting go 200 above it must not close the mall.
		GameHarness.drag(Mall.mall.ibtnCancel, 0, 200);
		GameHarness.waitSeconds(0.5f);
		assertSame(MyGame.myStage, Mall.mall.getStage());
		tapTab(mall[3]);
		Actor buy = button("0");
		// The drag scrolls the gift list first, so the tap tests a button that has moved.
		GameHarness.drag(buy, 0, -60);
		GameHarness.waitSeconds(0.5f);
		int toasts = bridge.toasts.size();
		GameHarness.tap(buy);
		assertEquals(toasts + 1, bridge.toasts.size());
		assertEquals("购买失败", bridge.toasts.get(toasts));
		closeMall();
	}

	@Test
	public void payItemsAskBillingAndOnlyAPaidOneGrantsWhatThePurchaseRecoveryGrantsForItsId() {
		Actor[] mall = openMall();
		int[] before = state();
		GameHarness.tap(button("0"));
		assertArrayEquals(before, state());
		assertEquals("购买失败", bridge.toasts.get(bridge.toasts.size() - 1));

		// The test's own answer: paid. Bridge.requestPay compares each grant with MyProv's.
		bridge.pays = true;
		// Row names per tab (diamond, treasury, gift) give 11 purchases, matched in order with the
		// pay ids below.
		String[][] rows = { { "0", "1" }, { "0", "1", "2", "3", "4", "5" }, { "0", "1", "2" } };
		for (int tab = 0; tab < rows.length; tab++) {
			tapTab(mall[tab + 1]);
			for (String row : rows[tab]) {
				GameHarness.tap(button(row));
				awaitPurchaseShown();
			}
		}
		// pays is turned off again so later tests get unpaid answers.
		bridge.pays = false;
		assertEquals(Arrays.asList("59", "60", "52", "53", "54", "55", "56", "57", "65", "62", "58"), bridge.paid);
		closeMall();
	}
}
