package com.cylaza.gwlm.core.util;

import com.badlogic.gdx.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * All output is dropped while DEBUG is false, whatever level is set. One Logger is kept per tag.
 */
public class LogUtils {

	public static boolean DEBUG = true;
	private static final String TAG = LogUtils.class.getSimpleName();

	/**
	 * A plain HashMap with no locking, so loggers should be created from one thread.
	 */
	private static Map<String, Logger> loggers = new HashMap<String, Logger>();

	private static int level = Logger.DEBUG;

	private static Logger getLogger(String tag) {
		// A null or empty tag falls back to the class name.
		if (tag == null || tag.length() == 0)
			tag = TAG;
		if (!loggers.containsKey(tag)) {
			// New loggers take the current level, so a setLevel call also covers tags first used
			// later.
			loggers.put(tag, new Logger(tag, level));
		}
		return loggers.get(tag);
	}

	/**
	 * Set Log Level
	 *
	 * @param level
	 *            Logger level
	 */
	public static void setLevel(int level) {
		// Existing loggers are updated too, so one call changes every tag.
		LogUtils.level = level;
		for (Map.Entry<String, Logger> entry : loggers.entrySet()) {
			entry.getValue().setLevel(LogUtils.level);;
		}
	}

	/**
	 * Print verbose log
	 * 
	 * @param msg
	 */
	public static void v(String msg) {
		v(TAG, msg);
	}

	/**
	 * Print verbose log
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void v(String tag, String msg) {
		if (DEBUG) {
			// Verbose and debug both log at debug level, so the level cannot separate them.
			getLogger(tag).debug(msg);
		}
	}

	/**
	 * Print debug log
	 * 
	 * @param msg
	 */
	public static void d(String msg) {
		d(TAG, msg);
	}

	/**
	 * Print debug log
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void d(String tag, String msg) {
		if (DEBUG) {
			getLogger(tag).debug(msg);
		}
	}

	/**
	 * Print warn log (logged at error level)
	 * 
	 * @param msg
	 */
	public static void w(String msg) {
		w(TAG, msg);
	}

	/**
	 * Print warn log (logged at error level)
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void w(String tag, String msg) {
		if (DEBUG) {
			// Warnings log at error level. Raising the level to hide errors hides these too.
			getLogger(tag).error(msg);
		}
	}

	/**
	 * Print Information log
	 * 
	 * @param msg
	 */
	public static void i(String msg) {
		i(TAG, msg);
	}

	/**
	 * Print Information log
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void i(String tag, String msg) {
		if (DEBUG) {
			getLogger(tag).info(msg);
		}
	}

	/**
	 * Print exception level log
	 * 
	 * @param msg
	 */
	public static void e(String msg) {
		e(TAG, msg);
	}

	/**
	 * Print exception level log
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void e(String tag, String msg) {
		if (DEBUG) {
			getLogger(tag).error(msg);
		}
	}

	/**
	 * Print stack trace(Debug)
	 * 
	 * @param e
	 *            Exception
	 */
	public static void printExceptionStackTrace(Object e) {
		// Objects that are not an Exception, including Errors, are ignored without any output.
		if (!(e instanceof Exception))
			return;
		if (DEBUG) {
			getLogger(TAG).error(((Exception)e).getMessage(), (Exception)e);
		}
	}

}
