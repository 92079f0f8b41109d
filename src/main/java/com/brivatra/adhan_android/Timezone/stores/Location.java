/*
 * A point in degrees of latitude and longitude, as TimeZoneStore measures between them.
 */
package com.brivatra.adhan_android.Timezone.stores;

public class Location {
	private final double latitude;
	private final double longitude;

	public Location(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
