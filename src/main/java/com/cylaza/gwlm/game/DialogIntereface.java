/*
 * Declares the operations the game asks of its host platform, such as messages, toasts, payment
 * requests answered through a Callback with cancel, success, or an error code and message,
 * sharing, vibration, menus and exit.
 */
package com.cylaza.gwlm.game;

public interface DialogIntereface {
	void sendMessage(int type, String text);

	void getEventCount(String eventKey);

	void getToast(String msg, int length);

	void showChannelGift();

	void showToast(String _str, int _time);

	void requestPay(String eventKey, Callback callback);

	void checkPay();

	void shareWx(final int type);

	void vibrator(final long[] pattern, final int repeat); // 震动控制

	void about();

	void moreGame();

	void registerRece();

	void help();

	void exit();

	void exchange(String code);

	boolean isMusicEnable();

	public interface Callback {
		void cancel();

		void success();

		void failure(int errorCode, String errorMessage);
	}
}
