package com.xiaomi.gamecenter.sdk;

/** Stand-in for the Xiaomi game-centre billing callback; code 0 means paid. */
public interface OnPayProcessListener {
	void finishPayProcess(int code);
}
