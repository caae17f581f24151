package com.cylaza.kxmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.cylaza.AudioLog;
import com.cylaza.GameHarness;
import com.cylaza.kxmm.core.MyVoice;
import com.cylaza.kxmm.core.module.setting.AboutUs;
import com.cylaza.kxmm.game.screen.rest.RestView;
import com.cylaza.kxmm.game.screen.rest.ScrRest;
import com.cylaza.kxmm.game.screen.rest.sidebar.BottomBar;
import com.cylaza.kxmm.game.screen.rest.sidebar.LeftBar;
import com.cylaza.kxmm.game.screen.rest.sidebar.RightBar;
import com.cylaza.kxmm.game.screen.rest.sidebar.TopBar;
import com.cylaza.kxmm.game.screen.start.MySettings;
import com.cylaza.kxmm.game.screen.start.ScrStart;
import com.cylaza.kxmm.game.screen.start.StartView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

/** The second game root: its start screen (0) and map screen (1). Runs in a JVM of its own. */
public class KxGameTest {
	/**
	 * One game object for the whole class; its screens and statics carry over between its tests.
	 */
	private static final KxGame game = new KxGame();

	@BeforeClass
	public static void startGame() {
		GameHarness.start(game);
		// Installed on the game thread before loading ends, so every audio call from then on is
		// logged.
		GameHarness.run(AudioLog::install);
		// The cover fades in, then the loading screen opens the start screen when all is loaded.
		GameHarness.until(new Callable<Boolean>() {
			public Boolean call() {
				return game.getScreen() instanceof ScrStart;
			}
		}, 120000);
	}

	@Test
	public void aTapOnTheStartScreenOpensTheMapAndItsBackKeyLeadsBack() {
		GameHarness.run(new Runnable() {
			public void run() {
				InputProcessor input = Gdx.input.getInputProcessor();
				int x = Gdx.graphics.getWidth() / 2, y = Gdx.graphics.getHeight() / 2;
				// A raw touch at the screen's centre, pointer 0 and button 0, fed straight to the
				// input processor.
				input.touchDown(x, y, 0, 0);
				input.touchUp(x, y, 0, 0);
			}
		});
		assertTrue(GameHarness.call(new Callable<Boolean>() {
			public Boolean call() {
				return game.getScreen() instanceof ScrRest;
			}
		}));

		GameHarness.run(new Runnable() {
			public void run() {
				Gdx.input.getInputProcessor().keyUp(Keys.BACK);
			}
		});
		assertTrue(GameHarness.call(new Callable<Boolean>() {
			public Boolean call() {
				return game.getScreen() instanceof ScrStart;
			}
		}));
	}

	/** A field the first commit's classes keep private (owner null for a static one). */
	@SuppressWarnings("unchecked")
	private static <T> T field(Class<?> type, Object owner, String name) throws ReflectiveOperationException {
		Field f = type.getDeclaredField(name);
		// These fields are private, so access is forced.
		f.setAccessible(true);
		return (T) f.get(owner);
	}

	/** The first actor of that type on KxGame's stage, or null. */
	private static <T> T find(Class<T> type) throws ReflectiveOperationException {
		// KxGame's stage sits in a private static field, so it is read again on every lookup.
		Group root = KxGameTest.<com.badlogic.gdx.scenes.scene2d.Stage>field(KxGame.class, null, "main_stage").getRoot();
		return GameHarness.call(() -> GameHarness.find(root, type));
	}

	private static void settings(String button) throws ReflectiveOperationException {
		MySettings settings = find(MySettings.class);
		// Waits out the buttons' swing (0.3 s), so the tap lands on the button, not on one it passes over.
		GameHarness.until(() -> !settings.hasActions() && !settings.getChildren().select(Actor::hasActions).iterator().hasNext(), 5000);
		GameHarness.tap(KxGameTest.<Actor>field(MySettings.class, settings, button));
	}

	@Test
	public void theSettingsTurnTheVoiceOffForTheNextTrackAndShowAboutAndTheMapHasItsFourBars() throws Exception {
		// btnMain unfolds the settings so the other buttons can be tapped.
		settings("btnMain");
		settings("btnAbout");
		AboutUs about = find(AboutUs.class);
		assertNotNull(about);
		GameHarness.tapWhenShown(KxGameTest.<Actor>field(AboutUs.class, about, "btn_close"));
		// Waits for the about view to close before the next settings tap.
		GameHarness.until(() -> !about.hasParent(), 5000);

		settings("btnVoiceSwitch");
		// The switch takes effect as soon as it is tapped.
		assertFalse(MyVoice.isVoiceOpen());
		// With the settings open, a tap elsewhere only folds them; the next one opens the map,
		// whose track stays silent while the voice is off.
		int calls = AudioLog.calls.size();
		tapTwice();
		// Log entries read "play <path>".
		assertFalse(AudioLog.calls.subList(calls, AudioLog.calls.size()).contains("play audio/music/rest.mp3"));

		RestView map = find(RestView.class);
		for (Class<? extends Actor> bar : Arrays.asList(TopBar.class, BottomBar.class, LeftBar.class, RightBar.class)) {
			// Each bar must be a direct child of the map view.
			assertTrue(bar.getSimpleName(), find(bar).getParent() == map);
		}
		// Back to the start screen to turn the voice on again.
		GameHarness.run(() -> Gdx.input.getInputProcessor().keyUp(Keys.BACK));
		settings("btnMain");
		settings("btnVoiceSwitch");
		tapTwice();
		// With the voice back on, the map's track plays.
		assertEquals("play audio/music/rest.mp3", AudioLog.last("audio/music/rest.mp3"));
		GameHarness.tap(KxGameTest.<Actor>field(LeftBar.class, find(LeftBar.class), "text_mm"));
		// A tap on a bar item plays the click sound, which is the latest audio call.
		assertEquals("play audio/sound/click_icon.mp3", AudioLog.calls.get(AudioLog.calls.size() - 1));
	}

	private static void tapTwice() throws ReflectiveOperationException {
		Actor blank = field(StartView.class, find(StartView.class), "imgBlank");
		// The first tap only folds the settings, so the start screen stays.
		GameHarness.tap(blank);
		assertTrue(GameHarness.call(() -> game.getScreen() instanceof ScrStart));
		GameHarness.tap(blank);
		assertTrue(GameHarness.call(() -> game.getScreen() instanceof ScrRest));
	}
}
