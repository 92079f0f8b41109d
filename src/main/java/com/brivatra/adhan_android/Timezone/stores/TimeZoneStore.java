/*
 * Base for stores that collect Location entries and answer which time zone is nearest to a given
 * location. Subclasses implement insert and nearestTimeZone. They can rank candidates with
 * centralAngle or distanceInKilometers, which compute great-circle separation from coordinates in
 * degrees.
 */
package com.brivatra.adhan_android.Timezone.stores;

import java.util.TimeZone;

public abstract class TimeZoneStore {

	protected double centralAngle(Location A, Location B) {
		return centralAngle(A.getLatitude(), A.getLongitude(), B.getLatitude(),
				B.getLongitude());
	}

	protected double centralAngle(double alat, double alon, double blat,
			double blon) {
		alat = Math.toRadians(alat);
		alon = Math.toRadians(alon);
		blat = Math.toRadians(blat);
		blon = Math.toRadians(blon);
		// Spherical law of cosines: acos yields the angle between the two points as seen from the
		// sphere's centre, converted back to degrees. Rounding can put the cosine of two equal
		// points a little above 1, so it is held at 1.
		double centralAngle = Math.toDegrees(Math.acos(Math.min(1, Math.sin(alat)
				* Math.sin(blat) + Math.cos(alat) * Math.cos(blat)
				* Math.cos(blon - alon))));
		if (centralAngle > 180) {
			centralAngle = 360.0 - centralAngle;
		}
		return centralAngle;
	}

	protected double distanceInKilometers(Location A, Location B) {
		return distanceInKilometers(A.getLatitude(), A.getLongitude(),
				B.getLatitude(), B.getLongitude());
	}

	protected double distanceInKilometers(double alat, double alon,
			double blat, double blon) {
		// 111.1 km per degree of arc, so points 1 degree apart give 111.1 km and points 90 degrees
		// apart give 9999 km.
		return 111.1 * centralAngle(alat, alon, blat, blon);
	}

	public abstract void insert(Location location);

	public abstract TimeZone nearestTimeZone(Location location);
}
