/*
 * Drives MainActivity under Robolectric, then calls each host job through the static
 * MyGame.dialog, as the game would. Before each test, start() clears MyGame's six feature flags,
 * sets WX_APPID to a known value and registers an accelerometer, so the test can show which values
 * onCreate changed. Tests that queue work on the main thread call idle() to drain the main looper
 * before asserting. Pay outcomes reach payResults through the shared callback, and the pending pay
 * id is read back from the "last_pay" preferences.
 */
package com.cylaza.kxmmdzz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.utils.MyPreferences;
import com.cylaza.gwlm.core.utils.ShareUtils;
import com.cylaza.gwlm.game.DialogIntereface;
import com.cylaza.gwlm.game.single.match.GetMMatchTimes;
import com.cylaza.gwlm.game.single.match.MatchData;
import com.cylaza.gwlm.game.single.match.MonthMatch;
import com.cylaza.kxmm.core.config.GlobalConfig;
import com.myapp.sdkproxy.SdkProxy;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * The Android start and the host bridge, run under Robolectric: MainActivity's real onCreate with
 * the SDK stand-ins answering, and each job reached as the game reaches it, through
 * MyGame.dialog (NoticeDilog).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;
	/**
	 * Each callback appends a token ending in ';', so one string keeps both the order and the kind
	 * of every outcome; for example, "failure -18003;success;" is an unpaid request followed by a
	 * paid one.
	 */
	private final StringBuilder payResults = new StringBuilder();
	private final DialogIntereface.Callback callback = new DialogIntereface.Callback() {
		public void cancel() {
			payResults.append("cancel;");
		}

		public void success() {
			payResults.append("success;");
		}

		public void failure(int errorCode, String errorMessage) {
			payResults.append("failure " + errorCode + ";");
		}
	};

	@Before
	public void start() {
		// All six flags are cleared first, so the later check that all are true can only pass if
		// onCreate set them.
		MyGame.isTime = MyGame.moreGame = MyGame.isLucky = MyGame.isRest = MyGame.isBackPush = MyGame.isPush = false;
		MainActivity.WX_APPID = "YOUR_WX_APPID";
		// Added before the activity is built, so a default accelerometer exists when MainActivity
		// starts; the shake test later sends readings to whatever listeners are registered on it.
		shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static SensorManager sensorManager() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * Runs every task queued on the main looper; toasts and pay results are asserted only after
	 * this.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void onCreateReadsTheSdkFlagsSetsUpPayAndHandsMyGameToLibgdx() {
		assertTrue(MyGame.dialog instanceof NoticeDilog);
		assertSame(activity, MainActivity.me);
		assertTrue(MyGame.isTime && MyGame.moreGame && MyGame.isLucky && MyGame.isRest && MyGame.isBackPush && MyGame.isPush);
		assertEquals("wx0000000000000000", MainActivity.WX_APPID);
		assertSame(activity, Gdx.app);
		assertSame(MyGame.mg, activity.getApplicationListener());
		assertEquals("mi", SdkProxy.getPayProvider(activity));
		// Robolectric only records the request, so this checks what was asked for, not any answer.
		assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
				.contains(Manifest.permission.READ_PHONE_STATE));
	}

	@Test
	public void aShakeShowsTheToastOncePerHalfSecond() {
		float[] still = { 0, 0, SensorManager.GRAVITY_EARTH };
		float[] shaken = { 20, 0, 25 };
		long second = 1000000000L;
		accelerometer(still, second);
		idle();
		assertEquals(0, ShadowToast.shownToastCount());
		// Traced with nanosecond stamps: the still reading at 1.0 s shows nothing, and the shake
		// at 1.0 s shows a toast. The shake at 1.2 s is only 0.2 s after it, so it shows none. The
		// shake at 2.0 s is a full second on, so it shows the second toast, for a count of two.
		accelerometer(shaken, second);
		accelerometer(shaken, second + second / 5);
		accelerometer(shaken, 2 * second);
		idle();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("正在摇晃！", ShadowToast.getTextOfLatestToast());
	}

	private static void accelerometer(float[] values, long timestampNs) {
		Sensor sensor = sensorManager().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensorManager()).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).setTimestamp(timestampNs).build());
	}

	@Test
	public void getToastAndShowToastShowTheText() {
		MyGame.dialog.getToast("first", 0);
		idle();
		assertEquals("first", ShadowToast.getTextOfLatestToast());
		MyGame.dialog.showToast("second", 1);
		idle();
		assertEquals("second", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitConfirmSavesTheGameAndEndsIt() {
		// Wiping and flushing the preferences first means the reads at the end can only see what
		// the exit path wrote.
		MyPreferences.delete();
		MyPreferences.Finish();
		final int[] exitStatus = { -1 };
		// MyGame.exit calls System.exit: the JVM is kept alive by refusing that one call (the
		// surefire argLine allows a SecurityManager on Java 17 and later).
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Both permission checks allow everything, so only exit is refused, and restoring the
			// previous manager in finally still works.
			public void checkPermission(Permission perm) {
			}

			public void checkPermission(Permission perm, Object context) {
			}

			public void checkExit(int status) {
				exitStatus[0] = status;
				// Throwing makes System.exit unwind back into the test instead of ending the JVM;
				// the status was recorded first.
				throw new SecurityException("exit trapped");
			}
		});
		try {
			MyGame.dialog.exit();
			idle();
			fail("the game did not end");
		} catch (SecurityException e) {
			assertEquals("exit trapped", e.getMessage());
		} finally {
			System.setSecurityManager(previous);
		}
		assertEquals(0, exitStatus[0]);
		// The -1 and false defaults make a missing save fail: exit must have stored
		// Properties.myMoney and set the save-present flag.
		assertEquals(Properties.myMoney, MyPreferences.getInt("金钱", -1));
		assertTrue(MyPreferences.getBoolean("是否存在存档", false));
	}

	@Test
	public void requestPayKeepsTheIdWhileUnpaidAndClearsItOnSuccess() {
		// By default the purchase is unpaid, so the first request fails with -18003 and leaves
		// "59" stored as pending; once it is reported paid, the same id succeeds and the pending
		// id is removed.
		MyGame.dialog.requestPay("59", callback);
		idle();
		assertEquals("failure -18003;", payResults.toString());
		assertEquals("59", lastPay());
		// The test's own call: the game-centre stand-in now reports the purchase as paid (each
		// test's MyApplication starts it unpaid again).
		MiCommplatform.getInstance().setPayResult(0);
		MyGame.dialog.requestPay("59", callback);
		idle();
		assertEquals("failure -18003;success;", payResults.toString());
		assertNull(lastPay());
	}

	/**
	 * The pending pay id MainActivity keeps in its private "last_pay" preferences; null means none
	 * is pending.
	 */
	private String lastPay() {
		return activity.getSharedPreferences("last_pay", Context.MODE_PRIVATE).getString("payId", null);
	}

	@Test
	public void checkPayGrantsAConfirmedPendingPurchaseOnce() {
		MyGame.dialog.requestPay("59", callback);
		idle();
		int money = Properties.myMoney;
		MyGame.dialog.checkPay();
		assertEquals(money, Properties.myMoney);
		assertEquals("59", lastPay());
		// Once SdkProxy records "59" as paid, checkPay adds 15000 to myMoney and clears the
		// pending id, so the third call finds nothing to grant.
		SdkProxy.confirmPayment("59");
		MyGame.dialog.checkPay();
		assertEquals(money + 15000, Properties.myMoney);
		assertNull(lastPay());
		MyGame.dialog.checkPay();
		assertEquals(money + 15000, Properties.myMoney);
	}

	@Test
	public void exchangeAddsTheAwardInFieldOrderAndARefusedCodeShowsTheFailure() throws Exception {
		SdkProxy.addRedeemCode("GIFT1", new JSONObject("{\"award\":{\"qzjh\":2,\"zjwb\":3,\"diamond\":500},\"desc\":\"兑换成功\"}"));
		int[] props = Properties.props_use_times.clone();
		int money = Properties.myMoney;
		MyGame.dialog.exchange("GIFT1");
		idle();
		// The expected counts: qzjh lands in props_use_times slot 1 and zjwb in slot 5, while
		// diamond adds 500 to myMoney instead of a prop slot.
		props[1] += 2;
		props[5] += 3;
		assertArrayEquals(props, Properties.props_use_times);
		assertEquals(money + 500, Properties.myMoney);
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		MyGame.dialog.exchange("NOSUCH");
		idle();
		assertEquals("失败: 兑换码无效", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(props, Properties.props_use_times);
	}

	@Test
	public void aTypeTwoShareAddsOneMatchPlayWhenWeChatAnswersAndOtherSendersAreIgnored() throws Exception {
		// As MyGame.create does; config/global.cfg turns wechat_switch on.
		GlobalConfig.readConfig();
		MyGame.dialog.registerRece();
		// The share was sent from the get-times dialog over the month match, which the game has
		// built by then; both are stood in for by bare instances (they need textures).
		MonthMatch.monthMatch = (MonthMatch) allocate(MonthMatch.class);
		MonthMatch.monthMatch.btn_play = new Image();
		// allocate makes the instance without running a constructor; the OpenGetTimes subclass
		// gives it an onCancel that does nothing.
		GetMMatchTimes.mMatchtimes = (GetMMatchTimes) allocate(OpenGetTimes.class);
		MatchData.resetShared();
		int plays = MatchData.getMtd();

		activity.sendBroadcast(shareResult(2, 0).putExtra("token", "another sender"));
		idle();
		assertEquals(plays, MatchData.getMtd());
		// The get-times dialog's share (type 2). Its picture is drawn from the share atlas, stood in
		// for by one plain region (textures need GL). WeChat's answer comes back through
		// onShareWxResult, called by WeChat's result activity (not in the tree).
		Texture texture = (Texture) allocate(Texture.class);
		// The Texture was made without its constructor, so it has no GL handle; filling its
		// private data field with a 4x4 pixmap gives the region a size.
		Field data = Texture.class.getDeclaredField("data");
		data.setAccessible(true);
		data.set(texture, new PixmapTextureData(new Pixmap(4, 4, Pixmap.Format.RGBA8888), null, false, false));
		TextureAtlas atlas = new TextureAtlas();
		atlas.addRegion("bg_dongjiyuesai", new TextureRegion(texture));
		Field shareAtlas = ShareUtils.class.getDeclaredField("atlas");
		shareAtlas.setAccessible(true);
		shareAtlas.set(null, atlas);
		MyGame.dialog.shareWx(2);
		// The result hook is called directly with code 0, and after idle() the play count must be
		// exactly one higher.
		activity.onShareWxResult(0);
		idle();
		assertEquals(plays + 1, MatchData.getMtd());
	}

	private Intent shareResult(int type, int code) {
		return new Intent(ShareUtils.SHARE_RESULT_ACTION).setPackage(activity.getPackageName())
				.putExtra("type", type).putExtra("code", code);
	}

	/**
	 * Reaches sun.misc.Unsafe by reflection and calls allocateInstance, which runs no constructor
	 * and leaves every field at its default value.
	 */
	private static Object allocate(Class<?> c) throws Exception {
		Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		f.setAccessible(true);
		Object unsafe = f.get(null);
		return unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, c);
	}

	static class OpenGetTimes extends GetMMatchTimes {
		OpenGetTimes() {
			super(null);
		}

		public void onCancel() {
		}
	}
}
