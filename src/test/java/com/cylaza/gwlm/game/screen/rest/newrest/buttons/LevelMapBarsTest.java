/*
 * Exercises the bottom and right button bars of the level map (MyGame.SCREEN_RESTNEW) by tapping
 * the running game through GameHarness. startAtTheLevelMap swaps in a DesktopBridge subclass that
 * records toasts, pay ids, redeem codes and more-game calls in static fields. Tests assert on
 * those records alongside Properties and MyPreferences values. freshMap rebuilds the screen and
 * clears toasts and pays before each test, but codes and moreGames are never reset, so their
 * checks read the first entry or an absolute count. Lookups of the actor tree, such as regions and
 * tapAt's hit test, run on the game's thread via GameHarness.call.
 */
package com.cylaza.gwlm.game.screen.rest.newrest.buttons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.cylaza.GameHarness;
import com.cylaza.desktop.DesktopBridge;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.MyMusic;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.utils.MyPreferences;
import com.cylaza.gwlm.game.screen.rest.newrest.RestView;
import com.cylaza.gwlm.game.screen.rest.single.GameBeforeGkTarget;
import com.cylaza.gwlm.game.screen.start.StartNew;
import com.cylaza.gwlm.game.single.DiamondLuckyDraw;
import com.cylaza.gwlm.game.single.MyMissionGroup;
import com.cylaza.gwlm.game.single.SignGroup;
import com.cylaza.gwlm.game.single.holy.HolySource;
import com.cylaza.gwlm.game.single.libao.GiftBagOfAll;
import com.cylaza.gwlm.game.single.mall.Mall;
import com.cylaza.gwlm.game.single.match.MonthMatch;
import com.cylaza.gwlm.game.single.settings.AboutUs;
import com.cylaza.gwlm.game.single.settings.EditMyInfo;
import com.cylaza.gwlm.game.single.settings.MyCard;
import com.cylaza.gwlm.game.single.settings.Redeem;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The level map's bottom bar (settings card, mall, service, gift) and right bar (wheel, month match, sign-in, missions). */
public class LevelMapBarsTest {
	/**
	 * Filled by the bridge subclass below as the game calls it, and read by the tests after their
	 * taps.
	 */
	static final List<String> toasts = new ArrayList<String>(), pays = new ArrayList<String>(), codes = new ArrayList<String>();
	static int moreGames;

	/** From the start: the start screen's privilege gift taken, then its start button to the level map. */
	@BeforeClass
	public static void startAtTheLevelMap() {
		GameHarness.startMyGame();
		// Installed after startMyGame, so start-up runs with a plain DesktopBridge and only later
		// calls are recorded. requestPay still passes the id and callback to the plain bridge's
		// requestPay. exchange and moreGame only record.
		MyGame.dialog = new DesktopBridge() {
			public void showToast(String msg, int time) {
				toasts.add(msg);
			}

			public void getToast(String msg, int length) {
				toasts.add(msg);
			}

			public void requestPay(String payId, Callback callback) {
				pays.add(payId);
				super.requestPay(payId, callback);
			}

			public void exchange(String code) {
				codes.add(code);
			}

			public void moreGame() {
				moreGames++;
			}
		};
		// The last child of the first Window found is tapped as the gift's button, once it is hit
		// at its own centre.
		GameHarness.tapWhenShown(GameHarness.find(Window.class).getChildren().peek());
		GameHarness.tapWhenShown(StartNew.sn.btnStart);
		// Waits both for the screen id and for RestView.rv being on a stage, so no test begins
		// before the map view is attached.
		GameHarness.until(new Callable<Boolean>() {
			public Boolean call() {
				return MyGame.getCurrentScreen() == MyGame.SCREEN_RESTNEW && RestView.rv.getStage() != null;
			}
		}, 20000);
	}

	/** A new map for each test, so no dialog is left over from another. */
	@Before
	public void freshMap() {
		GameHarness.switchTo(MyGame.SCREEN_RESTNEW);
		// The lists are cleared after the switch, so toasts raised while the map builds are
		// dropped too.
		toasts.clear();
		pays.clear();
	}

	/** Taps the button, then lets the dialog it opens finish its appear animation. */
	private static void open(Actor button) {
		GameHarness.tap(button);
		settle();
	}

	/** Renders until the topmost actor on the stage has no action left running. */
	private static void settle() {
		GameHarness.until(new Callable<Boolean>() {
			public Boolean call() {
				// peek() is the root's last child, the one drawn on top. This assumes the dialog
				// just opened was added last.
				return !MyGame.myStage.getRoot().getChildren().peek().hasActions();
			}
		}, 10000);
	}

	/** The images under the group showing the atlas region of that name, in drawing order. */
	private static List<Actor> regions(final Group group, final String name) {
		// Walks the tree on the game's thread, because the actors are changed there between
		// frames.
		return GameHarness.call(new Callable<List<Actor>>() {
			public List<Actor> call() {
				List<Actor> found = new ArrayList<Actor>();
				collect(group, name, found);
				return found;
			}
		});
	}

	/**
	 * Depth-first in child order. An Image matches only when its drawable is a
	 * TextureRegionDrawable holding an AtlasRegion with exactly that name. Non-matching Groups are
	 * searched; other actors are skipped.
	 */
	private static void collect(Group group, String name, List<Actor> found) {
		for (Actor actor : group.getChildren()) {
			if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable
					&& ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion() instanceof AtlasRegion
					&& name.equals(((AtlasRegion) ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion()).name)) {
				found.add(actor);
			} else if (actor instanceof Group) {
				collect((Group) actor, name, found);
			}
		}
	}

	/** Taps the group's topmost actor 10 units inside the given corner (group coordinates). */
	private static void tapAt(final Group group, final float x, final float y) {
		// Probes the group's topmost touchable actor at (x + 10, y + 10). The actor found is then
		// tapped at its own centre, not at the probed point.
		GameHarness.tap(GameHarness.call(new Callable<Actor>() {
			public Actor call() {
				return group.hit(x + 10, y + 10, true);
			}
		}));
	}

	private static void type(final TextField field, final String text) {
		GameHarness.run(new Runnable() {
			public void run() {
				field.setText(text);
			}
		});
	}

	/**
	 * Searches only the group's direct children and returns the first TextField, or null.
	 */
	private static TextField textField(Group group) {
		for (Actor actor : group.getChildren()) {
			if (actor instanceof TextField) {
				return (TextField) actor;
			}
		}
		return null;
	}

	@Test
	public void holyWaterRestoredForTheTimeAwayIsAddedOnceHoweverOftenTheMapIsBuilt() {
		// Twelve minutes at five minutes a point gives 2 points, so 10 becomes 12. The map is
		// built twice, and adding the time again would give 14.
		GameHarness.run(new Runnable() {
			public void run() {
				HolySource.myHolyWater = 10;
				// Twelve minutes ago: two points of five minutes each.
				MyPreferences.putLong("restore_time", new Date().getTime() - 12 * 60 * 1000L);
			}
		});
		GameHarness.switchTo(MyGame.SCREEN_RESTNEW);
		GameHarness.switchTo(MyGame.SCREEN_RESTNEW);
		assertEquals(12, HolySource.myHolyWater);
		assertEquals(12, MyPreferences.getInt(HolySource.MY_HOLY_WATER, -1));
	}

	@Test
	public void settingsCardChecksTheNicknameEditsTheInfoTogglesSoundAndSendsARedeemCode() {
		open(BottomButtons.bb.btnSetting);
		final MyCard card = MyCard.myCard;
		final TextField alias = textField(card);
		GameHarness.tap(alias);
		// Tapping the alias field is what makes the check mark appear.
		assertTrue(card.imgCheckMark.isVisible());

		// A nickname holding a shield word is refused and not saved; a clean one is saved.
		type(alias, "myfuck");
		GameHarness.tap(card.imgCheckMark);
		assertEquals("该昵称无法使用！", toasts.get(0));
		// getStr returns its default "123" when no alias is saved, so this passes only if the
		// refused name was not written.
		assertEquals("123", MyPreferences.getStr("mc_alias", "123"));
		type(alias, "Tom");
		GameHarness.tap(card.imgCheckMark);
		assertEquals("Tom", MyPreferences.getStr("mc_alias", "123"));
		assertFalse(card.imgCheckMark.isVisible());

		// Toggling twice restores the starting sound state for later tests.
		boolean sound = MyMusic.getMusic().getIsOpen();
		GameHarness.tap(card.btnSound);
		assertEquals(!sound, MyMusic.getMusic().getIsOpen());
		GameHarness.tap(card.btnSound);
		assertEquals(sound, MyMusic.getMusic().getIsOpen());

		// The edit page: gender and constellation from their pickers; the age is kept as it was.
		open(card.imgEdit);
		EditMyInfo edit = GameHarness.find(EditMyInfo.class);
		// Fetched before either picker opens. By drawing order, index 0 is the gender triangle and
		// index 1 the constellation triangle.
		List<Actor> triangles = regions(edit, "edit_info/triangle_down");
		GameHarness.tap(triangles.get(0));
		GameHarness.tap(regions(edit, "edit_info/text_female").get(0));
		GameHarness.tap(triangles.get(1));
		// The list's three copies: the middle one fills the window, its second row is c1.
		GameHarness.tap(regions(edit, "edit_info/constellations/c1").get(1));
		GameHarness.tap(regions(edit, "edit_info/btn_save").get(0));
		assertEquals("女", MyPreferences.getStr(MyCard.MC_GENDER, ""));
		assertEquals("双鱼座", MyPreferences.getStr(MyCard.MC_CONSTELLATION, ""));
		// The default 18 passed to getInt is what the test expects when no age is saved.
		assertEquals(18, MyPreferences.getInt(MyCard.MC_AGE, 0));

		// Lets whatever the save left on top finish its actions before the exchange button is
		// tapped.
		settle();
		open(card.btnExchange);
		Redeem redeem = GameHarness.find(Redeem.class);
		type(textField(redeem), "AB12CD34");
		GameHarness.tap(regions(redeem, "btn_okay").get(0));
		// codes is never cleared, so get(0) is this class's only redeem code.
		assertEquals("AB12CD34", codes.get(0));
	}

	@Test
	public void mallServiceAndGiftOpenTheirDialogsAndMoreGamesShowsOnlyWithItsFlag() {
		// Only the dialog's presence is checked, so there is no settle.
		GameHarness.tap(BottomButtons.bb.btnMall);
		assertNotNull(GameHarness.find(Mall.class));

		GameHarness.switchTo(MyGame.SCREEN_RESTNEW);
		MyGame.moreGame = false;
		open(BottomButtons.bb.btnService);
		// With the flag off the about page has two children, and its last child closes it.
		assertEquals(2, AboutUs.aboutUs.getChildren().size);
		GameHarness.tap(AboutUs.aboutUs.getChildren().peek());
		GameHarness.until(new Callable<Boolean>() {
			public Boolean call() {
				return AboutUs.aboutUs.getStage() == null;
			}
		}, 10000);
		MyGame.moreGame = true;
		open(BottomButtons.bb.btnService);
		// With the flag on, child 1 must call the bridge's moreGame. moreGames is never reset, so
		// the count 1 holds only while this is its one caller.
		GameHarness.tap(AboutUs.aboutUs.getChildren().get(1));
		assertEquals(1, moreGames);
		MyGame.moreGame = false;

		// The gift is the prop pack (pay id 67) or the bargain pack (63); unpaid, it adds nothing.
		GameHarness.switchTo(MyGame.SCREEN_RESTNEW);
		int money = Properties.myMoney;
		open(BottomButtons.bb.btnGift_bag);
		GiftBagOfAll gift = GameHarness.find(GiftBagOfAll.class);
		List<Actor> prop = regions(gift, "propOfBuy");
		// Whichever pack is shown decides both the image tapped and the pay id expected.
		GameHarness.tap(prop.isEmpty() ? regions(gift, "bargainOfBuy").get(0) : prop.get(0));
		assertEquals(prop.isEmpty() ? "63" : "67", pays.get(0));
		assertEquals("购买失败", toasts.get(0));
		assertEquals(money, Properties.myMoney);
	}

	@Test
	public void luckyWheelSpendsFiveThousandASpinAddsThePrizeAndSavesIt() throws Exception {
		// 4999 is one short of the 5000 spin price: the toast appears and the money is untouched.
		Properties.myMoney = 4999;
		open(RightButtons.rb.imgLuckyDraw);
		final DiamondLuckyDraw wheel = GameHarness.find(DiamondLuckyDraw.class);
		Actor spin = regions(wheel, "btn_controller_up").get(0);
		GameHarness.tap(spin);
		assertEquals("[钻石不足5000]", toasts.toString());
		assertEquals(4999, Properties.myMoney);

		// 12000 - 5000 leaves 7000, and each spin adds one to completed_mission_num[2].
		Properties.myMoney = 12000;
		int spins = MyMissionGroup.completed_mission_num[2];
		GameHarness.tap(spin);
		assertEquals(7000, Properties.myMoney);
		assertEquals(spins + 1, MyMissionGroup.completed_mission_num[2]);
		// The spin's prize is read when the disc stops: 20000 diamonds here.
		GameHarness.run(new Runnable() {
			public void run() {
				// Set on the game's thread while the disc turns, before startSwitch drops. The
				// stop then pays 20000, so 7000 + 20000 = 27000 in memory and in the saved money
				// preference.
				wheel.luckyId = 3;
			}
		});
		GameHarness.until(new Callable<Boolean>() {
			public Boolean call() {
				return !DiamondLuckyDraw.startSwitch;
			}
		}, 30000);
		assertEquals(27000, Properties.myMoney);
		assertEquals(27000, MyPreferences.getInt("金钱", 0));

		// Plain spins can also land on the 10000 diamonds (5).
		Method draw = DiamondLuckyDraw.class.getDeclaredMethod("getLuckyId", Random.class);
		draw.setAccessible(true);
		// A fixed seed makes the 2000 draws repeat on every run. The printed set shows which ids
		// came up if 5 is missing.
		Random random = new Random(1);
		Set<Object> prizes = new HashSet<Object>();
		for (int i = 0; i < 2000; i++) {
			prizes.add(draw.invoke(wheel, random));
		}
		assertTrue(prizes.toString(), prizes.contains(5));
	}

	@Test
	public void seasonOpensTheMonthMatch() {
		GameHarness.tap(RightButtons.rb.imgSeason);
		assertNotNull(GameHarness.find(MonthMatch.class));
	}

	@Test
	public void signInGivesTheDaysPrizeOnceADay() {
		int bottles = Properties.myHolyWaterBottle, money = Properties.myMoney;
		open(RightButtons.rb.imgSign);
		SignGroup sign = SignGroup.signGroup;
		// XY[0] holds the first day's tile position in the sign group. tapAt probes 10 units
		// inside it.
		tapAt(sign, sign.XY[0][0], sign.XY[0][1]);
		assertEquals(bottles + 1, Properties.myHolyWaterBottle);
		assertEquals(bottles + 1, MyPreferences.getInt("圣水瓶", 0));

		// The same day, the day's tile gives nothing more.
		GameHarness.switchTo(MyGame.SCREEN_RESTNEW);
		open(RightButtons.rb.imgSign);
		sign = SignGroup.signGroup;
		tapAt(sign, sign.XY[0][0], sign.XY[0][1]);
		assertEquals(bottles + 1, Properties.myHolyWaterBottle);

		// The next day offers the second day's prize, 300 diamonds.
		MyPreferences.putStr("sign_date", "2000-01-01");
		GameHarness.switchTo(MyGame.SCREEN_RESTNEW);
		open(RightButtons.rb.imgSign);
		sign = SignGroup.signGroup;
		tapAt(sign, sign.XY[1][0], sign.XY[1][1]);
		assertEquals(money + 300, Properties.myMoney);
		assertEquals(1, MyPreferences.getInt("sign_day_index", 0));
	}

	@Test
	public void dailyMissionOpensThePlayUntilDoneThenPaysOnce() {
		// Day one's mission: ten levels won. Short of it, its button opens the current level.
		assertEquals(0, RightButtons.rb.mission_day_index);
		open(RightButtons.rb.imgMission);
		GameHarness.tap(MyMissionGroup.mission.btnReceive);
		GameHarness.frames(2);
		assertNotNull(GameHarness.find(GameBeforeGkTarget.class));

		GameHarness.switchTo(MyGame.SCREEN_RESTNEW);
		// The first ten myGk entries set to 1 meet the mission. The first btnReceive tap sets
		// myMission[0] to 1, and the second pays 1 bottle and 3000 diamonds.
		for (int i = 0; i < 10; i++) {
			Properties.myGk[i] = 1;
		}
		int bottles = Properties.myHolyWaterBottle, money = Properties.myMoney;
		open(RightButtons.rb.imgMission);
		assertEquals(0, Properties.myMission[0]);
		GameHarness.tap(MyMissionGroup.mission.btnReceive);
		assertEquals(1, Properties.myMission[0]);
		GameHarness.tap(MyMissionGroup.mission.btnReceive);
		assertEquals(bottles + 1, Properties.myHolyWaterBottle);
		assertEquals(money + 3000, Properties.myMoney);
	}
}
