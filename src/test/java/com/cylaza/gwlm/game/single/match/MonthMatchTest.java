package com.cylaza.gwlm.game.single.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.cylaza.GameHarness;
import com.cylaza.desktop.DesktopBridge;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.listener.mm.MMPropClickListener;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.utils.Def;
import com.cylaza.gwlm.core.utils.MyPreferences;
import com.cylaza.gwlm.game.screen.mmgame.MMGameScreen;
import com.cylaza.gwlm.game.screen.mmgame.MMGameView;
import com.cylaza.gwlm.game.screen.mmgame.MMMap;
import com.cylaza.gwlm.game.screen.mmgame.icon.MMIconM;
import com.cylaza.gwlm.game.screen.rest.newrest.buttons.RightButtons;
import com.cylaza.gwlm.game.single.libao.GiftBagOfAll;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The month match from the level map's season button, and its game (screen 4). */
public class MonthMatchTest {
	/**
	 * Shared by every test, so said keeps growing; checks read from its end.
	 */
	private static final Bridge bridge = new Bridge();

	/** The host bridge, unpaid as on the desktop unless the test has it pay; notes toasts and shares. */
	static class Bridge extends DesktopBridge {
		final List<String> said = new ArrayList<String>();
		boolean pays;

		public void getToast(String msg, int length) {
			said.add(msg);
		}

		public void shareWx(int type) {
			said.add("share " + type);
		}

		public void requestPay(String payId, Callback callback) {
			// Logged before the answer, so the pay id always comes just before the refusal toast.
			said.add("pay " + payId);
			if (pays) {
				callback.success();
			} else {
				super.requestPay(payId, callback);
			}
		}
	}

	@BeforeClass
	public static void start() {
		GameHarness.startMyGame();
		// No screen is chosen here; onTheMap brings every test back to the map.
		MyGame.dialog = bridge;
	}

	@Before
	public void onTheMap() {
		GameHarness.switchTo(MyGame.SCREEN_RESTNEW);
		GameHarness.waitSeconds(1);
	}

	private static void tap(Actor actor) {
		GameHarness.tap(actor);
		GameHarness.waitSeconds(0.6f);
	}

	/** Taps the actor once nothing passing over the board (praise, effects) covers it. */
	private static void tapWhenUncovered(final Actor actor) {
		GameHarness.until(new Callable<Boolean>() {
			public Boolean call() {
				// The actor's centre in stage coordinates; hit only finds touchable actors.
				Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
				Actor hit = MyGame.myStage.hit(p.x, p.y, true);
				// Anything on top of the actor that is not part of it counts as covering it.
				return hit != null && hit.isDescendantOf(actor);
			}
		}, 10000);
		tap(actor);
	}

	private static Actor child(Group group, int index) {
		return group.getChildren().get(index);
	}

	private static void setPlays(final int daily, final int monthly) {
		GameHarness.run(new Runnable() {
			public void run() {
				// Daily plays are set directly; monthly plays can only be added to, so the
				// difference is added: from 3 to 1 adds -2.
				MatchData.setMtd(daily);
				MatchData.addMtm(monthly - MatchData.getMtm());
			}
		});
	}

	private static MonthMatch openMonthMatch() {
		tap(RightButtons.rb.imgSeason);
		assertSame(MyGame.myStage, MonthMatch.monthMatch.getStage());
		return MonthMatch.monthMatch;
	}

	/** Plays from the open month match; the round's game screen is up. */
	private static void play() {
		tap(MonthMatch.monthMatch.btn_play);
		assertEquals(MyGame.SCREEN_MMGAME, MyGame.getCurrentScreen());
		settle();
	}

	/** Until the board takes touches: no icon moves and no prop is at work. */
	private static void settle() {
		GameHarness.until(new Callable<Boolean>() {
			public Boolean call() {
				// Stopped, touch-banned or running a prop: any one of these keeps the board from
				// taking a tap.
				return !Def.isGameStop && !MMIconM.iconM.isBanTouch() && MMPropClickListener.currentPropId == -1;
			}
		}, 30000);
	}

	@Test
	public void theSeasonButtonOpensTheMatchOnNetworkTimeAndPlaySpendsDailyThenMonthlyPlaysThenOffersMore() {
		// One of each, so the first play spends the daily one and the second the monthly one.
		setPlays(1, 1);
		MonthMatch match = openMonthMatch();
		// The countdown to the month's end, from the local time server's date.
		String now = MatchData.getNetworkTime();
		Calendar date = Calendar.getInstance();
		// The time string is read as year 0-4, month 5-7, day 8-10, hour 11-13; Calendar months
		// count from 0.
		date.set(Integer.parseInt(now.substring(0, 4)), Integer.parseInt(now.substring(5, 7)) - 1, 1);
		int daysLeft = date.getActualMaximum(Calendar.DAY_OF_MONTH) - Integer.parseInt(now.substring(8, 10));
		int hour = Integer.parseInt(now.substring(11, 13));
		// On the month's last day no days are left, so the countdown shows the hours left instead,
		// 23 - hour.
		assertEquals(daysLeft > 0 ? daysLeft : 23 - hour, match.residuleTime);
		// The reward gallery turns to the next reward.
		tap(RewardGallery.rewardGallery.btnArrowRight);
		// The gallery's second child holds the rewards; the second reward must end up centred
		// within 1 pixel.
		RewardGallery.Reward second = (RewardGallery.Reward) child((Group) child(RewardGallery.rewardGallery, 1), 1);
		assertEquals(Def.SCREEN_W / 2, second.localToStageCoordinates(new Vector2(second.getWidth() / 2, 0)).x, 1);

		int mid = MatchData.mid;
		play();
		// The daily play is spent first and the monthly one is left alone.
		assertEquals(0, MatchData.getMtd());
		assertEquals(1, MatchData.getMtm());
		// mid steps through 0, 1, 2 with each play, so 2 wraps to 0.
		assertEquals((mid + 1) % 3, MatchData.mid);

		GameHarness.switchTo(MyGame.SCREEN_RESTNEW);
		GameHarness.waitSeconds(1);
		openMonthMatch();
		play();
		// The second play spends the monthly one.
		assertEquals(0, MatchData.getMtm());

		// None left: the get-plays dialog. Buying three (pay id 71) is refused unpaid.
		GameHarness.switchTo(MyGame.SCREEN_RESTNEW);
		GameHarness.waitSeconds(1);
		openMonthMatch();
		tap(MonthMatch.monthMatch.btn_play);
		GetMMatchTimes more = GetMMatchTimes.mMatchtimes;
		assertSame(MyGame.myStage, more.getStage());
		// The dialog's fourth child buys the three plays.
		tap(child(more, 3));
		assertEquals("pay 71", bridge.said.get(bridge.said.size() - 2));
		assertEquals("购买失败", bridge.said.get(bridge.said.size() - 1));
		assertEquals(0, MatchData.getMtm());
		bridge.pays = true;
		tap(child(more, 3));
		bridge.pays = false;
		// Once paid, the three plays are also stored in the preferences and the dialog closes.
		assertEquals(3, MatchData.getMtm());
		assertEquals(3, MyPreferences.getInt("mm_times_month", -1));
		assertFalse(more.hasParent());

		// After two normal plays the dialog offers the WeChat share of type 2 instead.
		setPlays(0, 0);
		MatchData.increasePnt();
		MatchData.increasePnt();
		tap(MonthMatch.monthMatch.btn_play);
		more = GetMMatchTimes.mMatchtimes;
		// The dialog's last child is the share offer.
		tap(more.getChildren().peek());
		assertEquals("share 2", bridge.said.get(bridge.said.size() - 1));
	}

	@Test
	public void aClaimableRewardOpensTheChestPaysYesterdaysRewardAndOffersTheGiftPack() {
		ReceiveRewardGroup chest = receiveYesterdaysChest1();
		// Receiving clears yesterday's reds, so the chest can't be claimed twice.
		assertEquals(0, MatchData.getYesterdayReds());
		assertFalse(chest.hasParent());
		assertNotNull(GameHarness.find(GiftBagOfAll.class));
	}

	@Test
	public void receivingADailyChestPaysItBeforeTheMonthlyChestThatFollows() {
		// Last month's 800 reds mark chest 5 too (set here, as the month's 16th resets them).
		ReceiveRewardGroup chest = receiveYesterdaysChest1(5);
		assertFalse(chest.hasParent());
		// The monthly chest shown after the daily one is page 5.
		assertEquals(5, (int) GameHarness.<Integer>field(GameHarness.find(ReceiveRewardGroup.class), "pageId"));
	}

	/**
	 * Opens the month match with yesterday's 65 reds (chest 1) and the given monthly chests marked,
	 * then opens chest 1 and receives its 10000 diamonds.
	 */
	private static ReceiveRewardGroup receiveYesterdaysChest1(int... monthlyPages) {
		setPlays(1, 0);
		// Exactly chest 1's threshold, the lowest total that marks it.
		MatchData.setYesterdayReds(RewardGallery.targetOfEnvelope[1]);
		int money = Properties.myMoney;
		openMonthMatch();
		for (int page : monthlyPages) {
			MonthMatch.monthMatch.receivePage[page] = 1;
		}
		ReceiveRewardGroup chest = GameHarness.find(ReceiveRewardGroup.class);
		// The chest's last child opens it; its fourth child receives the reward.
		tap(chest.getChildren().peek());
		tap(child(chest, 3));
		assertEquals(money + 10000, Properties.myMoney);
		return chest;
	}

	@Test
	public void theRoundShowsItsBoardWithTheCatAndEnvelopesSpendsPropsPausesAndItsVictoryPays() {
		// Two daily plays: this round and the one after the pause's exit.
		setPlays(2, 0);
		openMonthMatch();
		play();
		assertEquals(0, MMMap.myMap.getPageId());
		assertTrue(MMMap.catExist);
		// Only envelopes (cotton of 120 and up) count: 12 of the round's 16 cotton cells.
		assertEquals(12, MMMap.myMap.getTotalReds());
		assertEquals(30, MMMap.myMap.getSteps());
		// The top bar draws the steps as their two digits, the last frame's taken away.
		assertEquals(2, (int) GameHarness.call(new Callable<Integer>() {
			public Integer call() {
				int digits = 0;
				for (Actor actor : GameHarness.<Group>field(MMGameScreen.gs, "topGroup").getChildren()) {
					// 30 steps shows as two digit images.
					if ("step_num".equals(actor.getName())) digits++;
				}
				return digits;
			}
		}));

		// The shuffle prop spends one use on its tap.
		Properties.props_use_times[3] = 1;
		// Prop 3 is the shuffle.
		tap(MMGameView.mView.props[3]);
		assertEquals(0, Properties.props_use_times[3]);
		// Waits for the shuffle to finish before the board takes another tap.
		settle();

		// Pause: the back key continues; exit leads to the map with the month match open.
		ImageButton pauseButton = GameHarness.find(ImageButton.class);
		tapWhenUncovered(pauseButton);
		final MMGamePause pause = GameHarness.find(MMGamePause.class);
		assertTrue(Def.isGameStop);
		GameHarness.run(new Runnable() {
			public void run() {
				MyGame.myStage.keyUp(Keys.BACK);
			}
		});
		GameHarness.until(new Callable<Boolean>() {
			public Boolean call() {
				return !pause.hasParent();
			}
		}, 5000);
		settle();
		tapWhenUncovered(pauseButton);
		// The pause view's third child exits to the map.
		tap(child(GameHarness.find(MMGamePause.class), 2));
		assertEquals(MyGame.SCREEN_RESTNEW, MyGame.getCurrentScreen());
		assertSame(MyGame.myStage, MonthMatch.monthMatch.getStage());

		// A round whose steps are spent ends in the victory view: diamonds and bottles by its
		// envelopes, which also go to the day's and the month's totals.
		play();
		final int money = Properties.myMoney, bottles = Properties.myHolyWaterBottle;
		final int day = MatchData.getCurrDayReds(), month = MatchData.getCurrMonthReds();
		GameHarness.run(new Runnable() {
			public void run() {
				// 33 envelopes with no steps left ends the round.
				MMMap.myMap.setCollectedReds(33);
				MMMap.myMap.setSteps(0);
			}
		});
		GameHarness.until(new Callable<Boolean>() {
			public Boolean call() {
				// The victory view goes on top of the stage.
				return MyGame.myStage.getActors().peek() instanceof MyVictoryView;
			}
		}, 10000);
		// 33 envelopes pay 1000 diamonds and one bottle.
		assertEquals(money + 1000, Properties.myMoney);
		assertEquals(bottles + 1, Properties.myHolyWaterBottle);
		assertEquals(day + 33, MatchData.getCurrDayReds());
		assertEquals(month + 33, MatchData.getCurrMonthReds());
		// The victory view's second child returns to the map.
		tap(child(GameHarness.find(MyVictoryView.class), 1));
		assertEquals(MyGame.SCREEN_RESTNEW, MyGame.getCurrentScreen());
		assertSame(MyGame.myStage, MonthMatch.monthMatch.getStage());
	}
}
