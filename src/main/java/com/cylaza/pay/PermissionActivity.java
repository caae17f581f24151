/*
 * Requests the runtime permissions passed in the "permissions" string-array extra and closes once
 * the user answers. On API 23 and above, finding any ungranted entry requests the whole array;
 * when all are granted, or on older versions, the activity finishes at once.
 */
package com.cylaza.pay;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

public class PermissionActivity extends Activity {
	private static final int PERMISSION_REQUEST = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] permissions = getIntent().getStringArrayExtra("permissions");
			for (int i = 0; i < permissions.length; ++i) {
				if (checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(permissions, PERMISSION_REQUEST);
					return;
				}
			}
		}
		finish();
	}
	
	@Override
	public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == PERMISSION_REQUEST) {
			// Becomes true if at least one permission was granted, which only adds a log line.
			boolean hasPermission = false;
			for (int i = 0; i < grantResults.length; ++i) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) hasPermission = true;
			}
			if (hasPermission) {
				Log.w("PermissionActivity", "Permissions granted:");
			}
			// Closes on any answer.
			finish();
		}
	}
}
