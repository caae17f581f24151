package com.cylaza.kxmm;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.cylaza.GameHarness;
import com.cylaza.kxmm.game.screen.rest.ScrRest;
import com.cylaza.kxmm.game.screen.start.ScrStart;

import java.util.concurrent.Callable;

import org.junit.Test;

/** The second game root: its start screen (0) and map screen (1). Runs in a JVM of its own. */
public class KxGameTest {

	@Test
	public void aTapOnTheStartScreenOpensTheMapAndItsBackKeyLeadsBack() {
		final KxGame game = new KxGame();
		GameHarness.start(game);
		// The cover fades in, then the loading screen opens the start screen when all is loaded.
		GameHarness.until(new Callable<Boolean>() {
			public Boolean call() {
				return game.getScreen() instanceof ScrStart;
			}
		}, 120000);

		GameHarness.run(new Runnable() {
			public void run() {
				InputProcessor input = Gdx.input.getInputProcessor();
				int x = Gdx.graphics.getWidth() / 2, y = Gdx.graphics.getHeight() / 2;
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
}
