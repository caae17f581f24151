package com.miui.zeus.mimo.sdk;

import android.content.Context;

/** Stand-in for the Mimo ad SDK's set-up, which no registry serves; it only records the app id. */
public class MimoSdk {
	private static String appId;

	public static void init(Context context, String id, String appKey, String appToken) {
		appId = id;
	}

	/** The app id handed to init, or null before it. */
	public static String getAppId() {
		return appId;
	}
}
