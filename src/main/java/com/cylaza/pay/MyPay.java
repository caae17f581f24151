/*
 * Static entry points connecting the game to MiCommplatform for login, payment and exit, and to
 * the Mimo ad SDK for interstitial ads. init logs in, records the pay provider and asks for the
 * phone-state permission. pay keeps the order id and request parameters in the "mi_pay"
 * preferences until the SDK result callback clears them. The isPaying flag, set in startPay and
 * cleared in afterPay or when pay catches an error, stops onPause from loading an ad while a
 * payment is open.
 */
package com.cylaza.pay;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.myapp.sdkproxy.PayOrder;
import com.myapp.sdkproxy.SdkProxy;
import com.xiaomi.ad.common.pojo.AdType;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyPay {
    /**
     * Activity stored by init; the no-argument onDestroy passes it on.
     */
    private static Activity _activity;
    private static ProgressDialog dialog = null;
    /**
     * True from startPay until afterPay runs or pay catches an exception; onPause loads no ad
     * while it is set.
     */
    private static boolean isPaying = false;
    private static boolean running = false;
    /**
     * Worker from the latest initInterstitialAd call; each call replaces it.
     */
    private static IAdWorker mInterstitialAd;
    /**
     * Permissions still to request, filled by checkAndRequestPermissions.
     */
    private static List<String> mNeedRequestPMSList = new ArrayList<>();
    /**
     * Passed to requestPermissions so the Activity's result callback can tell this request apart.
     */
    private final static int REQUEST_PERMISSIONS_CODE = 100;

    public static void init(final Activity activity) {
        _activity = activity;
        try {
            // A malformed or missing config value throws here, and the outer catch ends init with
            // no login, provider or permission request.
            JSONObject ability_fee = new JSONObject(SdkProxy.getAppInfo(".", "config.ability.fee"));
            if (ability_fee != null) {
                //小米登录
                MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
                    @Override
                    public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                        if (code == 0) {
                            //用户顺利完成登录
                            long uid = miAccountInfo.getUid();
                            String accessToken = miAccountInfo.getSessionId();
                        }
                    }
                });
                //获取计费渠道
                String payPolicies = SdkProxy.getPayPolicies(activity);
                String provider = null;
                if (payPolicies != null && payPolicies.length() != 0) {
                    provider = new JSONObject(payPolicies).optString("ability", "");
                } else {
                    provider = "mi";
                }
                if (provider != null && provider.length() > 0) {
                    SdkProxy.setAppInfo("provider", provider);
                }

                try {
                    // Runtime permissions exist only from API 23, so older versions skip the
                    // request; errors here are caught so init still completes.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkAndRequestPermissions(activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
    }

    public static void onPause(final Activity activity){
        // No ad is loaded while a payment is open; otherwise every pause reloads one from the
        // configured position id.
        if (!isPaying) {
            //判断是否显示插屏 广告
            try {
                JSONObject ability_fee = new JSONObject(SdkProxy.getAppInfo(".", "config.ability.fee"));
                // getJSONObject throws when "mi" is absent, and the catch below prints it.
                if (ability_fee.getJSONObject("mi") != null) {
                    String ad_interstitialad_posid = ability_fee.getJSONObject("mi").optString("interstitialad_posid","");
                    initInterstitialAd(activity,ad_interstitialad_posid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void onDestroy() {
        onDestroy(_activity);
    }

    public static void onDestroy(final Activity activity) {
    }

    public static void onResume(final Activity activity) {
    }

    public static void onMoreGame(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
            }
        });
    }

    public static void onExit(final Activity activity, final MyListener listener) {
        // The SDK exit dialog is started on the UI thread so callers on other threads can use
        // this.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
                    @Override
                    public void onExit(int errorCode) {
                        Log.e("errorCode===", "" + errorCode);
                        // Only error code 10001 counts as confirming exit; every other code
                        // reports a cancel.
                        if (errorCode == 10001) {
                            listener.onExitConfirm();
                        } else {
                            listener.onExitCancel();
                        }
                    }
                });
            }
        });
    }

    public static boolean isMusicEnable(Activity activity) {
        return true;
    }

    public static void showProgress(final Activity activity) {
        // Dismissing first hides any dialog still showing before the field is overwritten with the
        // new one.
        dismissProgress();
        dialog = new ProgressDialog(activity);
        dialog.setCancelable(false); // 是否可以按下退回键取消
        dialog.setCanceledOnTouchOutside(false); // 是否单击对话框之外的地方取消对话框的显示
        dialog.setMessage("");
        dialog.show();
    }

    public static void dismissProgress() {
        // Does nothing when no dialog was created or it is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void pay(final Activity activity, final String orderId, final PayOrder order, final MyListener listener) {
        if (running) {
            return;
        }
        try {
            // The order id is stored before any other step, so it stays saved even if a later step
            // throws.
            beforePay(activity, orderId);
            // Only the "mi" provider is handled; any other value fails at once with code "-1".
            String provider = SdkProxy.getPayProvider(activity);
            // A malformed fee config throws here and ends in the failure callback from the catch.
            JSONObject ability_fee = new JSONObject(SdkProxy.getAppInfo(".", "config.ability.fee"));
            if ("mi".equals(provider)) {
                // 通过小米接口切入计费的,就用小米的接口
                // 调用支付
                int price = order.getAmount() / 100;
                if (price < 2) {
                    price = 2;
                }
                MiBuyInfo miBuyInfo = new MiBuyInfo();
                miBuyInfo.setCpOrderId(order.getId());
                // The order id is sent both as the order id and as the user info.
                miBuyInfo.setCpUserInfo(order.getId());
                miBuyInfo.setAmount(price); // 道具的价格。单位：人民币元。

                JSONObject json = new JSONObject();
                json.put("cpOrderId", order.getId());
                // startPay saves {"cpOrderId": id} and sets isPaying before the SDK call, so a
                // pause during payment loads no ad.
                startPay(activity, json);

                MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener() {
                    @Override
                    public void finishPayProcess(int code) {
                        // afterPay runs first for every result code, clearing the saved state and
                        // the flag before the listener hears the outcome.
                        afterPay(activity);
                        // 0 is success and -18004 a cancel; -18006 fails with an in-progress
                        // message, while -18003 and every other code fail with the same
                        // purchase-failed message.
                        switch (code) {
                            case 0:
                                listener.onPaySuccess();
                                break;
                            case -18006:
                                listener.onPayFailure(String.valueOf(code), "操作正在进行中");
                                break;
                            case -18004:
                                listener.onPayCanceled();
                                break;
                            case -18003:
                                listener.onPayFailure(String.valueOf(code), "购买失败");
                                break;
                            default:
                                listener.onPayFailure(String.valueOf(code), "购买失败");
                                break;
                        }
                    }
                });
            } else {
                String errorMsg = "暂不支持";
                listener.onPayFailure("-1", errorMsg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Clears the flag in case startPay had already set it before the exception.
            isPaying = false;
            listener.onPayFailure("-1", "购买失败");
        }
    }

    /**
     * Saves the order id under payId in the private "mi_pay" preferences; commit writes
     * synchronously, so the value is stored before payment starts.
     */
    private static void beforePay(Activity activity, String orderId) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("mi_pay", Activity.MODE_PRIVATE).edit();
        editor.putString("payId", orderId);
        editor.commit();
    }

    /**
     * Stores the request JSON under "params" next to payId, and marks the payment as open.
     */
    private static void startPay(Activity activity, JSONObject params) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("mi_pay", Activity.MODE_PRIVATE).edit();
        editor.putString("params", params.toString());
        editor.commit();
        isPaying = true;
    }

    /**
     * Removes both saved keys and clears isPaying; called from the SDK result callback.
     */
    private static void afterPay(Activity activity) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("mi_pay", Activity.MODE_PRIVATE).edit();
        editor.remove("payId");
        editor.remove("params");
        editor.commit();
        isPaying = false;
    }

    /**
     * The listener is called only when "params" is absent ("not exist") or is not valid JSON
     * ("params error").
     */
    public static void check_pay(Activity activity, String orderId, PayOrder order, MyListener listener) {
        SharedPreferences preferences = activity.getSharedPreferences("mi_pay", Activity.MODE_PRIVATE);
        if (preferences.contains("params")) {
            try {
                // 获取参数
                JSONObject params = new JSONObject(preferences.getString("params", "{}"));
                // 读取之前的保存的参数
                String cpId = preferences.getString("cpId", "");
                String reqId = preferences.getString("reqId", "");
                String privkey = preferences.getString("privkey", "");
                String pubkey = preferences.getString("pubkey", "");
            } catch (Exception e) {
                listener.onPayFailure("-1", "params error");
            }
        } else {
            listener.onPayFailure("-1", "not exist");
        }
    }

    private static void initInterstitialAd(final Activity activity, final String posId){
        // An empty or null position id means no ad is configured, so nothing is loaded.
        if (TextUtils.isEmpty(posId)) {
            return;
        }
        try {
            // The worker is attached to the window's decor view and replaces any previous worker
            // in the static field.
            mInterstitialAd = AdWorkerFactory.getAdWorker(activity, (ViewGroup)activity.getWindow().getDecorView(),
                    new MimoAdListener(){
                        @Override
                        public void onAdPresent() {

                        }

                        @Override
                        public void onAdDismissed() {

                        }

                        @Override
                        public void onAdFailed(String message) {

                        }

                        @Override
                        public void onAdLoaded(int size) {
                            //接收到广告加载成功的回调后展示广告
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        mInterstitialAd.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onAdClick() {

                        }

                        @Override
                        public void onStimulateSuccess() {


                        }


                    },
                    AdType.AD_INTERSTITIAL);

            //（调用load()方法之前，一定要先调用AdWorkerFactory.getAdWorker()进行实例化）
            mInterstitialAd.load(posId);

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void checkAndRequestPermissions(Activity activity) {
        // Adds READ_PHONE_STATE when it is not granted, then requests the collected list with code
        // 100; nothing is requested while the list is empty.
        int hasReadPhoneStatePMS = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
        if (hasReadPhoneStatePMS != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (mNeedRequestPMSList.size() != 0) {
            String[] permissionsArr = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(permissionsArr);
            //申请权限
            ActivityCompat.requestPermissions(activity, permissionsArr, REQUEST_PERMISSIONS_CODE);
        }
    }

    private static boolean hasNecessaryPMSGranted(Activity activity) {
        // True only when READ_PHONE_STATE is granted.
        int hasReadPhoneStatePMS = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
        if (hasReadPhoneStatePMS == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }
}
