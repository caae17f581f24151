package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the old support library's ActivityCompat: hands on to the platform's own
 * permission calls, which every Android that the manifest allows has.
 */
public class ActivityCompat {
	/**
	 * Context.checkSelfPermission and Activity.requestPermissions exist only from API 23. The
	 * support class also answers on older releases.
	 */
	public static int checkSelfPermission(Context context, String permission) {
		return context.checkSelfPermission(permission);
	}

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		activity.requestPermissions(permissions, requestCode);
	}
}
