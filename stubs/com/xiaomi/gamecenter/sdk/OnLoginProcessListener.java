package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

/** Stand-in for the Xiaomi game-centre sign-in callback; code 0 means signed in. */
public interface OnLoginProcessListener {
	void finishLoginProcess(int code, MiAccountInfo account);
}
