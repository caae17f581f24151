package com.myapp.sdkproxy;

/**
 * Stand-in for the channel SDK proxy's exit-dialog callback.
 */
public interface OnExitListener {
	void onExitConfirm();

	void onExitCancel();
}
