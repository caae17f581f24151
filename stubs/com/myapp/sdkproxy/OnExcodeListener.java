package com.myapp.sdkproxy;

import org.json.JSONObject;

/**
 * Stand-in for the channel SDK proxy's redeem-code callback.
 */
public interface OnExcodeListener {
	void onSuccess(JSONObject result);

	void onFailure(String msg);

	void onCanceled();
}
