/*
 * Checks PrayTime's seven daily times for Mecca on one date, set up with the Karachi method,
 * Shafii Asr and the angle-based high-latitude rule. The same times are checked in 24-hour and
 * 12-hour form, shifted by tune, and at a midsummer latitude with the high-latitude rule on and
 * off.
 */
package com.brivatra.adhan_android.CustomClass;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class PrayTimeTest {
    /**
     * GregorianCalendar months start at zero, so the constant gives the month by name.
     */
    private static final Calendar DECEMBER_18 = new GregorianCalendar(2026, Calendar.DECEMBER, 18);

    /** Set up as the app's screens and service set it up. */
    private static PrayTime prayers(boolean twelveHours) {
        PrayTime prayers = new PrayTime();
        prayers.setTimeFormat(twelveHours ? prayers.Time12 : prayers.Time24);
        prayers.setCalcMethod(prayers.Karachi);
        prayers.setAsrJuristic(prayers.Shafii);
        prayers.setAdjustHighLats(prayers.AngleBased);
        return prayers;
    }

    private static List<String> mecca(PrayTime prayers) {
        // The last argument is the zone's offset from UTC in hours.
        return prayers.getPrayerTimes(DECEMBER_18, 21.4225, 39.8262, 3);
    }

    @Test
    public void givesMeccasTimesInOrder() {
        // The fifth and sixth entries are equal here, both 17:42.
        assertEquals(Arrays.asList("05:33", "06:52", "12:17", "15:21", "17:42", "17:42", "19:02"), mecca(prayers(false)));
    }

    @Test
    public void twelveHourTimesSayAmOrPmAndParseAsTheCallersParse() throws Exception {
        List<String> times = mecca(prayers(true));
        assertEquals(Arrays.asList("05:33 am", "06:52 am", "12:17 pm", "03:21 pm", "05:42 pm", "05:42 pm", "07:02 pm"), times);
        // parse reads only as far as the pattern and ignores the trailing " pm", so "07:02 pm"
        // comes back as 07:02, not 19:02.
        assertEquals("07:02", new SimpleDateFormat("hh:mm").format(new SimpleDateFormat("hh:mm").parse(times.get(6))));
    }

    @Test
    public void tuneShiftsEachTimeByItsOwnMinutes() {
        PrayTime prayers = prayers(false);
        // Each entry moves by its own minutes: 05:33+1=05:34, 12:17+3=12:20, 19:02+7=19:09.
        prayers.tune(new int[]{1, 2, 3, 4, 5, 6, 7});
        assertEquals(Arrays.asList("05:34", "06:54", "12:20", "15:25", "17:47", "17:48", "19:09"), mecca(prayers));
    }

    @Test
    public void angleBasedBoundsFajrAndIshaWhereTheSunStaysHigh() {
        // Stockholm at midsummer: the sun never sinks 18 degrees, and the night lasts 5.4 hours.
        Calendar midsummer = new GregorianCalendar(2026, Calendar.JUNE, 21);
        PrayTime prayers = prayers(false);
        List<String> bounded = prayers.getPrayerTimes(midsummer, 59.33, 18.07, 2);
        // Fajr lies 1:37 before sunrise and Isha 1:37 after sunset, which is 0.3 of the 5.4-hour
        // night, the 18-degree angle over 60.
        assertEquals(Arrays.asList("01:54", "03:31"), bounded.subList(0, 2));
        assertEquals(Arrays.asList("22:08", "23:45"), bounded.subList(5, 7));

        // Zero leaves the high-latitude times unadjusted.
        prayers.setAdjustHighLats(0);
        List<String> unbounded = prayers.getPrayerTimes(midsummer, 59.33, 18.07, 2);
        // "-----" marks a time whose sun angle is never reached that night.
        assertEquals("-----", unbounded.get(0));
        assertEquals("-----", unbounded.get(6));
    }
}
