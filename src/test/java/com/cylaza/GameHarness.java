package com.cylaza;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.cylaza.desktop.DesktopLauncher;
import com.cylaza.desktop.DesktopBridge;
import com.cylaza.desktop.TimeServer;
import com.cylaza.gwlm.MyGame;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs a game through the desktop backend (under Xvfb in CI) for the job tests. One application per
 * JVM: GLFW cannot be set up twice. Preferences live in a new folder, so each run starts from a
 * first start. The network time comes from the local TimeServer (see DesktopLauncher).
 */
public final class GameHarness {
	private static Thread loop;

	public static synchronized void start(final ApplicationListener game) {
		if (loop != null) {
			return;
		}
		// The network time comes from the local TimeServer, reached as the JVM's http proxy.
		if (System.getProperty("http.proxyHost") == null) {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "0");
		}
		TimeServer.startIfProxied();
		final CountDownLatch created = new CountDownLatch(1);
		final File prefs;
		try {
			prefs = java.nio.file.Files.createTempDirectory("prefs").toFile();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		loop = new Thread(new Runnable() {
			public void run() {
				Lwjgl3ApplicationConfiguration config = DesktopLauncher.config();
				config.setPreferencesConfig(prefs.getAbsolutePath(), Files.FileType.Absolute);
				new Lwjgl3Application(new Wrapper(game, created), config);
			}
		}, "gdx");
		loop.setDaemon(true);
		loop.start();
		await(created, "create()");
	}

	/** Starts the real MyGame with the desktop host bridge and waits for its start screen. */
	public static void startMyGame() {
		MyGame.dialog = new DesktopBridge();
		start(new MyGame());
		until(new Callable<Boolean>() {
			public Boolean call() {
				return MyGame.getCurrentScreen() == MyGame.SCREEN_START;
			}
		}, 120000);
	}

	/** MyGame.switchScreen on the game's thread, then two frames. */
	public static void switchTo(final int screen) {
		run(new Runnable() {
			public void run() {
				MyGame.mg.switchScreen(screen);
			}
		});
		frames(2);
	}

	/** The first actor of that type anywhere on MyGame's stage, or null. */
	public static <T> T find(final Class<T> type) {
		return call(new Callable<T>() {
			public T call() {
				return find(MyGame.myStage.getRoot(), type);
			}
		});
	}

	/** The first actor of that type in the tree from actor, looked up on the calling (game's) thread. */
	public static <T> T find(Actor actor, Class<T> type) {
		if (type.isInstance(actor)) {
			return type.cast(actor);
		}
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A finger press and release at the actor's centre, through the stage as the device sends it. */
	public static void tap(final Actor actor) {
		run(new Runnable() {
			public void run() {
				touch(centre(actor));
			}
		});
		frames(2);
	}

	/**
	 * Taps the actor once it is the one a finger at its centre would touch: shown at a size where
	 * that pixel lands on it, with nothing above it. For a button that appears after a delay and
	 * for a dialog that is still scaling in.
	 */
	public static void tapWhenShown(final Actor actor) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				Vector2 p = centre(actor);
				Vector2 s = actor.getStage().screenToStageCoordinates(new Vector2(p));
				if (actor.getStage().hit(s.x, s.y, true) != actor) {
					return false;
				}
				touch(p);
				return true;
			}
		}, 20000);
		frames(2);
	}

	/** A press at the actor's centre, the finger moved by (dx, dy) screen pixels and let go there. */
	public static void drag(final Actor actor, final int dx, final int dy) {
		run(new Runnable() {
			public void run() {
				Vector2 p = centre(actor);
				Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, 0);
				Gdx.input.getInputProcessor().touchDragged((int) p.x + dx, (int) p.y + dy, 0);
				Gdx.input.getInputProcessor().touchUp((int) p.x + dx, (int) p.y + dy, 0, 0);
			}
		});
		frames(2);
	}

	/** The screen pixel at the actor's centre, on the game's thread. */
	private static Vector2 centre(Actor actor) {
		Vector2 p = actor.getStage().stageToScreenCoordinates(
				actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
		return p.set((int) p.x, (int) p.y);
	}

	private static void touch(Vector2 p) {
		Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, 0);
		Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, 0);
	}

	/** The back key on MyGame's stage, then time for the closing dialog's animation (0.3 s). */
	public static void back() {
		run(new Runnable() {
			public void run() {
				MyGame.myStage.keyUp(Keys.BACK);
			}
		});
		waitSeconds(0.5f);
	}

	/**
	 * Renders frames until the stage has acted that long, so the dialogs' and lists' animations end.
	 * Stage.act takes at most 1/30 s a frame, so on a slow machine this is longer than the wall clock.
	 */
	public static void waitSeconds(final float seconds) {
		final float[] acted = { 0 };
		until(new Callable<Boolean>() {
			public Boolean call() {
				acted[0] += Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f);
				return acted[0] > seconds;
			}
		}, 60000);
	}

	/** A private field of the first commit's classes (or their superclasses), which tests cannot reach otherwise. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				continue;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError(name);
	}

	/** Runs the task on the game's thread between frames and returns its result. */
	public static <T> T call(final Callable<T> task) {
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Throwable> error = new AtomicReference<Throwable>();
		final CountDownLatch done = new CountDownLatch(1);
		Gdx.app.postRunnable(new Runnable() {
			public void run() {
				try {
					result.set(task.call());
				} catch (Throwable t) {
					error.set(t);
				}
				done.countDown();
			}
		});
		await(done, "task");
		if (error.get() != null) {
			throw new RuntimeException(error.get());
		}
		return result.get();
	}

	public static void run(final Runnable task) {
		call(new Callable<Void>() {
			public Void call() {
				task.run();
				return null;
			}
		});
	}

	/** Waits until n more frames have been rendered. */
	public static void frames(int n) {
		for (int i = 0; i < n; i++) {
			run(new Runnable() {
				public void run() {
				}
			});
		}
	}

	/** Renders frames until the condition, checked on the game's thread, holds; fails after the timeout. */
	public static void until(final Callable<Boolean> condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!call(condition)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in " + timeoutMillis + " ms");
			}
		}
	}

	private static void await(CountDownLatch latch, String what) {
		try {
			if (!latch.await(120, TimeUnit.SECONDS)) {
				throw new AssertionError(what + " did not finish");
			}
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	private static class Wrapper implements ApplicationListener {
		private final ApplicationListener game;
		private final CountDownLatch created;

		Wrapper(ApplicationListener game, CountDownLatch created) {
			this.game = game;
			this.created = created;
		}

		public void create() {
			game.create();
			created.countDown();
		}

		public void resize(int width, int height) {
			game.resize(width, height);
		}

		public void render() {
			game.render();
		}

		public void pause() {
			game.pause();
		}

		public void resume() {
			game.resume();
		}

		public void dispose() {
			game.dispose();
		}
	}
}
