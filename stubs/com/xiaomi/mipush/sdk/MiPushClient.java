package com.xiaomi.mipush.sdk;

import android.content.Context;

/** Stand-in for the Xiaomi push client, which no registry serves; it only records the app id. */
public class MiPushClient {
	private static String appId;

	/**
	 * Context and key are ignored here, unlike the real client, which registers with the push
	 * service.
	 */
	public static void registerPush(Context context, String id, String appKey) {
		appId = id;
	}

	/** The app id handed to registerPush, or null before it. */
	public static String getAppId() {
		return appId;
	}
}
