/*
 * start subscribes this object to the default accelerometer at game rate, and stop unsubscribes
 * it. Between the two calls, onSensorChanged filters each reading and calls every registered
 * listener, in the order added, once per accepted shake.
 */
package com.cylaza.kxmmdzz;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to the accelerometer and tells its listeners when the device is shaken: a reading of
 * more than SHAKE_THRESHOLD_GRAVITY times gravity, at most once per SHAKE_SLOP_TIME_NS.
 */
public class ShakeDetector implements SensorEventListener {
	private static final float SHAKE_THRESHOLD_GRAVITY = 2.7f;
	private static final long SHAKE_SLOP_TIME_NS = 500 * 1000000L;

	private final Context mContext;
	private final List<OnShakeListener> mListeners = new ArrayList<OnShakeListener>();
	/**
	 * Starts one slop period below zero, so a strong reading is accepted even at the earliest
	 * timestamps.
	 */
	private long mLastShakeTime = -SHAKE_SLOP_TIME_NS;

	public interface OnShakeListener {
		void onShake();
	}

	public ShakeDetector(Context context) {
		mContext = context;
	}

	public void start() {
		SensorManager sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	public void stop() {
		SensorManager sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		sensorManager.unregisterListener(this);
	}

	public void registerOnShakeListener(OnShakeListener listener) {
		mListeners.add(listener);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Dividing by GRAVITY_EARTH gives units of g. A device lying still reads about 1, and a
		// reading of (0, 0, 29.4) m/s² gives about 3.0, which is above the 2.7 threshold.
		float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
		float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
		float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
		// A reading is dropped if it is too weak, or if it comes within 500 ms of the last
		// accepted one (timestamps are in nanoseconds). Dropped readings leave mLastShakeTime
		// unchanged.
		if (Math.sqrt(gX * gX + gY * gY + gZ * gZ) <= SHAKE_THRESHOLD_GRAVITY
				|| event.timestamp - mLastShakeTime < SHAKE_SLOP_TIME_NS) {
			return;
		}
		mLastShakeTime = event.timestamp;
		for (OnShakeListener listener : mListeners) {
			listener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
