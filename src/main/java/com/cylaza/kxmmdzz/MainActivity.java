/*
 * Hosts the libGDX game MyGame and bridges its platform requests to Android and SdkProxy. onCreate
 * installs NoticeDilog as MyGame.dialog and loads feature flags from SdkProxy before the game
 * starts; NoticeDilog then reaches the static methods here through the static me reference, so
 * they all need onCreate to have run first. Dialog requests travel as message codes through
 * diloghandler. Each payment is recorded in the "last_pay" preferences before it starts and
 * cleared after, so checkPay can query the SDK again for a payment whose result was lost. Share
 * images are drawn into a Pixmap and written as PNG, and share results come back by broadcast,
 * matched by a token made once per class load.
 */
package com.cylaza.kxmmdzz;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.cylaza.gwlm.MyGame;
import com.cylaza.gwlm.core.others.Properties;
import com.cylaza.gwlm.core.utils.MyProv;
import com.cylaza.gwlm.core.utils.MyRms;
import com.cylaza.gwlm.core.utils.ShareUtils;
import com.cylaza.gwlm.core.utils.Tools;
import com.cylaza.gwlm.game.DialogIntereface;
import com.cylaza.gwlm.game.single.match.MatchData;
import com.cylaza.gwlm.game.single.settings.Redeem;
import com.cylaza.kxmm.core.config.GlobalConfig;
import com.myapp.sdkproxy.OnExcodeListener;
import com.myapp.sdkproxy.OnExitListener;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.SdkProxy;

import java.io.File;

import org.json.JSONObject;

public class MainActivity extends AndroidApplication {
	public static MainActivity me;

	/**
	 * Holds the last toast from Toast() so that a new one cancels it instead of queuing behind it.
	 */
	private static Toast toast;
	public static String WX_APPID="YOUR_WX_APPID";

	private int THUMB_SIZE = 64;

	/**
	 * When true at the next onCreate, that call clears it and ends the process before any setup
	 * runs.
	 */
	static boolean finished;

	private static int shareType;

	/**
	 * Random once per class load; the receiver from registerRece drops any result broadcast that
	 * does not carry this exact value.
	 */
	private static final String SHARE_RESULT_TOKEN = java.util.UUID.randomUUID().toString();

	public static String line1Number;
	/**
	 * Message codes: 0 and 3 show about, 1 runs help then about, 4 asks to exit, 5 shows the
	 * pending toast; 2 and any other code do nothing. The handler uses the looper of the thread
	 * that first loads this class.
	 */
	private static Handler diloghandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				about();
				break;
			case 1:
				help();
				about();
				break;
			case 3:
				about();
				break;
			case 4:
				exitDialog();
				break;
			case 5:
				Toast();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};


	private ShakeDetector mShaker;
	/** 创建对象并设置对象基本信息 */
	@Override
	public void onCreate(Bundle arg0) {
		if (finished) {
			finished = false;
			System.exit(0);
			Intent i = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(
							getBaseContext().getPackageName());
			startActivity(i);
			return;
		}
		super.onCreate(arg0);
		// Set before initialize so the game already has its dialog bridge when it starts.
		MyGame.dialog = new NoticeDilog();
		me = this;

		SdkProxy.init(this);
		SdkProxy.onCreate(this);

		// Each flag is true only when the SDK returns exactly "true"; a missing key or any other
		// text gives false. They are read before initialize so MyGame sees them from its start.
		MyGame.isTime = "true".equals(SdkProxy.getAppInfo(".", "isTime"));
		MyGame.moreGame = "true".equals(SdkProxy.getAppInfo(".", "moreGame"));
		MyGame.isLucky = "true".equals(SdkProxy.getAppInfo(".", "isLucky"));
		MyGame.isRest = "true".equals(SdkProxy.getAppInfo(".", "rest"));

		MyGame.isBackPush = "true".equals(SdkProxy.getAppInfo(".", "isBackPush"));
		MyGame.isPush = "true".equals(SdkProxy.getAppInfo(".", "isPush"));

		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();

		initialize(new MyGame(), cfg);

		// The default app id is replaced only when the SDK supplies a non-empty one.
		if (!TextUtils.isEmpty(SdkProxy.getAppInfo(".", "wx.appid"))) {
			WX_APPID = SdkProxy.getAppInfo(".", "wx.appid");
		}

		// Started here and stopped in onDestroy.
		mShaker = new ShakeDetector(this);
		mShaker.start();
		mShaker.registerOnShakeListener(new ShakeDetector.OnShakeListener() {
			public void onShake() {
				Tools.showToast("正在摇晃！");
			}
		});

	}

	@Override
	protected void onPause() {
		SdkProxy.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		SdkProxy.onResume(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mShaker.stop();
		SdkProxy.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SdkProxy.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SdkProxy.onRestart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SdkProxy.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SdkProxy.onActivityResult(requestCode, resultCode, data);
	}

	// 广播微信分享结果码
	public void onShareWxResult(int errTemp) {
		// setPackage keeps the broadcast inside this app. The type sent is shareType from the
		// latest shareWx call, so a result is credited to the most recent share.
		sendBroadcast(new Intent(ShareUtils.SHARE_RESULT_ACTION)
				.setPackage(getPackageName())
				.putExtra("token", SHARE_RESULT_TOKEN)
				.putExtra("type", shareType).putExtra("code", errTemp));
	}

	/**
	 * Appends the current time in milliseconds to the type, so "img" gives "img" followed by the
	 * millisecond count; null gives the count alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * The receiver is registered only while the wechat switch is on.
	 */
	public static void registerRece() {
		if (GlobalConfig.isWechatSwitchOn()) {
			me.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (!SHARE_RESULT_TOKEN.equals(intent.getStringExtra("token"))) {
						return;
					}
					int type = intent.getIntExtra("type", 0);
					int code = intent.getIntExtra("code", -1);
					Log.e("share", "type=" + type + ", code=" + code);
					// Only share type 2 with result code 0 raises the match counter; type 1 draws
					// the same image but earns nothing.
					if (type == 2
							&& code == 0) {
						MatchData.increaseMtdByWechat();
					}
				}
			}, new IntentFilter(ShareUtils.SHARE_RESULT_ACTION));
		}
	}

	/** 显示对话框 */
	public static void about() {
		AlertDialog.Builder ab = new AlertDialog.Builder(me);
		ab.setMessage("游戏名称：飞机大战" + "\n游戏类型：飞行射击类" + "\n客服QQ：12345678"
				+ "\n客服电话：4000000000" + "\n客服邮箱：12345678@qq.com");
		ab.setTitle("关于");
		ab.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dis, int whichB) {
				dis.dismiss();
			}
		});
		ab.create();
		ab.show();
	}

	public static void exitDialog() {

		// On confirm the game is told to exit first, then the libGDX application; cancel leaves
		// everything running.
		SdkProxy.onExit(me, new OnExitListener() {
			public void onExitConfirm() {
				MyGame.mg.exit();
				Gdx.app.exit();
			}

			@Override
			public void onExitCancel() {
			}
		});
	}

	public static void help() {
	}

	public static void getDialog(int what) {
		// Posting a code lets the dialog be built on the handler's thread rather than the game's
		// render thread.
		diloghandler.sendMessage(diloghandler.obtainMessage(what));
	}

	/**
	 * Both arguments are ignored.
	 */
	public static void getDialog(int what, String info) {
	}

	public Vibrator getVibrator() {
		return (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
	}

	public static void moreGame() {
		SdkProxy.onMoreGame(me);

	}

	public static boolean isMusicEnable() {
		return SdkProxy.isMusicEnable(me);
	}

	/**
	 * Runs on the UI thread. beforePay saves the point first so checkPay can recover the payment
	 * if its result never arrives; each outcome clears or keeps that record through afterPay
	 * before the game callback hears of it.
	 */
	public static void requestPay(String payId, final DialogIntereface.Callback callback) {
		final String point = payId;
		me.runOnUiThread(new Runnable() {
			public void run() {
				beforePay(point);

				SdkProxy.pay(me, point, new OnPayListener() {

					@Override
					public void onPaySuccess() {
						afterPay(point, "success");
						callback.success();
					}

					@Override
					public void onPayCanceled() {
						afterPay(point, "canceled");
						callback.cancel();
					}

					@Override
					public void onPayFailure(int code, String msg) {
						afterPay(point, "failure");
						callback.failure(code, msg);
					}
				});
			}

		});

	}

	/** 最近一次支付的id */
	private static void beforePay(String point) {
		// Overwrites any earlier record; commit writes synchronously, so the record is saved
		// before the SDK call starts.
		SharedPreferences sp = me.getSharedPreferences("last_pay",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("payId", point);
		editor.putLong("payTime", System.currentTimeMillis());
		editor.commit();
	}

	/** 最近一次支付的id */
	private static void afterPay(String point, String flag) {
		SharedPreferences sp = me.getSharedPreferences("last_pay",
				Context.MODE_PRIVATE);
		// Success and cancel always clear payId. A failure clears it only once payTime is at least
		// 24*60*60*1000 = 86,400,000 ms old; a failure an hour after paying keeps the record, so
		// the next checkPay asks again. A missing payTime defaults to now, which also keeps it.
		if (flag.equals("failure")) {
			long payTime = sp.getLong("payTime", System.currentTimeMillis());

			long fiveDays = 24 * 60 * 60 * 1000;
			if (System.currentTimeMillis() - payTime < fiveDays) {
				return;
			}
		}

		SharedPreferences.Editor editor = sp.edit();
		editor.remove("payId");
		editor.commit();
	}

	/** 最近一次支付的id */
	public static void checkPay() {
		SharedPreferences sp = me.getSharedPreferences("last_pay",
				Context.MODE_PRIVATE);
		// A missing or empty id means no payment is pending, so the SDK is not asked.
		final String payId = sp.getString("payId", "");
		if (TextUtils.isEmpty(payId)) {
			return;
		}
		Log.e("MainActivity", "checkPay: " + payId);
		SdkProxy.check_pay(me, String.valueOf(payId), new OnPayListener() {

			@Override
			public void onPaySuccess() {
				// A confirmed payment clears the record, then MyProv.success grants what payId
				// stands for.
				afterPay(payId, "success");

				MyProv.success(payId);
			}

			@Override
			public void onPayFailure(int code, String msg) {
				afterPay(payId, "failure");
			}

			@Override
			public void onPayCanceled() {
				afterPay(payId, "canceled");
			}

		});
	}

	public static void Toast() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		// The text and duration come from NoticeDilog.getToast, which sets them just before
		// posting code 5.
		toast = Toast.makeText(me, NoticeDilog.toastInfo, NoticeDilog.time);
		toast.show();
	}

	public static void showToast(final String msg, final int duration) {
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Unlike Toast(), this does not cancel an earlier toast.
				Toast.makeText(me, msg, duration).show();
			}
		});
	}

	public static void shareWx(final int type) {
		// Stored before drawing so the later result broadcast can report which share it belongs
		// to.
		shareType = type;
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				File file;
				Pixmap pixmap;
				switch (type) {
				case 0:
					TextureRegion tr = ShareUtils.getTextureRegion("bg_xuanyaoyixia");
					pixmap = new Pixmap(tr.getRegionWidth(), tr.getRegionHeight(), Pixmap.Format.RGBA8888);
					ShareUtils.drawPixmap(pixmap, tr, 0, 0);
					// gid is zero-based, so the shown level number is gid + 1. For gid 4 the text
					// is "5", giving sx = 15 * 2 + 374 = 404 and sy = 800 - 5 * 2 = 790; shorter
					// numbers start further right.
					int currentStarIndex = Properties.gid;//下标
					int star = Properties.everyGkStar[currentStarIndex];
					String indexStr = String.valueOf(currentStarIndex + 1);
					int sx = 15 * (3 - indexStr.length()) + 374;
					int sy = 800 - 5 * (3 - indexStr.length());
					for (int i = 0; i < indexStr.length(); i++) {
						TextureRegion t = ShareUtils.getTextureRegion(String
								.valueOf(indexStr.charAt(i)));
						// Layout values count up from the bottom, while Pixmap y counts down from
						// the top, so y is the height minus the layout value minus the glyph
						// height. Each later digit sits 10 higher and overlaps the previous one by
						// 10 pixels.
						ShareUtils.drawPixmap(pixmap, t, sx,
								tr.getRegionHeight() - (sy - i * 10)
										- t.getRegionHeight());
						sx += t.getRegionWidth() - 10;
					}
					TextureRegion st = ShareUtils
							.getTextureRegion(String.valueOf(star));
					ShareUtils.drawPixmap(pixmap, st, 575,
							tr.getRegionHeight() - 730 - st.getRegionHeight());
					// star is used 1-based: 3 stars picks starNames[2] and starPositions[2].
					String name = ShareUtils.starNames[star - 1];
					TextureRegion starTr = ShareUtils.getTextureRegion(name);
					ShareUtils.drawPixmap(pixmap, starTr,
							ShareUtils.starPositions[star - 1][0],
							tr.getRegionHeight()
									- ShareUtils.starPositions[star - 1][1]
									- starTr.getRegionHeight());
					break;
				case 2:
				case 1:
					tr = ShareUtils.getTextureRegion("bg_dongjiyuesai");
					pixmap = new Pixmap(tr.getRegionWidth(), tr.getRegionHeight(), Pixmap.Format.RGBA8888);
					ShareUtils.drawPixmap(pixmap, tr, 0, 0);
					break;
				case 3:
					tr = ShareUtils.getTextureRegion("bg_robReden");
					pixmap = new Pixmap(tr.getRegionWidth(), tr.getRegionHeight(), Pixmap.Format.RGBA8888);
					// Filling white first makes the clear parts of this background white in the
					// PNG.
					pixmap.setColor(Color.WHITE);
					pixmap.fill();
					ShareUtils.drawPixmap(pixmap, tr, 0, 0);
					break;
				// Any other type returns before anything is written or broadcast.
				default:
					return;
				}
				file = new File(getShareImagePath());
				if (!file.exists()) {
					file.getParentFile().mkdirs();
				}
				// Each share overwrites the same file; the pixmap is freed after writing, then
				// SHARE_ACTION announces the type.
				PixmapIO.writePNG(new FileHandle(file), pixmap);
				pixmap.dispose();
				me.sendBroadcast(new Intent(ShareUtils.SHARE_ACTION).putExtra(
						"type", type));
			}
		});
	}

	public static String getShareImagePath() {
		// Uses a hidden .android folder on external storage when it is mounted, else the app's
		// internal files folder; both end in /imgs/share_wx.png.
		String path = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) ? Environment
				.getExternalStorageDirectory() + "/.android" : me
				.getFilesDir().getAbsolutePath();
		return path + "/imgs/share_wx.png";
	}

	/** 兑换 */
	public static void exchange(String exCode) {
		SdkProxy.excode(me, exCode, new OnExcodeListener() {
			@Override
			public void onSuccess(JSONObject code) {
				System.out.println(code.toString());
				try {
					// Award values are placed by index in Redeem.field_array, and a missing field
					// stays 0. The first props_use_times.length values are added to the prop
					// counts and index 6 goes to setMoney; any exception skips the rest but the
					// data is still saved below.
					if (code.has("award")) {
						int[] amounts = new int[Redeem.field_array.length];
						for (int i = 0; i < Redeem.field_array.length; i++) {
							JSONObject j = code.getJSONObject("award");
							if (j.has(Redeem.field_array[i])) {
								amounts[i] = j.getInt(Redeem.field_array[i]);
							}
						}
						for (int i = 0; i < Properties.props_use_times.length; i++) {
							Properties.props_use_times[i] += amounts[i];
						}
						Properties.setMoney(amounts[6]);
					}
					if (code.has("desc")) {
						Tools.showToast(code.getString("desc"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				MyRms.rms.saveData();
			}

			@Override
			public void onFailure(String msg) {
				// Only failure is reported; a cancel is silent.
				Tools.showToast("失败: " + msg);
			}

			@Override
			public void onCanceled() {

			}
		});
	}

}
