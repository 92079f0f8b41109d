package com.brivatra.adhan_android;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.brivatra.adhan_android.CustomClass.Constants;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.TimeZone;

/**
 * The phone the tests play: its stored preferences, its clock's zone and its pending alarms.
 */
public final class Phone {
    private static final TimeZone ORIGINAL = TimeZone.getDefault();

    /**
     * Stores a place near the equator where the sun's local time is now about the given hour, and
     * makes a whole-hour zone 0.3 to 1.3 hours ahead of the sun the default, so a test chooses the
     * period of the day. Prayers there fall near 4:50, 12:00, 15:20, 18:05 and 19:20 sun time all
     * year; the zone keeps Dhuhr after 12:00 on the clock.
     */
    public static void storeAt(double sunHour) {
        storeAt(sunHour, 0.3);
    }

    /** As above, with the zone zoneAhead to zoneAhead + 1 hours ahead of the sun. */
    public static void storeAt(double sunHour, double zoneAhead) {
        double utcHour = System.currentTimeMillis() % 86_400_000L / 3_600_000.0;
        double longitude = 15 * (sunHour - utcHour);
        longitude -= 360 * Math.floor((longitude + 180) / 360);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", (int) Math.ceil(longitude / 15 + zoneAhead))));
        prefs().edit().putString(Constants.LATITUDE, "5.0").putString(Constants.LONGITUDE, "" + longitude).commit();
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE);
    }

    /** The pending alarm with this request code, or null. */
    public static ScheduledAlarm alarm(int requestCode) {
        AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == requestCode) {
                return alarm;
            }
        }
        return null;
    }

    public static void restore() {
        TimeZone.setDefault(ORIGINAL);
    }
}
