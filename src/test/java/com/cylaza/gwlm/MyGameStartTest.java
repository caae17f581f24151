package com.cylaza.gwlm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Vector2;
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

import java.util.concurrent.Callable;

import org.junit.Test;

/**
 * MyGame's start from a first run, as the desktop start shows it: the cover, the loading bar, the
 * start screen with its privilege gift, and the level map behind the start button. Runs in a JVM
 * of its own (see the pom), so the game is new here.
 */
public class MyGameStartTest {

	@Test
	public void coverThenLoadingBarThenStartScreenThenTheStartButtonOpensTheLevelMap() {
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
				return find(MyGame.myStage.getRoot(), LoadingView.class) != null;
			}
		}));
		final float[] seen = new float[1];
		GameHarness.until(new Callable<Boolean>() {
			public Boolean call() {
				float p = Loader.loader.getLoadProgress();
				if (p > 0 && p < 1) {
					seen[0] = p;
				}
				return MyGame.mg.getScreen() instanceof StartScreen;
			}
		}, 120000);
		assertTrue(seen[0] > 0 && seen[0] < 1);

		// The start screen opens with the privilege gift on a first run; its button takes it.
		GameHarness.frames(30);
		assertTrue(GameHarness.call(new Callable<Boolean>() {
			public Boolean call() {
				assertSame(MyGame.myStage, StartNew.sn.getStage());
				assertEquals(false, Properties.privilege);
				tap(region(MyGame.myStage.getRoot(), "btn_get"));
				return Properties.privilege;
			}
		}));

		// The start button opens the level map.
		GameHarness.frames(30);
		GameHarness.run(new Runnable() {
			public void run() {
				tap(StartNew.sn.btnStart);
			}
		});
		GameHarness.until(new Callable<Boolean>() {
			public Boolean call() {
				return MyGame.mg.getScreen() instanceof RestScreenNew;
			}
		}, 20000);
		GameHarness.frames(10);
		assertTrue(GameHarness.call(new Callable<Boolean>() {
			public Boolean call() {
				return RestView.rv.getStage() == MyGame.myStage;
			}
		}));
	}

	/** A finger press and release at the actor's centre, through the game's input as the device sends it. */
	static void tap(Actor actor) {
		assertNotNull(actor);
		Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		actor.getStage().stageToScreenCoordinates(p);
		Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, 0);
		Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, 0);
	}

	static Actor find(Group group, Class<?> type) {
		for (Actor actor : group.getChildren()) {
			if (type.isInstance(actor)) {
				return actor;
			}
			if (actor instanceof Group) {
				Actor found = find((Group) actor, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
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
