/*
 * Turns raw accelerometer samples into start and stop events for a Callback, keeping the shaking
 * flag and lastShakeTimestamp between samples. The constructor registers the sensor listener at
 * once. When given an Activity, it also hooks the application's lifecycle callbacks so listening
 * pauses and resumes with that screen. close() undoes both registrations.
 */
package com.velvolio.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.SystemClock;

/**
 * Listens to the accelerometer and reports a shake: shakingStarted() once the acceleration goes
 * over the threshold (in g), shakingStopped() once a weaker sample comes more than gap ms after
 * the last strong one. A device without an accelerometer reports nothing. A screen's shaker listens
 * only while its screen is in front, so a screen left behind another one opens nothing.
 */
public class Shaker {
	
	private SensorManager mgr;
	private double threshold;
	private long gap;
	private Shaker.Callback cb;
	private boolean shaking = false;
	/**
	 * Uptime in ms of the most recent sample above the threshold.
	 */
	private long lastShakeTimestamp = 0;
	private Sensor sensor;
	private Activity activity;
	
	public Shaker(Context ctxt, double threshold, long gap, Shaker.Callback cb) {
		this.threshold = threshold;
		this.gap = gap;
		this.cb = cb;
		
		mgr = (SensorManager) ctxt.getSystemService(Context.SENSOR_SERVICE);
		sensor = mgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			mgr.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
		}
		// Only an Activity context gets the pause and resume handling; any other context listens
		// until close.
		if (ctxt instanceof Activity) {
			activity = (Activity) ctxt;
			activity.getApplication().registerActivityLifecycleCallbacks(lifecycle);
		}
	}
	
	public void close() {
		mgr.unregisterListener(listener);
		if (activity != null) {
			activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycle);
		}
	}
	
	/** Stops listening while the screen is paused and starts again when it resumes. */
	private Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
		
		@Override
		public void onActivityPaused(Activity a) {
			// These callbacks fire for every activity of the app, so only this shaker's own screen
			// is matched.
			if (a == activity) {
				mgr.unregisterListener(listener);
			}
		}
		
		@Override
		public void onActivityResumed(Activity a) {
			// Registers again only when an accelerometer exists, matching the constructor.
			if (a == activity && sensor != null) {
				mgr.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
			}
		}
		
		public void onActivityCreated(Activity a, Bundle savedInstanceState) {}
		public void onActivityStarted(Activity a) {}
		public void onActivityStopped(Activity a) {}
		public void onActivitySaveInstanceState(Activity a, Bundle outState) {}
		public void onActivityDestroyed(Activity a) {}
	};
	
	private SensorEventListener listener = new SensorEventListener() {
		
		@Override
		public void onSensorChanged(SensorEvent e) {
			// Magnitude of the acceleration in g; a device at rest reads about 1.
			double netForce = Math.sqrt(e.values[0] * e.values[0] + e.values[1] * e.values[1]
					+ e.values[2] * e.values[2]) / SensorManager.GRAVITY_EARTH;
			// uptimeMillis is monotonic, so changes to the wall clock do not affect the gap.
			long now = SystemClock.uptimeMillis();
			
			// Example: values (6, 8, 0) m/s² give 10 / 9.80665 ≈ 1.02 g. Every strong sample
			// refreshes the timestamp, but shakingStarted fires only once per shake.
			if (netForce > threshold) {
				lastShakeTimestamp = now;
				if (!shaking) {
					shaking = true;
					cb.shakingStarted();
				}
			} else if (shaking && now - lastShakeTimestamp > gap) {
				shaking = false;
				cb.shakingStopped();
			}
		}
		
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};
	
	public interface Callback {
		void shakingStarted();
		void shakingStopped();
	}
}
