package com.cylaza.desktop;

import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.game.DialogIntereface;

/**
 * Desktop stand-in for the Android host bridge (NoticeDilog and MainActivity): toasts print a line,
 * billing answers unpaid, no purchase is pending, exit ends the game through MyGame's own exit,
 * music is enabled; the other host calls do nothing here.
 */
public class DesktopBridge implements DialogIntereface {
	public void sendMessage(int type, String text) {
	}

	public void getEventCount(String eventKey) {
	}

	public void getToast(String msg, int length) {
		System.out.println("toast: " + msg);
	}

	public void showChannelGift() {
	}

	public void showToast(String msg, int time) {
		System.out.println("toast: " + msg);
	}

	public void requestPay(String payId, Callback callback) {
		System.out.println("pay " + payId + ": unpaid");
		callback.failure(-18003, "unpaid");
	}

	public void checkPay() {
	}

	public void shareWx(int type) {
	}

	public void vibrator(long[] pattern, int repeat) {
	}

	public void about() {
	}

	public void moreGame() {
	}

	public void registerRece() {
	}

	public void help() {
	}

	public void exit() {
		MyGame.mg.exit();
	}

	public void exchange(String code) {
	}

	public boolean isMusicEnable() {
		return true;
	}
}
