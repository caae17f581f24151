package com.xiaomi.gamecenter.sdk;

/** Stand-in for the Xiaomi game-centre exit-dialog callback; 10001 means the user confirmed. */
public interface OnExitListner {
	void onExit(int code);
}
