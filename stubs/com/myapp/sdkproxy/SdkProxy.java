package com.myapp.sdkproxy;

import android.app.Activity;
import android.content.Intent;

import com.cylaza.pay.Config;
import com.cylaza.pay.MyListener;
import com.cylaza.pay.MyPay;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import org.json.JSONObject;

/**
 * Stand-in for the channel SDK proxy (com.myapp.sdkproxy), which is not served by any registry.
 * Its app info is the myapp/myapp_info asset read with the project's own Config; lifecycle, pay,
 * check_pay, exit, more-game and music calls go to the channel back end com.cylaza.pay.MyPay.
 * Billing answers unpaid: a pending purchase counts as paid, and a redeem code is accepted, only
 * after a test's own call to confirmPayment or addRedeemCode. No server is asked.
 */
public class SdkProxy {
	private static Config appInfo = new Config("");
	private static final Set<String> confirmedPayments = new HashSet<String>();
	private static final Map<String, JSONObject> redeemCodes = new HashMap<String, JSONObject>();

	public static void init(Activity activity) {
		try {
			InputStream in = activity.getAssets().open("myapp/myapp_info");
			Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
			appInfo = new Config(scanner.hasNext() ? scanner.next() : "");
			scanner.close();
		} catch (Exception e) {
			appInfo = new Config("");
		}
	}

	public static void onCreate(Activity activity) {
		MyPay.init(activity);
	}

	public static void onPause(Activity activity) {
		MyPay.onPause(activity);
	}

	public static void onResume(Activity activity) {
		MyPay.onResume(activity);
	}

	public static void onDestroy() {
		MyPay.onDestroy();
	}

	public static void onStop() {
	}

	public static void onRestart() {
	}

	public static void onNewIntent(Intent intent) {
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public static String getAppInfo(String section, String key) {
		return appInfo.get(section, key);
	}

	public static void setAppInfo(String key, String value) {
		appInfo.getSection(".").put(key, value);
	}

	public static String getPayPolicies(Activity activity) {
		return getAppInfo(".", "pay.policies");
	}

	public static String getPayProvider(Activity activity) {
		return getAppInfo(".", "provider");
	}

	public static void onExit(Activity activity, OnExitListener listener) {
		MyPay.onExit(activity, listen(null, listener));
	}

	public static void onMoreGame(Activity activity) {
		MyPay.onMoreGame(activity);
	}

	public static boolean isMusicEnable(Activity activity) {
		return MyPay.isMusicEnable(activity);
	}

	/** The price in fen comes from the [pay] section of the app info; none gives 0. */
	public static void pay(Activity activity, String payId, OnPayListener listener) {
		String amount = getAppInfo("pay", payId);
		MyPay.pay(activity, payId, new PayOrder(payId, amount == null ? 0 : Integer.parseInt(amount)),
				listen(listener, null));
	}

	public static void check_pay(Activity activity, String payId, OnPayListener listener) {
		if (confirmedPayments.remove(payId)) {
			listener.onPaySuccess();
			return;
		}
		MyPay.check_pay(activity, payId, new PayOrder(payId, 0), listen(listener, null));
	}

	public static void excode(Activity activity, String code, OnExcodeListener listener) {
		JSONObject result = redeemCodes.get(code);
		if (result == null) {
			listener.onFailure("兑换码无效");
		} else {
			listener.onSuccess(result);
		}
	}

	/** A test's own call: the channel confirms that this pay id was paid. */
	public static void confirmPayment(String payId) {
		confirmedPayments.add(payId);
	}

	/** A test's own call: the channel accepts this redeem code with this result. */
	public static void addRedeemCode(String code, JSONObject result) {
		redeemCodes.put(code, result);
	}

	private static MyListener listen(final OnPayListener pay, final OnExitListener exit) {
		return new MyListener() {
			public void onPaySuccess() {
				pay.onPaySuccess();
			}

			public void onPayCanceled() {
				pay.onPayCanceled();
			}

			public void onPayFailure(String status, String response) {
				int code;
				try {
					code = Integer.parseInt(status);
				} catch (NumberFormatException e) {
					code = -1;
				}
				pay.onPayFailure(code, response);
			}

			public void onExitConfirm() {
				exit.onExitConfirm();
			}

			public void onExitCancel() {
				exit.onExitCancel();
			}
		};
	}
}
