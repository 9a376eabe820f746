/*
 * Stand-in for the device's geocoding service: a Robolectric shadow of android.location.Geocoder
 * (registered in robolectric.properties) that answers from the place list in stubs/places.txt.
 */
package stubs;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class ShadowGeocoder {

	/** A reverse look-up finds the nearest place no further than this, in metres. */
	static final float REVERSE_RANGE = 300;

	private static List<Address> places() throws IOException {
		List<Address> places = new ArrayList<Address>();
		for (String line : Files.readAllLines(Paths.get("stubs/places.txt"), StandardCharsets.UTF_8)) {
			if (line.startsWith("#") || line.trim().isEmpty()) {
				continue;
			}
			String[] fields = line.split("\t");
			Address address = new Address(Locale.getDefault());
			address.setLatitude(Double.parseDouble(fields[0]));
			address.setLongitude(Double.parseDouble(fields[1]));
			address.setFeatureName(fields[2]);
			address.setAddressLine(0, fields[3]);
			address.setAddressLine(1, fields[2]);
			places.add(address);
		}
		return places;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
		Address nearest = null;
		float nearestDistance = REVERSE_RANGE;
		float[] distance = new float[1];
		for (Address place : places()) {
			Location.distanceBetween(latitude, longitude, place.getLatitude(), place.getLongitude(), distance);
			if (distance[0] <= nearestDistance) {
				nearest = place;
				nearestDistance = distance[0];
			}
		}
		List<Address> result = new ArrayList<Address>();
		if (nearest != null && maxResults > 0) {
			result.add(nearest);
		}
		return result;
	}

	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults, double lowerLeftLatitude,
			double lowerLeftLongitude, double upperRightLatitude, double upperRightLongitude) throws IOException {
		List<Address> result = new ArrayList<Address>();
		// A null name throws NullPointerException here; Android's Geocoder throws
		// IllegalArgumentException.
		String text = locationName.trim().toLowerCase(Locale.ROOT);
		for (Address place : places()) {
			if (result.size() < maxResults && !text.isEmpty()
					&& place.getFeatureName().toLowerCase(Locale.ROOT).contains(text)
					&& place.getLatitude() >= lowerLeftLatitude && place.getLatitude() <= upperRightLatitude
					&& place.getLongitude() >= lowerLeftLongitude && place.getLongitude() <= upperRightLongitude) {
				result.add(place);
			}
		}
		return result;
	}
}
