package com.miui.zeus.mimo.sdk.listener;

/** Stand-in for the Mimo ad callback. */
public interface MimoAdListener {
	void onAdPresent();

	void onAdDismissed();

	void onAdFailed(String message);

	void onAdLoaded(int size);

	void onAdClick();

	void onStimulateSuccess();
}
