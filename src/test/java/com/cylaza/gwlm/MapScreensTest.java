/*
 * Runs against one real MyGame that is started once for the whole class. Screen switches, taps and
 * keys are driven on the game's thread through GameHarness, and the stage is checked between
 * frames. The tests cover the map screens' views, the old map's back key, the backpack's drawn
 * counts and its clean close, and the image size that TexureLoader produces.
 */
package com.cylaza.gwlm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cylaza.GameHarness;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.util.MyNumber;
import com.cylaza.gwlm.game.screen.rest.Rest;
import com.cylaza.gwlm.game.screen.rest.newrest.RestView;
import com.cylaza.gwlm.game.screen.rest.newrest.buttons.BottomButtons;
import com.cylaza.gwlm.game.screen.start.MenuNew;
import com.cylaza.gwlm.game.single.MyBackPack;
import com.cylaza.kxmm.core.util.loader.TexureLoader;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

/** MyGame's level maps (screens 10 and 3), the menu behind the old map (9) and the backpack. */
public class MapScreensTest {

	@BeforeClass
	public static void startGame() {
		// Waits for the cover and loading screens to hand over to the start screen, so their
		// delayed switches cannot override the ones made here.
		GameHarness.startMyGame();
	}

	/**
	 * Looks only at the stage's top-level actors, not at their children.
	 */
	private static boolean onStage(Class<?> type) {
		for (Actor actor : MyGame.myStage.getActors()) {
			if (type.isInstance(actor)) {
				return true;
			}
		}
		return false;
	}

	/** A finger press and release at the actor's centre, through the stage as the device sends it. */
	private static void tap(Actor actor) {
		// Converts the actor's centre to screen pixels in place. Unlike GameHarness.tap, it does
		// not post to the game's thread, so it must be called from inside GameHarness.call.
		Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		MyGame.myStage.stageToScreenCoordinates(p);
		MyGame.myStage.touchDown((int) p.x, (int) p.y, 0, 0);
		MyGame.myStage.touchUp((int) p.x, (int) p.y, 0, 0);
	}

	@Test
	public void theMapScreenShowsTheRestView() {
		GameHarness.switchTo(MyGame.SCREEN_RESTNEW);
		assertTrue(GameHarness.call(new Callable<Boolean>() {
			public Boolean call() {
				return RestView.rv != null && RestView.rv.getStage() == MyGame.myStage;
			}
		}));
	}

	@Test
	public void theOldMapShowsItsGroupAndItsBackKeyOpensTheNewStartMenu() {
		GameHarness.switchTo(MyGame.SCREEN_REST);
		assertTrue(GameHarness.call(new Callable<Boolean>() {
			public Boolean call() {
				return Rest.rest.restGroup.getStage() == MyGame.myStage;
			}
		}));

		GameHarness.run(new Runnable() {
			public void run() {
				MyGame.myStage.keyUp(Keys.BACK);
			}
		});
		GameHarness.frames(2);
		// Two frames are enough for the back key's switch to reach the new start screen.
		assertEquals(MyGame.SCREEN_STARTNEW, MyGame.getCurrentScreen());
		assertTrue(GameHarness.call(new Callable<Boolean>() {
			public Boolean call() {
				return onStage(MenuNew.class);
			}
		}));
	}

	@Test
	public void theBackpackShowsThePropCountsPropertiesHolds() {
		GameHarness.switchTo(MyGame.SCREEN_RESTNEW);
		// Six counts for the six props, including multi-digit and zero entries; arraycopy
		// overwrites only the first six slots.
		final int[] counts = { 12, 0, 7, 3, 45, 6 };
		System.arraycopy(counts, 0, Properties.props_use_times, 0, counts.length);
		// Counted on the game's thread right after the tap, while the mask and backpack are both
		// on the stage, so before is the actor count without them.
		final int before = GameHarness.call(new Callable<Integer>() {
			public Integer call() {
				tap(BottomButtons.bb.btnBackPack);
				// The bar's button adds a mask and the backpack.
				return MyGame.myStage.getActors().size - 2;
			}
		});
		// Gives the appear action time to run before the backpack is drawn.
		GameHarness.frames(20);

		String shown = GameHarness.call(new Callable<String>() {
			public String call() {
				assertSame(MyGame.myStage, MyBackPack.myBackpack.getStage());
				// Draw the open backpack once more, noting each digit it draws.
				final StringBuilder digits = new StringBuilder();
				// Only draw(TextureRegion, float, float) is overridden, so only calls of that form
				// are recorded. Each region's index in white_20_width14 is appended as the digit
				// it stands for.
				SpriteBatch batch = new SpriteBatch() {
					@Override
					public void draw(TextureRegion region, float x, float y) {
						digits.append(MyNumber.white_20_width14.indexOf((Sprite) region, true));
					}
				};
				batch.begin();
				MyBackPack.myBackpack.draw(batch, 1);
				batch.end();
				batch.dispose();
				return digits.toString();
			}
		});
		// Props draw in the order they were added, 0 to 5, so the digits of 12, 0, 7, 3, 45 and 6
		// run together.
		assertEquals("12" + "0" + "7" + "3" + "45" + "6", shown);

		// The back key closes it, and its onClose takes the mask away.
		GameHarness.run(new Runnable() {
			public void run() {
				MyGame.myStage.keyUp(Keys.BACK);
			}
		});
		// Lets the disappear action end before the actors are counted again.
		GameHarness.frames(30);
		assertEquals(before, (int) GameHarness.call(new Callable<Integer>() {
			public Integer call() {
				assertFalse(MyBackPack.myBackpack.hasParent());
				return MyGame.myStage.getActors().size;
			}
		}));
	}

	@Test
	public void theTextureLoaderForEncodedImagesLoadsAPlainImageAsItIs() {
		final String path = "imgs/screen/logo/fm.jpg";
		int[] size = GameHarness.call(new Callable<int[]>() {
			public int[] call() {
				AssetManager manager = new AssetManager();
				// The loader under test replaces the default Texture loader in this manager only.
				manager.setLoader(Texture.class, new TexureLoader(new InternalFileHandleResolver()));
				manager.load(path, Texture.class);
				manager.finishLoading();
				Texture texture = manager.get(path, Texture.class);
				// The sizes are copied before dispose, which also unloads the texture.
				int[] size = { texture.getWidth(), texture.getHeight() };
				manager.dispose();
				return size;
			}
		});
		// Decoded directly from the file as the reference size.
		Pixmap plain = new Pixmap(Gdx.files.internal(path));
		assertNotNull(plain);
		assertEquals(plain.getWidth(), size[0]);
		assertEquals(plain.getHeight(), size[1]);
		plain.dispose();
	}
}
