package com.cylaza;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-only shadow of libGDX's EGL check, which asks the native EGL that Robolectric does not have:
 * it answers that GL ES 2.0 is there, so AndroidApplication.initialize() runs for real. No GL
 * surface is ever made, so the game's create() does not run.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
	@Implementation
	protected boolean checkGL20() {
		// This always reports GL ES 2.0, so initialize() continues without native EGL.
		return true;
	}
}
