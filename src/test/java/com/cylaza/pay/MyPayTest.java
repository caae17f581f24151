/*
 * Builds MainActivity for each test and drives MyPay through SdkProxy's pay and exit calls,
 * setting the game centre's pay result between calls. Every listener callback appends to one
 * results string, so each test checks the whole sequence of outcomes in order.
 */
package com.cylaza.pay;

import static org.junit.Assert.assertEquals;

import com.cylaza.kxmmdzz.MainActivity;
import com.myapp.sdkproxy.OnExitListener;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.SdkProxy;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The channel back end as the SDK proxy calls it, with MainActivity as its host. */
@RunWith(RobolectricTestRunner.class)
public class MyPayTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private final StringBuilder results = new StringBuilder();
	private final OnPayListener payListener = new OnPayListener() {
		public void onPaySuccess() {
			results.append("success;");
		}

		public void onPayCanceled() {
			results.append("canceled;");
		}

		public void onPayFailure(int code, String msg) {
			results.append(code + " " + msg + ";");
		}
	};

	@Before
	public void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@Test
	public void theGameCentreResultCodeBecomesFailureCancelOrSuccess() {
		// The first call uses the default result and fails with -18003. Then -18004 becomes a
		// cancel, -18006 passes through as a failure with its own message, and 0 succeeds.
		SdkProxy.pay(activity, "60", payListener);
		MiCommplatform.getInstance().setPayResult(-18004);
		SdkProxy.pay(activity, "60", payListener);
		MiCommplatform.getInstance().setPayResult(-18006);
		SdkProxy.pay(activity, "60", payListener);
		MiCommplatform.getInstance().setPayResult(0);
		SdkProxy.pay(activity, "60", payListener);
		assertEquals("-18003 购买失败;canceled;-18006 操作正在进行中;success;", results.toString());
	}

	@Test
	public void anotherProviderIsNotSupported() {
		// With any provider other than mi, pay answers -1 even though the game centre would report
		// success.
		SdkProxy.setAppInfo("provider", "alipay");
		MiCommplatform.getInstance().setPayResult(0);
		SdkProxy.pay(activity, "60", payListener);
		assertEquals("-1 暂不支持;", results.toString());
	}

	@Test
	public void pauseLoadsAnInterstitialThatHasNoAdAndExitReportsTheConfirm() {
		// Pausing first means the exit call runs after the pause path, and it must still report
		// exactly one confirm.
		controller.pause();
		SdkProxy.onExit(activity, new OnExitListener() {
			public void onExitConfirm() {
				results.append("confirm;");
			}

			public void onExitCancel() {
				results.append("cancel;");
			}
		});
		assertEquals("confirm;", results.toString());
	}
}
