package com.cylaza.gwlm.core;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cylaza.AudioLog;
import com.cylaza.GameHarness;
import com.cylaza.desktop.DesktopBridge;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.game.screen.game.GameScreen;
import com.cylaza.gwlm.game.screen.game.GameTopView;
import com.cylaza.gwlm.game.screen.game.MyGamePause;
import com.cylaza.gwlm.game.screen.mmgame.MMGameScreen;
import com.cylaza.gwlm.game.screen.rest.newrest.buttons.BottomButtons;
import com.cylaza.gwlm.game.single.match.MMGamePause;
import com.cylaza.gwlm.game.single.settings.MyCard;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

/** MyMusic as the running game uses it: each screen's track, the effects and the sound toggles. */
public class MyMusicTest {
	/**
	 * The tracks passed to AudioLog.last, so the effects logged between track changes do not count
	 * there.
	 */
	private static final String[] TRACKS = { "music/mune.mp3", "music/rest.mp3", "music/map.mp3" };

	@BeforeClass
	public static void startGame() {
		MyGame.dialog = new DesktopBridge();
		GameHarness.start(new MyGame());
		// Installed before the start screen is reached, so its track is in the log for the first
		// check of the track test.
		GameHarness.run(AudioLog::install);
		GameHarness.until(() -> MyGame.getCurrentScreen() == MyGame.SCREEN_START, 120000);
	}

	@Test
	public void soundIdsPlayedWithoutAFileAreSilentInsteadOfThrowing() {
		GameHarness.run(new Runnable() {
			public void run() {
				MyMusic music = MyMusic.getMusic();
				// Past the first cooldown tick, so every sound may play.
				music.actSound();
				// Ids the old map, the holy source, the month match win and the red envelope play.
				for (int id : new int[] {41, 42, 43, 62, 64, 65}) {
					music.playSound(id);
				}
			}
		});
	}

	/** Opens the level game or the month-match game and waits for its board (and its track). */
	private static void play(int screen) {
		GameHarness.switchTo(screen);
		// The level game's board is gs.mgvn and the month match's is mView. The wait ends once
		// that board is attached to the stage.
		GameHarness.until(() -> screen == MyGame.SCREEN_GAME ? GameScreen.gs.mgvn != null && GameScreen.gs.mgvn.hasParent()
				: MMGameScreen.gs.mView != null && MMGameScreen.gs.mView.hasParent(), 30000);
	}

	/** A widget the first commit's class keeps private. */
	private static Actor widget(Class<?> type, String name) throws ReflectiveOperationException {
		Field f = type.getDeclaredField(name);
		// The field is read from the dialog found on the stage, so the dialog must already be
		// open.
		f.setAccessible(true);
		return (Actor) f.get(GameHarness.find(type));
	}

	@Test
	public void eachScreenPlaysItsTrackAndEachSoundToggleSilencesMusicAndEffects() throws Exception {
		assertEquals("play music/mune.mp3", AudioLog.last(TRACKS));
		GameHarness.switchTo(MyGame.SCREEN_RESTNEW);
		assertEquals("play music/rest.mp3", AudioLog.last(TRACKS));

		// The settings card's toggle: off stops the map's track and mutes the effects, on plays it.
		GameHarness.tap(BottomButtons.bb.btnSetting);
		GameHarness.tapWhenShown(MyCard.myCard.btnSound);
		assertEquals("stop music/rest.mp3", AudioLog.last(TRACKS));
		// Counted after the stop. The 30 frames let any cooldown pass, so a missing entry comes
		// from the toggle, not the cooldown.
		int calls = AudioLog.calls.size();
		GameHarness.frames(30);
		GameHarness.run(() -> MyMusic.getMusic().playSound(15));
		assertEquals(calls, AudioLog.calls.size());
		GameHarness.tap(MyCard.myCard.btnSound);
		assertEquals("play music/rest.mp3", AudioLog.last(TRACKS));

		// Both pause dialogs: the level game's pause button and the month-match game's back key.
		// Level 10 has no guide, whose flag would keep the pause button shut.
		Properties.gid = 9;
		for (Class<?> pause : new Class<?>[] { MyGamePause.class, MMGamePause.class }) {
			play(pause == MyGamePause.class ? MyGame.SCREEN_GAME : MyGame.SCREEN_MMGAME);
			assertEquals("play music/map.mp3", AudioLog.last(TRACKS));
			if (pause == MyGamePause.class) {
				GameHarness.tap(GameTopView.gtv.btnPause);
			} else {
				GameHarness.run(() -> MyGame.myStage.keyUp(Keys.BACK));
			}
			Actor sound = widget(pause, "imgSound");
			GameHarness.tapWhenShown(sound);
			assertEquals("stop music/map.mp3", AudioLog.last(TRACKS));
			GameHarness.tap(sound);
			assertEquals("play music/map.mp3", AudioLog.last(TRACKS));
		}
	}

	@Test
	public void anEffectPlaysAgainOnlyAfterItsCooldownOf20Frames() {
		int plays = GameHarness.call(() -> {
			MyMusic music = MyMusic.getMusic();
			int before = AudioLog.calls.size();
			// Each pass is one frame: a cooldown tick, then a play attempt.
			for (int frame = 0; frame < 42; frame++) {
				music.actSound();
				music.playSound(3);
			}
			// Only entries logged during this loop are counted, and only this effect's play.
			return Collections.frequency(AudioLog.calls.subList(before, AudioLog.calls.size()), "play music/fanhui.mp3");
		});
		assertEquals(2, plays);
	}
}
