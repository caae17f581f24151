/*
 * Sets up app-wide services at process start from the asset myapp/myapp_info, read as Config text.
 * The root key config.ability.fee holds JSON whose "mi" object supplies the app id and key, kept
 * in static fields for the game-center SDK, the ad SDK and push registration. Push registers only
 * in the main process, and any failure is printed and leaves the remaining setup undone.
 */
package com.cylaza.pay;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONObject;

public class MyApplication extends Application {

    private static String APP_ID;
    private static String APP_KEY;

    @Override
    public void onCreate() {
        super.onCreate();
        MyCrashHandler.getInstance().init(getApplicationContext());
        try {
            Config myapp_info = readMyappInfo();
            if (myapp_info != null) {
                // A missing key or a missing "mi" object throws here, which skips all SDK setup
                // below.
                JSONObject ability_fee = new JSONObject(myapp_info.get("config.ability.fee"));
                APP_ID = ability_fee.getJSONObject("mi").optString("appid","");
                APP_KEY = ability_fee.getJSONObject("mi").optString("appkey","");
                MiAppInfo appInfo = new MiAppInfo();
                appInfo.setAppId(APP_ID);
                appInfo.setAppKey(APP_KEY);
                MiCommplatform.Init(this, appInfo);
                MimoSdk.init(this,APP_ID,"fake_app_key","fake_app_token");
                //很多自有进程，会造成重复注册
                if (shouldInit()) {
                    // 注册push服务
                    reInitPush(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the entry with this pid is named exactly like the package, as the
     * main process is; a process with any other name gets false.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the static id and key, which stay null until onCreate has read them.
     */
    public static void reInitPush(Context context) {
        MiPushClient.registerPush(context.getApplicationContext(), APP_ID, APP_KEY);
    }

    private Config readMyappInfo() {
        try {
            // A missing asset throws and is caught below, so the method returns null.
            InputStream in = getAssets().open("myapp/myapp_info");

            if (in != null) {
                InputStreamReader reader = new InputStreamReader(in);
                StringBuffer buffer = new StringBuffer();
                char[] rawBuffer = new char[1024];
                int readLength;
                while ((readLength = reader.read(rawBuffer)) > 0) {
                    buffer.append(rawBuffer, 0, readLength);
                }
                reader.close();

                return new Config(buffer.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
