/*
 * Starts PermissionActivity with a "permissions" string-array extra and checks both paths. When a
 * permission is missing, it requests the whole array with request code 1 and stays open until
 * onRequestPermissionsResult; it then finishes even though every permission was denied. When every
 * permission is already granted, it requests nothing and finishes during set-up.
 */
package com.cylaza.pay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
	@Test
	public void asksForThePermissionsInItsExtraAndFinishesOnTheAnswer() {
		String[] permissions = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionActivity.class)
				.putExtra("permissions", permissions);
		PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(permissions, request.requestedPermissions);
		// The answer below reuses code 1; denying both permissions still ends the activity rather
		// than asking again.
		assertEquals(1, request.requestCode);
		assertFalse(activity.isFinishing());
		activity.onRequestPermissionsResult(1, permissions,
				new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
		assertTrue(activity.isFinishing());
	}

	@Test
	public void finishesAtOnceWhenEveryPermissionIsGranted() {
		String[] permissions = { Manifest.permission.READ_PHONE_STATE };
		// Granting on the application's shadow makes the activity's own check pass, so no request
		// is recorded and getLastRequestedPermission returns null.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionActivity.class)
				.putExtra("permissions", permissions);
		PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
		assertNull(shadowOf(activity).getLastRequestedPermission());
		assertTrue(activity.isFinishing());
	}
}
