/*
 * Detects shakes from the accelerometer. start registers this object with the SensorManager; each
 * reading then goes to onSensorChanged, which subtracts gravity from the acceleration's magnitude
 * and, when the result is large enough and a second has passed since the last shake, calls every
 * registered listener. The listener list and mLastShake are shared between the registration
 * methods and the sensor callback.
 */
package com.raldero.czx.lib.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 摇一摇检测: listens to the accelerometer and tells every registered listener when the
 * acceleration beyond gravity passes SHAKE_THRESHOLD, at most once per SHAKE_INTERVAL ms.
 */
public class ShakeDetector implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	/**
	 * Compared in m/s² after gravity is removed, so the total magnitude must exceed about 14 +
	 * 9.81 = 23.81.
	 */
	private static final float SHAKE_THRESHOLD = 14f;
	private static final long SHAKE_INTERVAL = 1000;

	private final SensorManager mSensorManager;
	private final List<OnShakeListener> mListeners = new ArrayList<OnShakeListener>();
	/**
	 * Starts at 0, so the first strong reading always counts as a shake.
	 */
	private long mLastShake;

	public ShakeDetector(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void start() {
		if (mSensorManager == null) {
			return;
		}
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			// SENSOR_DELAY_GAME gives frequent readings, so a short jolt is less likely to fall
			// between samples.
			mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void registerOnShakeListener(OnShakeListener listener) {
		// A duplicate is ignored, so each listener is told only once per shake.
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unregisterOnShakeListener(OnShakeListener listener) {
		mListeners.remove(listener);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// A device lying still reads about 9.81 in total, giving a force near 0.
		double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
		long now = System.currentTimeMillis();
		if (force > SHAKE_THRESHOLD && now - mLastShake > SHAKE_INTERVAL) {
			mLastShake = now;
			// The loop runs over a copy, so a listener may unregister itself inside onShake
			// without a ConcurrentModificationException.
			for (OnShakeListener l : new ArrayList<OnShakeListener>(mListeners)) {
				l.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
