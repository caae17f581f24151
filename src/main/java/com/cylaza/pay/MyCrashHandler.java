package com.cylaza.pay;

import android.content.Context;
import android.util.Log;

/**
 * The process's handler for uncaught exceptions: logs the failure, then hands it on to the handler
 * that was the default before init.
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * There is a single instance per process, so init can tell whether it is already installed by
	 * comparing with this.
	 */
	private static final MyCrashHandler INSTANCE = new MyCrashHandler();

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static MyCrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		mContext = context;
		// A second init keeps the handler found by the first, so a crash is never handed to itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// init must have run first, since mContext is read here.
		Log.e("MyCrashHandler", mContext.getPackageName() + " crashed in thread " + thread.getName(), ex);
		// With no earlier handler the exception is only logged.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
