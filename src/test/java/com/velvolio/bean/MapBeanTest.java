/*
 * Checks under Robolectric that MapBean.decodePoly turns an encoded polyline string into a list of
 * GeoPoints, comparing the point count and each point's integer latitude and longitude exactly.
 */
package com.velvolio.bean;

import static org.junit.Assert.assertEquals;

import com.google.android.maps.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapBeanTest {

	/** Google's documented example polyline decodes to its three points (microdegrees). */
	@Test
	public void decodePolyGivesThePointsOfAnEncodedPolyline() {
		List<GeoPoint> points = MapBean.decodePoly("_p~iF~ps|U_ulLnnqC_mqNvxq`@");
		// Each row is latitude then longitude in millionths of a degree, so 38500000 is 38.5
		// degrees; polyline points are stored as deltas from the previous point, so an exact third
		// row means every earlier step decoded exactly too.
		int[][] expected = { { 38500000, -120200000 }, { 40700000, -120950000 }, { 43252000, -126453000 } };
		assertEquals(expected.length, points.size());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i][0], points.get(i).getLatitudeE6());
			assertEquals(expected[i][1], points.get(i).getLongitudeE6());
		}
	}
}
