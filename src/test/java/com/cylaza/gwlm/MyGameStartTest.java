package com.cylaza.gwlm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.cylaza.GameHarness;
import com.cylaza.desktop.DesktopBridge;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.utils.Loader;
import com.cylaza.gwlm.game.screen.load.LoadingView;
import com.cylaza.gwlm.game.screen.load.ScrLoading;
import com.cylaza.gwlm.game.screen.rest.newrest.RestScreenNew;
import com.cylaza.gwlm.game.screen.rest.newrest.RestView;
import com.cylaza.gwlm.game.screen.start.StartNew;
import com.cylaza.gwlm.game.screen.start.StartScreen;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * MyGame's start from a first run, as the desktop start shows it: the cover, the loading bar, the
 * start screen with its privilege gift, the level map behind the start button, and back to the
 * start screen and out of the game. Runs in a JVM of its own (see the pom), so the game is new here.
 */
public class MyGameStartTest {

	/**
	 * Runs only in its own JVM: it checks that no screen is set yet, and it refuses System.exit
	 * and then restores the security manager.
	 */
	@Test
	public void coverThenLoadingBarThenStartScreenThenTheLevelMapThenBackOutOfTheGame() throws Exception {
		MyGame.dialog = new DesktopBridge();
		GameHarness.start(new MyGame());

		// The cover: fm.jpg alone on the stage, before any screen is set.
		GameHarness.run(new Runnable() {
			public void run() {
				assertNull(MyGame.mg.getScreen());
				assertEquals(1, MyGame.myStage.getActors().size);
				Image cover = (Image) MyGame.myStage.getActors().first();
				assertSame(Loader.loader.getTexture("imgs/screen/logo/fm.jpg"),
						((TextureRegionDrawable) cover.getDrawable()).getRegion().getTexture());
			}
		});

		// The loading screen, whose bar passes through values between empty and full.
		GameHarness.until(new Callable<Boolean>() {
			public Boolean call() {
				return MyGame.mg.getScreen() instanceof ScrLoading;
			}
		}, 20000);
		assertTrue(GameHarness.call(new Callable<Boolean>() {
			public Boolean call() {
				return GameHarness.find(MyGame.myStage.getRoot(), LoadingView.class) != null;
			}
		}));
		// This is a one-element array so the anonymous Callable can write to it. It keeps the last
		// progress seen strictly between 0 and 1 on any poll.
		final float[] seen = new float[1];
		GameHarness.until(new Callable<Boolean>() {
			public Boolean call() {
				float p = Loader.loader.getLoadProgress();
				// The values 0 and 1 are left out, so a bar that jumped from empty to full would
				// leave seen at 0 and fail the check below.
				if (p > 0 && p < 1) {
					seen[0] = p;
				}
				return MyGame.mg.getScreen() instanceof StartScreen;
			}
		}, 120000);
		assertTrue(seen[0] > 0 && seen[0] < 1);

		// The start screen opens with the privilege gift on a first run; its button takes it.
		final int money = GameHarness.call(new Callable<Integer>() {
			public Integer call() {
				assertSame(MyGame.myStage, StartNew.sn.getStage());
				assertEquals(false, Properties.privilege);
				return Properties.myMoney;
			}
		});
		GameHarness.tapWhenShown(GameHarness.call(new Callable<Actor>() {
			public Actor call() {
				return region(MyGame.myStage.getRoot(), "btn_get");
			}
		}));
		assertTrue(Properties.privilege);
		assertEquals(money + 1000, Properties.myMoney);

		// The start button opens the level map. When the loading screen switched twice in one frame,
		// this start screen's button only scales in after 2 s.
		GameHarness.tapWhenShown(StartNew.sn.btnStart);
		GameHarness.until(new Callable<Boolean>() {
			public Boolean call() {
				return MyGame.mg.getScreen() instanceof RestScreenNew && RestView.rv.getStage() == MyGame.myStage;
			}
		}, 20000);

		// Back on the map returns to the start screen; back there ends the game (MyGame.exit's
		// System.exit is refused here), saved first, so a restart finds the gift taken.
		GameHarness.run(new Runnable() {
			public void run() {
				MyGame.myStage.keyUp(Keys.BACK);
			}
		});
		assertEquals(MyGame.SCREEN_START, MyGame.getCurrentScreen());
		// -1 means checkExit never ran; the check below wants status 0.
		final int[] exitStatus = { -1 };
		SecurityManager previous = System.getSecurityManager();
		// The empty overrides allow every other permission, so only System.exit is refused. It
		// records the status and throws instead of ending the JVM.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkPermission(Permission perm, Object context) {
			}

			public void checkExit(int status) {
				exitStatus[0] = status;
				throw new SecurityException("exit trapped");
			}
		});
		try {
			GameHarness.run(new Runnable() {
				public void run() {
					MyGame.myStage.keyUp(Keys.BACK);
				}
			});
			fail("the game did not end");
		} catch (RuntimeException e) {
			// GameHarness.run is expected to wrap what the game thread threw, with the trapped
			// exit as its cause.
			assertEquals("exit trapped", e.getCause().getMessage());
		} finally {
			// Restored in finally, so a failed check does not leave exits refused for the rest of
			// this JVM.
			System.setSecurityManager(previous);
		}
		assertEquals(0, exitStatus[0]);
		Preferences prefs = Gdx.app.getPreferences("gwlm");
		// The preferences keep their backing file in a private field named file. Reading it lets
		// the saved file be opened again on its own.
		Field file = prefs.getClass().getDeclaredField("file");
		file.setAccessible(true);
		// The game's own thread saves once more as it closes: read the file after it has ended.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// The game thread is matched by the name "gdx"; if no thread has that name, the loop
			// checks nothing.
			if (thread.getName().equals("gdx")) {
				thread.join(20000);
				assertFalse(thread.isAlive());
			}
		}
		// A new Lwjgl3Preferences reads from the file, not from the values held in prefs.
		Preferences saved = new Lwjgl3Preferences((FileHandle) file.get(prefs));
		assertTrue(saved.getBoolean("特权礼包", false));
		assertEquals(money + 1000, saved.getInteger("金钱", 0));
	}

	/** The image showing the named atlas region, searched depth first. */
	static Actor region(Group group, String name) {
		for (Actor actor : group.getChildren()) {
			if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable) {
				Object r = ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion();
				if (r instanceof AtlasRegion && name.equals(((AtlasRegion) r).name)) {
					return actor;
				}
			}
			if (actor instanceof Group) {
				Actor found = region((Group) actor, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
