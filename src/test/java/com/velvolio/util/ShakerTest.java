/*
 * Drives Shaker through Robolectric's shadow sensor manager and counts its callbacks. setUp
 * registers a shadow accelerometer and builds a Shaker with 1.5 and 600 whose callback increments
 * started and stopped. sample moves the shadow clock forward and then sends one reading along z,
 * scaled by earth gravity so that the magnitude equals the given g.
 */
package com.velvolio.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShakerTest {

	private ShadowSensorManager sensors;
	private Sensor accelerometer;
	private int started, stopped;

	@Before
	public void setUp() {
		Context ctx = RuntimeEnvironment.getApplication();
		sensors = shadowOf((SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE));
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		// The Shaker is not stored; the events sent to the sensor manager's listeners still reach
		// it, as the callback counts show.
		new Shaker(ctx, 1.5d, 600, new Shaker.Callback() {
			public void shakingStarted() { started++; }
			public void shakingStopped() { stopped++; }
		});
	}

	/** Sends a sample of the given strength in g along z, after waiting ms. */
	private void sample(float g, long ms) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer)
				.setValues(new float[] { 0, 0, g * SensorManager.GRAVITY_EARTH })
				.build());
	}

	@Test
	public void shakeStartsOnceAndStopsOnceAfterTheGap() {
		// Readings at 0 and 100 ms are strong, so shaking starts once; the 1 g reading at 200 ms
		// falls inside the 600 ms gap, so nothing stops yet.
		sample(2.5f, 0);
		sample(3f, 100);
		sample(1f, 100);
		assertEquals(1, started);
		assertEquals(0, stopped);
		// Quiet readings at 800 and 900 ms come well past the gap after the last strong one at 100
		// ms, so stopped fires once and started stays at one.
		sample(1f, 600);
		sample(1f, 100);
		assertEquals(1, started);
		assertEquals(1, stopped);
	}

	@Test
	public void weakMovementDoesNothing() {
		// 1.4 g stays under the 1.5 passed to Shaker, so nothing starts, and with no start there
		// is no stop even after 700 ms.
		sample(1.4f, 0);
		sample(1f, 700);
		assertEquals(0, started);
		assertEquals(0, stopped);
	}
}
