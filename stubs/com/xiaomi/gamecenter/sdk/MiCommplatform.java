package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

/**
 * Stand-in for the Xiaomi game-centre SDK (sign-in, billing, exit dialog), which no registry
 * serves. Sign-in answers "not logged in"; billing answers unpaid (-18003) unless a test's own call
 * to setPayResult gives another result code; the exit dialog answers as a user who confirms (10001).
 */
public class MiCommplatform {
	private static MiCommplatform instance;
	private static MiAppInfo appInfo;
	private int payResult = -18003;

	public static void Init(Context context, MiAppInfo info) {
		appInfo = info;
		instance = new MiCommplatform();
	}

	public static MiCommplatform getInstance() {
		if (instance == null) {
			instance = new MiCommplatform();
		}
		return instance;
	}

	/** The app info handed to Init, or null before it. */
	public static MiAppInfo getAppInfo() {
		return appInfo;
	}

	public void miLogin(Activity activity, OnLoginProcessListener listener) {
		listener.finishLoginProcess(-102, null);
	}

	public void miAppExit(Activity activity, OnExitListner listener) {
		listener.onExit(10001);
	}

	public void miUniPay(Activity activity, MiBuyInfo info, OnPayProcessListener listener) {
		listener.finishPayProcess(payResult);
	}

	/** A test's own call: the result code that the next purchases report. */
	public void setPayResult(int code) {
		payResult = code;
	}
}
