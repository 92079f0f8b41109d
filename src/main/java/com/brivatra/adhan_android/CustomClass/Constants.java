/*
 * Names the shared preference file and its keys: coordinates stored as strings, a master alarm
 * switch, per-prayer alarm switches, and sound, vibration and language settings.
 */
package com.brivatra.adhan_android.CustomClass;

public class Constants {
	public static String PREF_NAME ="adhan_pref";
	public static String LATITUDE ="curr_lat";
	public static String LONGITUDE ="curr_lon";
	public static String FAJR_ALARM ="fajr_alarm";
	public static String DUHR_ALARM ="duhr_alarm";
	public static String ASR_ALARM ="asr_alarm";
	public static String MAG_ALARM ="mag_alarm";
	public static String ISHA_ALARM ="ish_alarm";
	public static String IS_ALARM_ENABLE ="is_alarm_enabled";
	public static String IS_SOUND_ENABLE ="is_sound_enabled";
	public static final String LANGUAGE = "language";

	public static String IS_VIBRATION_ENABLED = "is_vibration_enabled";
}
