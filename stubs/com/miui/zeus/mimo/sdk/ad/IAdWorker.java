package com.miui.zeus.mimo.sdk.ad;

/** Stand-in for a Mimo ad worker. */
public interface IAdWorker {
	void load(String posId);

	void show();
}
