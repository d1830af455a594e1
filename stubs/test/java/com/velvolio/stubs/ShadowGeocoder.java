// Stand-in for the device's geocoding service: a Robolectric shadow of Geocoder (see the class comment).
package com.velvolio.stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;

/**
 * Stands in for the device's geocoding service behind android.location.Geocoder, which Robolectric
 * does not serve (getFromLocationName blocks, then throws). A Robolectric shadow, listed in
 * src/test/resources/robolectric.properties as shadows=com.velvolio.stubs.ShadowGeocoder, that looks
 * places up in stubs/places.csv: by name (case-insensitive part of an address line, file order) and
 * by position (nearest first). Like the service, which runs on a server, it fails with an
 * IOException while the device has no network.
 */
@Implements(Geocoder.class)
public class ShadowGeocoder {

	private static List<String[]> places;

	private Locale locale;

	@Implementation
	protected void __constructor__(Context context, Locale locale) {
		this.locale = locale;
	}

	@Implementation
	protected static boolean isPresent() {
		// Always true here, where the real Geocoder reports whether the device has a geocoding
		// backend.
		return true;
	}

	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
		checkOnline();
		// A null locationName throws NullPointerException here, where the real Geocoder throws
		// IllegalArgumentException.
		String text = locationName.toLowerCase(Locale.ROOT);
		List<Address> result = new ArrayList<Address>();
		for (String[] place : getPlaces()) {
			if (result.size() < maxResults && place[0].toLowerCase(Locale.ROOT).contains(text)) {
				result.add(toAddress(place));
			}
		}
		return result;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
		// Coordinates out of range are not rejected here; the real Geocoder throws
		// IllegalArgumentException for a latitude beyond ±90 or a longitude beyond ±180.
		checkOnline();
		List<String[]> sorted = new ArrayList<String[]>(getPlaces());
		sorted.sort((a, b) -> Double.compare(distance(a, latitude, longitude), distance(b, latitude, longitude)));
		List<Address> result = new ArrayList<Address>();
		for (int i = 0; i < sorted.size() && i < maxResults; i++) {
			result.add(toAddress(sorted.get(i)));
		}
		return result;
	}

	private static void checkOnline() throws IOException {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() == null) throw new IOException("Service not Available");
	}

	private Address toAddress(String[] place) {
		Address address = new Address(locale);
		String[] lines = place[0].split("\\|");
		for (int i = 0; i < lines.length; i++) {
			address.setAddressLine(i, lines[i]);
		}
		address.setLatitude(Double.parseDouble(place[1]));
		address.setLongitude(Double.parseDouble(place[2]));
		return address;
	}

	/**
	 * Squared distance on a plane scaled by the cosine of the latitude: enough to order places.
	 */
	private static double distance(String[] place, double latitude, double longitude) {
		double dLat = Double.parseDouble(place[1]) - latitude;
		double dLng = (Double.parseDouble(place[2]) - longitude) * Math.cos(Math.toRadians(latitude));
		return dLat * dLat + dLng * dLng;
	}

	/**
	 * The places of stubs/places.csv as {address lines, latitude, longitude}; # lines are comments.
	 */
	private static synchronized List<String[]> getPlaces() throws IOException {
		if (places == null) {
			List<String[]> read = new ArrayList<String[]>();
			for (String line : Files.readAllLines(Paths.get(System.getProperty("user.dir"), "stubs", "places.csv"), StandardCharsets.UTF_8)) {
				if (!line.isEmpty() && !line.startsWith("#")) read.add(line.split(";"));
			}
			places = read;
		}
		return places;
	}
}
