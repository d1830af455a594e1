package com.velvolio.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Listens to the accelerometer and reports a shake: shakingStarted() once the acceleration goes
 * over the threshold (in g), shakingStopped() once a weaker sample comes more than gap ms after
 * the last strong one. A device without an accelerometer reports nothing.
 */
public class Shaker {
	
	private SensorManager mgr;
	private double threshold;
	private long gap;
	private Shaker.Callback cb;
	private boolean shaking = false;
	private long lastShakeTimestamp = 0;
	
	public Shaker(Context ctxt, double threshold, long gap, Shaker.Callback cb) {
		this.threshold = threshold;
		this.gap = gap;
		this.cb = cb;
		
		mgr = (SensorManager) ctxt.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = mgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			mgr.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}
	
	public void close() {
		mgr.unregisterListener(listener);
	}
	
	private SensorEventListener listener = new SensorEventListener() {
		
		@Override
		public void onSensorChanged(SensorEvent e) {
			// Magnitude of the acceleration in g; a device at rest reads about 1.
			double netForce = Math.sqrt(e.values[0] * e.values[0] + e.values[1] * e.values[1]
					+ e.values[2] * e.values[2]) / SensorManager.GRAVITY_EARTH;
			long now = SystemClock.uptimeMillis();
			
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
