package com.cylaza.gwlm.core;

import com.cylaza.GameHarness;
import com.cylaza.desktop.DesktopBridge;
import com.cylaza.gwlm.MyGame;

import java.util.concurrent.Callable;

import org.junit.Test;

/** MyMusic's sound table, loaded from music/ by the running game. */
public class MyMusicTest {

	@Test
	public void soundIdsPlayedWithoutAFileAreSilentInsteadOfThrowing() {
		MyGame.dialog = new DesktopBridge();
		GameHarness.start(new MyGame());
		GameHarness.until(new Callable<Boolean>() {
			public Boolean call() {
				return MyGame.getCurrentScreen() == MyGame.SCREEN_START;
			}
		}, 120000);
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
}
