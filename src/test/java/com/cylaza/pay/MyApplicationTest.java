/*
 * Runs MyApplication.onCreate under Robolectric. The first test checks that it installs its crash
 * handler as the default uncaught-exception handler and passes one app id to the game-centre, ad
 * and push SDK classes. The second test uses an application whose asset manager is empty and
 * expects all three to stay uninitialised.
 */
package com.cylaza.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.res.AssetManager;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The Application's start: crash handler first, then the game-centre, ad and push stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
	private static final String APP_ID = "2882303761500000000";

	/**
	 * Robolectric already ran onCreate when it built the application, so each SDK gets null
	 * arguments first; without this, the null checks could not show that set-up was skipped.
	 */
	@Before
	public void forgetTheSetUpThatRobolectricsStartMade() {
		MiCommplatform.Init(null, null);
		MimoSdk.init(null, null, null, null);
		MiPushClient.registerPush(RuntimeEnvironment.getApplication(), null, null);
	}

	@Test
	public void onCreateInitialisesTheSdksFromMyappInfoInTheMainProcess() {
		RuntimeEnvironment.getApplication().onCreate();
		assertSame(MyCrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		assertEquals(APP_ID, MiCommplatform.getAppInfo().getAppId());
		assertEquals(APP_ID, MimoSdk.getAppId());
		assertEquals(APP_ID, MiPushClient.getAppId());
	}

	@Test
	@Config(application = WithoutAssets.class)
	public void aMissingMyappInfoSkipsTheSdksWithoutACrash() {
		RuntimeEnvironment.getApplication().onCreate();
		assertNull(MiCommplatform.getAppInfo());
		assertNull(MimoSdk.getAppId());
		assertNull(MiPushClient.getAppId());
	}

	/** The application on a device whose package has no assets. */
	public static class WithoutAssets extends MyApplication {
		@Override
		public AssetManager getAssets() {
			return new AssetManager();
		}
	}
}
