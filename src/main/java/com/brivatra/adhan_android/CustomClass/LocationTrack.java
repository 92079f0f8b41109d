/*
 * The type of HomeActivity's locationTrack field; the home screen finds its place through Play
 * services, so nothing calls into this class.
 */
package com.brivatra.adhan_android.CustomClass;

public class LocationTrack {
}
