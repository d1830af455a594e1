/*
 * Tests stop data and location choice under Robolectric: one test writes a StopBeanList through
 * StopListFile into the application's selected list and through a Parcel, then compares both
 * copies with the original via describe(). A second test sorts stops with StopBean used as a
 * Comparator, and a third walks LocationBean.isBetterLocation through cases of age, accuracy and
 * provider. The file test needs the EspoApplication from RuntimeEnvironment and a created
 * Activity, because StopListFile takes both.
 */
package com.velvolio.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.location.Location;
import android.os.Parcel;

import com.velvolio.EspoApplication;
import com.velvolio.util.file.StopListFile;

@RunWith(RobolectricTestRunner.class)
public class StopBeanTest {

	/**
	 * Names and addresses with commas, quotes and new lines, a fixed stop and the round-trip copy
	 * come back unchanged from the stop file and from the Parcel.
	 */
	@Test
	public void stopListSurvivesStopFileAndParcel() {
		// The free-form address, the address built from parts with a null country, and the quotes,
		// commas and new lines in names are the values a delimited file format would most easily
		// mangle.
		StopBean here = new StopBean();
		here.setName("Current location, \"here\"");
		here.setAddress("Am See 3,\nNord \"B\"");
		here.setLatitude(52.52);
		here.setLongitude(13.405);
		StopBean contact = new StopBean();
		contact.setName("M\u00fcller, \"Hans\"\nGmbH");
		contact.setContactId("7");
		contact.setStreet("Hauptstr. 1, Hinterhaus");
		contact.setPostalCode("10115");
		contact.setCity("Berlin");
		contact.setCountry(null);
		contact.setLatitude(48.137);
		contact.setLongitude(-11.575);
		contact.setFixing(true);
		// The copy shares name, address and coordinates with here; only its round-trip flag
		// differs, so describe must keep those two rows apart.
		StopBean back = StopBean.copyStopBean(here);
		back.setRoundTrip(true);
		StopBeanList sbl = new StopBeanList();
		sbl.addAll(Arrays.asList(here, contact, back));
		sbl.setOptimize(true);
		sbl.setDirectionMode("walking");
		sbl.setPolyline("_p~iF~ps|U_ulLnnqC");

		EspoApplication espo = (EspoApplication) RuntimeEnvironment.getApplication();
		shadowOf((ActivityManager) espo.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(64);
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		espo.setOptimize(false);
		new StopListFile(activity, espo, sbl).writeFile("stopBeanListTest.espo");
		// An empty list replaces the selected one so that readFile has to fill a fresh list;
		// assertNotSame then shows that the read did not just hand back sbl.
		espo.setSelectedList(new StopBeanList());
		new StopListFile(activity, espo, espo.getSelectedList()).readFile("stopBeanListTest.espo");
		assertNotSame(sbl, espo.getSelectedList());
		assertEquals(describe(sbl), describe(espo.getSelectedList()));
		// After the read, the contact's address is the street on one line and then the postal code
		// and city; the null country adds no third line.
		assertEquals("Hauptstr. 1, Hinterhaus\n10115 Berlin", espo.getSelectedList().get(1).getAddress());

		Parcel parcel = Parcel.obtain();
		sbl.writeToParcel(parcel, 0);
		// Rewinds to the start of the written data; without it createFromParcel would begin
		// reading at the end.
		parcel.setDataPosition(0);
		StopBeanList fromParcel = StopBeanList.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		assertEquals(describe(sbl), describe(fromParcel));
		// describe leaves out the list-level settings, so these three asserts are what checks that
		// optimize, direction mode and polyline travel with the Parcel.
		assertTrue(fromParcel.isOptimize());
		assertEquals("walking", fromParcel.getDirectionMode());
		assertEquals("_p~iF~ps|U_ulLnnqC", fromParcel.getPolyline());
	}

	@Test
	public void contactsSortByNameIgnoringCase() {
		List<StopBean> contacts = new ArrayList<StopBean>();
		for (String name : new String[] { "bert", "Carl", "anton", "Anna" }) {
			StopBean sb = new StopBean();
			sb.setName(name);
			contacts.add(sb);
		}
		// A new StopBean acts as the Comparator; the expected order compares names without regard
		// to case, so Anna comes before anton and bert before Carl.
		Collections.sort(contacts, new StopBean());
		List<String> names = new ArrayList<String>();
		for (StopBean sb : contacts)
			names.add(sb.getName());
		assertEquals(Arrays.asList("Anna", "anton", "bert", "Carl"), names);
	}

	@Test
	public void isBetterLocationWeighsAgeAccuracyAndProvider() {
		// now is 600000 ms, so the fix three minutes older still has a positive time.
		long now = 10 * 60 * 1000;
		Location best = fix("gps", now, 50);
		assertTrue(LocationBean.isBetterLocation(best, null));
		// Age over a window decides alone: a fix three minutes newer wins with 900 m accuracy, and
		// one three minutes older loses with 3 m.
		assertTrue(LocationBean.isBetterLocation(fix("network", now + 3 * 60 * 1000, 900), best));
		assertFalse(LocationBean.isBetterLocation(fix("gps", now - 3 * 60 * 1000, 3), best));
		// Ten seconds apart, better accuracy wins even from an older fix and another provider,
		// while equal accuracy from an older fix loses.
		assertTrue(LocationBean.isBetterLocation(fix("network", now - 10000, 20), best));
		assertFalse(LocationBean.isBetterLocation(fix("gps", now - 10000, 50), best));
		assertTrue(LocationBean.isBetterLocation(fix("network", now + 10000, 50), best));
		// A newer fix 100 m less accurate wins only from the same provider, and 250 m less
		// accurate loses even from the same provider.
		assertTrue(LocationBean.isBetterLocation(fix("gps", now + 10000, 150), best));
		assertFalse(LocationBean.isBetterLocation(fix("network", now + 10000, 150), best));
		assertFalse(LocationBean.isBetterLocation(fix("gps", now + 10000, 300), best));
	}

	/**
	 * Sets only provider, time and accuracy, the three fields that the isBetterLocation cases
	 * vary.
	 */
	private static Location fix(String provider, long time, float accuracy) {
		Location location = new Location(provider);
		location.setTime(time);
		location.setAccuracy(accuracy);
		return location;
	}

	/**
	 * Flattens each stop into one string of the fields under test, so lists compare by content
	 * through assertEquals and not through StopBean equality.
	 */
	private static List<String> describe(StopBeanList sbl) {
		List<String> rows = new ArrayList<String>();
		for (StopBean sb : sbl)
			rows.add(sb.getName() + "|" + sb.getAddress() + "|" + sb.getLatitude() + "|" + sb.getLongitude()
					+ "|" + sb.getContactId() + "|" + sb.isFixing() + "|" + sb.isRoundTrip());
		return rows;
	}
}
