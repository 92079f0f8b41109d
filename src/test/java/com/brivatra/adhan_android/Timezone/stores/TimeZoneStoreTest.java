/*
 * Checks the angle and distance measures that TimeZoneStore gives its subclasses, through a
 * subclass whose insert and lookup do nothing.
 */
package com.brivatra.adhan_android.Timezone.stores;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.TimeZone;

public class TimeZoneStoreTest {

    /** A store as a caller writes one; only the measures are asked of it here. */
    private static class Store extends TimeZoneStore {
        @Override
        public void insert(Location location) {
        }

        @Override
        public TimeZone nearestTimeZone(Location location) {
            return null;
        }
    }

    @Test
    public void measuresTheGreatCircleBetweenLocations() {
        Store store = new Store();
        Location origin = new Location(0, 10);

        // Points one degree apart on a meridian through the equator have a central angle of
        // exactly 1, so the angle is in degrees.
        assertEquals(1, store.centralAngle(origin, new Location(1, 10)), 1e-9);
        // One degree along the equator gives 111.1 km, the distance per degree of central angle.
        assertEquals(111.1, store.distanceInKilometers(origin, new Location(0, 11)), 1e-9);
        // The second point is the antipode of the first, the largest possible angle.
        assertEquals(180, store.centralAngle(new Location(30, 20), new Location(-30, -160)), 1e-6);
    }
}
