package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

/** Stand-in for the Mimo ad factory: its workers have no ad to serve and say so on load. */
public class AdWorkerFactory {
	public static IAdWorker getAdWorker(Context context, ViewGroup container, final MimoAdListener listener,
			AdType type) {
		return new IAdWorker() {
			public void load(String posId) {
				listener.onAdFailed("no ad");
			}

			public void show() {
			}
		};
	}
}
