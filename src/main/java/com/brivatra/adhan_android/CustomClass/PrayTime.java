/*
 * Computes a day's prayer times from the sun's position for a place: Fajr, Sunrise, Dhuhr, Asr,
 * Sunset, Maghrib and Isha, in that order, as time strings in the given time zone. The sun's
 * declination and the equation of time come from the usual low-precision solar formulas.
 */
package com.brivatra.adhan_android.CustomClass;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class PrayTime {

    // Time formats: "HH:mm", or "hh:mm" followed by am or pm.
    public final int Time24 = 0;
    public final int Time12 = 1;
    // Calculation method: University of Islamic Sciences, Karachi; Fajr and Isha with the sun 18
    // degrees below the horizon, Maghrib at sunset.
    public final int Karachi = 1;
    // Asr juristic method: Shafii, when a shadow is its object's length plus the noon shadow.
    public final int Shafii = 0;
    // High-latitude adjustment: Fajr and Isha no further from sunrise and sunset than angle/60 of
    // the night.
    public final int AngleBased = 3;

    private static final double KARACHI_ANGLE = 18;
    private static final double SUNRISE_ANGLE = 0.833;

    private int timeFormat = Time24;
    private int calcMethod = Karachi;
    private int asrJuristic = Shafii;
    private int adjustHighLats;
    private int[] offsets = new int[7];

    public void setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
    }

    public void setCalcMethod(int calcMethod) {
        this.calcMethod = calcMethod;
    }

    public void setAsrJuristic(int asrJuristic) {
        this.asrJuristic = asrJuristic;
    }

    public void setAdjustHighLats(int adjustHighLats) {
        this.adjustHighLats = adjustHighLats;
    }

    /**
     * Minutes added to each of the seven times, in the order getPrayerTimes returns them.
     */
    public void tune(int[] offsets) {
        this.offsets = offsets.clone();
    }

    /**
     * The seven times for the date's day at the place; timezone is in hours east of UTC.
     */
    public ArrayList<String> getPrayerTimes(Calendar date, double latitude, double longitude, double timezone) {
        // Julian date of the place's local midnight.
        double jd = julianDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
                date.get(Calendar.DAY_OF_MONTH)) - longitude / (15 * 24.0);

        // Local solar hours, each with the sun's position at a first guess of that time.
        double[] afternoon = sunPosition(jd + 13 / 24.0);
        double[] evening = sunPosition(jd + 18 / 24.0);
        double fajr = sunAngleTime(sunPosition(jd + 5 / 24.0), latitude, -KARACHI_ANGLE, -1);
        double sunrise = sunAngleTime(sunPosition(jd + 6 / 24.0), latitude, -SUNRISE_ANGLE, -1);
        double dhuhr = 12 - sunPosition(jd + 12 / 24.0)[1];
        double asr = sunAngleTime(afternoon, latitude, asrAltitude(afternoon[0], latitude), 1);
        double sunset = sunAngleTime(evening, latitude, -SUNRISE_ANGLE, 1);
        double isha = sunAngleTime(evening, latitude, -KARACHI_ANGLE, 1);

        if (adjustHighLats == AngleBased) {
            double portion = KARACHI_ANGLE / 60 * (24 - (sunset - sunrise));
            if (Double.isNaN(fajr) || sunrise - fajr > portion) {
                fajr = sunrise - portion;
            }
            if (Double.isNaN(isha) || isha - sunset > portion) {
                isha = sunset + portion;
            }
        }

        double[] times = {fajr, sunrise, dhuhr, asr, sunset, sunset, isha};
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < times.length; i++) {
            result.add(format(times[i] + timezone - longitude / 15 + offsets[i] / 60.0));
        }
        return result;
    }

    private String format(double time) {
        if (Double.isNaN(time)) {
            return "-----";
        }
        long minutes = Math.floorMod(Math.round(time * 60), 24 * 60);
        int hours = (int) (minutes / 60);
        if (timeFormat == Time12) {
            return String.format(Locale.ENGLISH, "%02d:%02d %s", (hours + 11) % 12 + 1, minutes % 60,
                    hours < 12 ? "am" : "pm");
        }
        return String.format(Locale.ENGLISH, "%02d:%02d", hours, minutes % 60);
    }

    private static double julianDate(int year, int month, int day) {
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        int a = year / 100;
        int b = 2 - a + a / 4;
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
    }

    /**
     * The sun's declination in degrees and the equation of time in hours, at a Julian date.
     */
    private static double[] sunPosition(double jd) {
        double d = jd - 2451545.0;
        double g = Math.toRadians(357.529 + 0.98560028 * d);
        double q = 280.459 + 0.98564736 * d;
        double l = Math.toRadians(q + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
        double e = Math.toRadians(23.439 - 0.00000036 * d);
        double ra = Math.toDegrees(Math.atan2(Math.cos(e) * Math.sin(l), Math.cos(l))) / 15;
        double eqt = q / 15 - ra;
        eqt -= 24 * Math.round(eqt / 24);
        return new double[]{Math.toDegrees(Math.asin(Math.sin(e) * Math.sin(l))), eqt};
    }

    /**
     * The time before (direction -1) or after (1) noon when the sun, at the given position, stands
     * at the altitude; NaN when it never does that day.
     */
    private static double sunAngleTime(double[] sun, double latitude, double altitude, int direction) {
        double decl = Math.toRadians(sun[0]);
        double lat = Math.toRadians(latitude);
        double cos = (Math.sin(Math.toRadians(altitude)) - Math.sin(lat) * Math.sin(decl))
                / (Math.cos(lat) * Math.cos(decl));
        return 12 - sun[1] + direction * Math.toDegrees(Math.acos(cos)) / 15;
    }

    /**
     * The sun's altitude at Asr: a shadow of (1 + asrJuristic) times its object plus the noon shadow.
     */
    private double asrAltitude(double decl, double latitude) {
        return Math.toDegrees(Math.atan(1 / (1 + asrJuristic + Math.tan(Math.toRadians(Math.abs(latitude - decl))))));
    }
}
