/*
 * Builds AndroidLauncher through Robolectric's full activity set-up and checks that onCreate makes
 * it libGDX's current application, with a KxGame as its listener.
 */
package com.cylaza.kxmmdzz;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.cylaza.kxmm.KxGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
	@Test
	public void onCreateHandsKxGameToLibgdx() {
		AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
		// Gdx.app is the static that libGDX's Android start fills in.
		assertSame(launcher, Gdx.app);
		assertTrue(launcher.getApplicationListener() instanceof KxGame);
	}
}
