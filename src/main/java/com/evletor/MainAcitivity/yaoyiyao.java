/*
 * Turns accelerometer readings into shake callbacks. start() fetches the sensor service and
 * registers this listener at the game rate, and stop() unregisters it, doing nothing before
 * start() has run. Between the two, each reading is measured against the threshold and the
 * interval, and the listener, if set, is called.
 */
package com.evletor.MainAcitivity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * 摇一摇: listens to the accelerometer and calls onShake() once per shake, when the acceleration
 * exceeds gravity by SHAKE_THRESHOLD. Shakes closer than SHAKE_INTERVAL to the last one are
 * ignored. Events, and so onShake(), arrive on the main thread.
 */
public class yaoyiyao implements SensorEventListener {

	// 超过重力加速度多少算摇动 (m/s²)
	private static final float SHAKE_THRESHOLD = 15;
	// 两次摇动的最短间隔 (ms)
	private static final long SHAKE_INTERVAL = 2000;

	private Context mContext;
	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	// 让刚开机时的第一次摇动也能生效
	private long lastShakeTime = -SHAKE_INTERVAL;

	public interface OnShakeListener {
		void onShake();
	}

	public yaoyiyao(Context context) {
		mContext = context;
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	public void start() {
		sensorManager = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(this, sensor,
				SensorManager.SENSOR_DELAY_GAME);
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// At rest the magnitude is about 9.81, giving about 0; a reading of (20, 15, 0) has
		// magnitude 25, giving 15.19, which counts.
		double acceleration = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
		if (acceleration < SHAKE_THRESHOLD) {
			return;
		}
		long now = SystemClock.elapsedRealtime();
		// With a shake at 10000 ms, a strong reading at 11500 is dropped and one at 12000 counts.
		// A dropped reading does not move lastShakeTime.
		if (now - lastShakeTime < SHAKE_INTERVAL) {
			return;
		}
		lastShakeTime = now;
		if (onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
