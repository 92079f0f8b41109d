/*
 * Contract for resolving a latitude/longitude pair to a TimeZone.
 */
package com.brivatra.adhan_android.Timezone;

import java.util.TimeZone;

public interface IConverter {
	public TimeZone getTimeZone(double latitude, double longitude);
}
