/*
 * Robolectric tests that send system broadcasts to the app and run BootService directly, then read
 * the scheduled alarms and foreground notification through Robolectric's shadows. Phone picks the
 * sun's hour and the clock's zone before a service runs, so each test chooses which prayer comes
 * next. tearDown puts the default zone back after every test.
 */
package com.brivatra.adhan_android.CustomClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brivatra.adhan_android.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AutoStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // storeAt and the St. John's test change the JVM-wide default zone, which would otherwise
        // leak into the next test.
        Phone.restore();
    }

    /**
     * The intent is limited to the app's own package, and idling the main looper lets the receiver
     * run before the started service is read; the result is null when nothing was started.
     */
    private Intent broadcast(String action) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void bootStartsTheServiceThatSetsTheNextAlarm() {
        Phone.storeAt(16.5);
        // The quick-boot action must start the same service as the standard boot action.
        assertEquals(BootService.class.getName(), broadcast("android.intent.action.QUICKBOOT_POWERON").getComponent().getClassName());
        Intent service = broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(BootService.class.getName(), service.getComponent().getClassName());

        // handleIntent runs the service's work at once on this thread, so the alarms can be read
        // straight after it.
        BootService boot = Robolectric.buildIntentService(BootService.class, service).create().handleIntent().get();
        // At sun hour 16.5, Asr (near 15:20) has already passed, and the alarm with request code
        // 4444 must still lie ahead.
        assertTrue(Phone.alarm(4444).triggerAtTime > System.currentTimeMillis());
        // Android O and later take a foreground service's notification only on a channel.
        String channel = shadowOf(boot).getLastForegroundNotification().getChannelId();
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(channel));
    }

    @Test
    public void aPrayerSwitchedOffPassesToTheNextOneEvenADhuhrBeforeNoon() {
        // A zone -1.7 to -0.7 hours ahead of the sun puts the clock behind sun time, so Dhuhr near
        // 12:00 sun time reads about 10:18 to 11:18 on the clock.
        Phone.storeAt(3, -1.7);
        Phone.prefs().edit().putBoolean(Constants.FAJR_ALARM, false).commit();
        Robolectric.buildIntentService(BootService.class).create().handleIntent();

        assertNull(Phone.alarm(1111));
        Calendar dhuhr = Calendar.getInstance();
        dhuhr.setTimeInMillis(Phone.alarm(2222).triggerAtTime);
        assertTrue(dhuhr.get(Calendar.HOUR_OF_DAY) < 12);
        // From sun hour 3, today's Dhuhr is about 9 hours away, so a bound of 11 hours rules out
        // tomorrow's.
        assertTrue(dhuhr.getTimeInMillis() - System.currentTimeMillis() < 11 * 3_600_000L);
    }

    @Test
    public void aZoneHalfAnHourPastANegativeHourSetsTheNextAlarm() {
        Phone.storeAt(16.5);
        // Replaces Phone's whole-hour zone with one at a negative hour plus half an hour, while
        // the stored place stays the same.
        TimeZone.setDefault(TimeZone.getTimeZone("America/St_Johns"));
        Robolectric.buildIntentService(BootService.class).create().handleIntent();

        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void anyOtherIntentStartsNothing() {
        // onReceive is called directly with an action other than the boot actions.
        new AutoStart().onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
