package com.cylaza;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands between a game and Gdx.audio, which has no device here: each play, pause and stop of a
 * music or sound the game loads afterwards is noted with its file ("play music/mune.mp3") and passed
 * on. Install it on the game's thread before the game loads its audio.
 */
public final class AudioLog implements InvocationHandler {
	/**
	 * This list is copy-on-write because the game's thread writes it while the test thread reads
	 * it.
	 */
	public static final List<String> calls = new CopyOnWriteArrayList<String>();
	private final Object target;
	private final String file;

	private AudioLog(Object target, String file) {
		this.target = target;
		this.file = file;
	}

	public static void install() {
		// The Audio proxy is given no file, so it logs nothing itself. It only wraps the Music and
		// Sound objects it returns.
		Gdx.audio = (Audio) wrap(Gdx.audio, Audio.class, null);
	}

	/** The last call noted for one of these files, or null. */
	public static String last(String... files) {
		for (int i = calls.size() - 1; i >= 0; i--) {
			for (String f : files) {
				// The space in front of the path keeps "music/a.mp3" from matching
				// "x/music/a.mp3". The newest call is checked first.
				if (calls.get(i).endsWith(" " + f)) {
					return calls.get(i);
				}
			}
		}
		return null;
	}

	private static Object wrap(Object target, Class<?> type, String file) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new AudioLog(target, file));
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String name = method.getName();
		if (file != null && (name.equals("play") || name.equals("pause") || name.equals("stop"))) {
			calls.add(name + " " + file);
		}
		Object result;
		try {
			result = method.invoke(target, args);
		} catch (InvocationTargetException e) {
			// This rethrows the game's own exception rather than the reflection wrapper.
			throw e.getCause();
		}
		// args[0] is the FileHandle given to newMusic or newSound, the calls here that return
		// Music or Sound.
		return result instanceof Music || result instanceof Sound
				? wrap(result, method.getReturnType(), ((FileHandle) args[0]).path()) : result;
	}
}
