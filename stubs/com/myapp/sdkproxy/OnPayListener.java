package com.myapp.sdkproxy;

/**
 * Stand-in for the channel SDK proxy's pay callback: one of these is called per pay or check.
 */
public interface OnPayListener {
	void onPaySuccess();

	void onPayCanceled();

	void onPayFailure(int code, String msg);
}
