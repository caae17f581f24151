package com.cylaza.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.cylaza.gwlm.MyGame;
import com.cylaza.kxmm.KxGame;
import com.cylaza.pay.Config;

import java.util.Scanner;

/**
 * Desktop start, standing in for the Android host: runs MyGame with the desktop bridge in a window
 * shaped like an upright phone (480x848 design); with the argument "kx" it runs KxGame, which needs
 * no bridge. Like MainActivity, it sets MyGame's channel flags from the myapp/myapp_info asset.
 * With -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT the network time comes from the local
 * TimeServer.
 */
public class DesktopLauncher {
	public static Lwjgl3ApplicationConfiguration config() {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("kxmmdzz");
		config.setWindowedMode(480, 848);
		return config;
	}

	public static void main(String[] args) {
		TimeServer.startIfProxied();
		if (args.length > 0 && "kx".equals(args[0])) {
			new Lwjgl3Application(new KxGame(), config());
		} else {
			MyGame.dialog = new DesktopBridge();
			Scanner scanner = new Scanner(DesktopLauncher.class.getResourceAsStream("/myapp/myapp_info"), "UTF-8").useDelimiter("\\A");
			Config info = new Config(scanner.next());
			MyGame.isTime = "true".equals(info.get(".", "isTime"));
			MyGame.moreGame = "true".equals(info.get(".", "moreGame"));
			MyGame.isLucky = "true".equals(info.get(".", "isLucky"));
			MyGame.isRest = "true".equals(info.get(".", "rest"));
			MyGame.isBackPush = "true".equals(info.get(".", "isBackPush"));
			MyGame.isPush = "true".equals(info.get(".", "isPush"));
			new Lwjgl3Application(new MyGame(), config());
		}
		// The window has closed: end the process as the Android host does, though the game's
		// network-time Timer still runs.
		System.exit(0);
	}
}
