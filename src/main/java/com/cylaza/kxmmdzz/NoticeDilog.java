/*
 * Implements the game's DialogIntereface by forwarding each call to MainActivity. Dialog, help,
 * exit and toast requests become message codes for MainActivity's handler; the others call its
 * static methods directly.
 */
package com.cylaza.kxmmdzz;

import com.cylaza.gwlm.game.DialogIntereface;

public class NoticeDilog implements DialogIntereface {

	/**
	 * These values must match the cases in MainActivity's handler; DIALOG_SEND has no case there.
	 */
	final int DIALOG_ABOUT = 0;
	final int DIALOG_HELP = 1;
	final int DIALOG_SEND = 2;
	final int DIALOG_MUSIC = 3;
	final int DIALOG_EXIT = 4;
	final int DIALOG_TOAST = 5;
	
	public static String sendInfo;
	/**
	 * Static, so a second getToast before the handler runs replaces the text, and both posted
	 * messages show the newer one.
	 */
	public static String toastInfo;
	public static int time;

	@Override
	public void about() {
		MainActivity.getDialog(DIALOG_ABOUT);
	}

	@Override
	public void help() {
		MainActivity.getDialog(DIALOG_HELP);
	}
	
	public void exit() {
		MainActivity.getDialog(DIALOG_EXIT);
	}

	@Override
	public void getToast(String info, int time) {
		toastInfo = info;
		// this.time writes the static field that MainActivity.Toast reads.
		this.time = time;
		MainActivity.getDialog(DIALOG_TOAST);
	}

	@Override
	public void sendMessage(int what, String info) {
	}

	@Override
	public void moreGame() {
		MainActivity.moreGame();
	}

	@Override
	public void showChannelGift() {
	}

	@Override
	public boolean isMusicEnable() {
		return MainActivity.isMusicEnable();
	}

	@Override
	public void requestPay(String point, Callback callback) {
		MainActivity.requestPay(point, callback);
	}

	@Override
	public void vibrator(long[] pattern, int repeat) {
		// repeat is the index in pattern to loop from, or -1 to play once.
		MainActivity.me.getVibrator().vibrate(pattern, repeat);
	}

	@Override
	public void registerRece() {
		MainActivity.registerRece();
	}

	@Override
	public void shareWx(int type) {
		MainActivity.shareWx(type);
	}

	@Override
	public void showToast(String info, int time) {
		MainActivity.showToast(info, time);
	}

	@Override
	public void checkPay() {
		MainActivity.checkPay();
	}

	@Override
	public void exchange(String exCode) {

		MainActivity.exchange(exCode);
	}

	@Override
	public void getEventCount(String eventId) {
	}

}
