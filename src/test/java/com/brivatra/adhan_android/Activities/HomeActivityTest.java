/*
 * Drives the home screen through Robolectric and checks what it shows and schedules: which prayer
 * row is marked, the countdown texts, the Asr alarm (request code 3333) and the icons that mirror
 * the alarm switches. Each test prepares the phone through the Phone helper and its preferences,
 * then builds the activity, so preferences must be written before start(). The later tests cover
 * the language dialog, a first location fix, location switched off and refused permissions.
 * tearDown runs Phone.restore after every test, so state set by Phone.storeAt does not carry into
 * the next one.
 */
package com.brivatra.adhan_android.Activities;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;

import com.brivatra.adhan_android.CustomClass.Constants;
import com.brivatra.adhan_android.Phone;
import com.brivatra.adhan_android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @After
    public void tearDown() {
        Phone.restore();
    }

    /**
     * setup() runs create, start, post-create, resume and visible, so the activity's on-resume
     * work, including computing times and setting alarms, is done before any assertion runs.
     */
    private static HomeActivity start() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Robolectric's drawable shadow records the resource a drawable was loaded from; comparing
     * those ids tells which icon is shown, which comparing Drawable objects would not.
     */
    private static int resourceOf(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * Granting both permissions lets the activity go straight to location. The fixed default zone
     * keeps the displayed times independent of the machine running the test. Callers get the
     * shadow LocationManager so they can feed a fix or turn location off.
     */
    private static ShadowLocationManager phoneWithFix() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:00"));
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    private static Location mecca() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(21.4225);
        fix.setLongitude(39.8262);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /**
     * The assertions treat 13.5 as a moment after Dhuhr and before Asr: the earlier rows read as
     * over, and Asr is next.
     */
    @Test
    public void marksTheCurrentPeriodAndSetsTheNextPrayersAlarm() {
        Phone.storeAt(13.5);
        HomeActivity home = start();

        // getTextSize returns pixels, so 24sp is converted with the activity's display metrics
        // before comparing, within 0.01 for float rounding.
        float large = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, home.getResources().getDisplayMetrics());
        assertEquals(large, home.tvAsr.getTextSize(), 0.01);
        assertEquals(large, home.tvAsrTime.getTextSize(), 0.01);
        assertEquals(Color.WHITE, home.tvAsr.getCurrentTextColor());
        assertEquals(Color.WHITE, home.tvAsrTime.getCurrentTextColor());
        // The white highlight belongs to the next prayer, Asr, not to the current one, Dhuhr.
        assertNotEquals(Color.WHITE, home.tvDhuhrTime.getCurrentTextColor());
        assertEquals("Over for today", home.tvFajrNextTIme.getText().toString());
        assertEquals("Over for today", home.tvDhuhrNextTIme.getText().toString());
        assertTrue(home.tvAsrNextTIme.getText().toString().startsWith("Time until\n"));
        assertEquals("Current prayer: Dhuhr\nNext prayer: Asr", home.tvNextPrayer.getText().toString());

        // 3333 is the alarm that the Asr switch controls, as theAsrSwitchAloneGatesTheAsrAlarm
        // shows.
        ScheduledAlarm asr = Phone.alarm(3333);
        // Formatted in the default zone as 12-hour hh:mm, the trigger time must read exactly as
        // Asr's displayed time.
        assertEquals(home.tvAsrTime.getText().toString(), new SimpleDateFormat("hh:mm").format(new Date(asr.triggerAtTime)));
        assertTrue(asr.triggerAtTime > System.currentTimeMillis());
        assertEquals(R.drawable.ic_alarm, resourceOf(home.tvAsr.getCompoundDrawables()[0]));
        assertEquals(R.drawable.ic_asr, resourceOf(home.imgAsr.getDrawable()));
        assertEquals(R.drawable.ic_alarm, resourceOf(home.imgSettings.getDrawable()));
        // Play services are found on resume, and the banner is in place.
        assertNull(ShadowToast.getLatestToast());
        assertNotNull(home.findViewById(R.id.adView));
    }

    @Test
    public void aDhuhrBeforeNoonEndsTheMorning() {
        // With the -1.7 argument Dhuhr's clock time falls before 12:00; the test expects 13:00 to
        // still count as Dhuhr's period, with Asr next, rather than as morning.
        Phone.storeAt(13, -1.7);
        HomeActivity home = start();

        assertEquals("Current prayer: Dhuhr\nNext prayer: Asr", home.tvNextPrayer.getText().toString());
        assertNotNull(Phone.alarm(3333));
    }

    /**
     * The pattern allows any hour from 6 to 9 and any minutes, so the exact moment the test runs
     * does not matter.
     */
    @Test
    public void afterIshaFajrCountsToTomorrow() {
        Phone.storeAt(21);
        HomeActivity home = start();

        // Tomorrow's Fajr is near 4:50 sun time, about eight hours on.
        assertTrue(home.tvFajrNextTIme.getText().toString().matches("Time until\n[6-9] hr \\d+ min"));
    }

    @Test
    public void aZoneHalfAnHourPastANegativeHourShowsTheTimes() {
        Phone.storeAt(13.5);
        // Newfoundland's offset is a negative whole hour plus or minus a half hour, so the zone in
        // hours is fractional and negative; Fajr must still come out as two-digit hours and
        // minutes.
        TimeZone.setDefault(TimeZone.getTimeZone("America/St_Johns"));
        HomeActivity home = start();

        assertTrue(home.tvFajrTime.getText().toString().matches("\\d\\d:\\d\\d"));
    }

    /**
     * With the master switch off, no Asr alarm is set and the settings icon is the faded one.
     */
    @Test
    public void setsNoAlarmWithTheMasterSwitchOff() {
        Phone.storeAt(13.5);
        Phone.prefs().edit().putBoolean(Constants.IS_ALARM_ENABLE, false).commit();
        HomeActivity home = start();

        assertNull(Phone.alarm(3333));
        assertEquals(R.drawable.ic_alarm_fade, resourceOf(home.imgSettings.getDrawable()));
    }

    @Test
    public void theAsrSwitchAloneGatesTheAsrAlarm() {
        Phone.storeAt(13.5);
        // Asr off while Isha is on: if another switch could stand in for Asr's, alarm 3333 would
        // be set here.
        Phone.prefs().edit().putBoolean(Constants.ASR_ALARM, false).putBoolean(Constants.ISHA_ALARM, true).commit();
        HomeActivity home = start();
        assertNull(Phone.alarm(3333));
        assertEquals(R.drawable.ic_alarm_fade, resourceOf(home.tvAsr.getCompoundDrawables()[0]));

        // A second activity is started because the first one reads the switches only when it
        // resumes; with Asr on and Isha off, alarm 3333 returns.
        Phone.prefs().edit().putBoolean(Constants.ASR_ALARM, true).putBoolean(Constants.ISHA_ALARM, false).commit();
        start();
        assertNotNull(Phone.alarm(3333));
    }

    @Test
    public void aPickedLanguageRestartsHomeInIt() {
        Phone.storeAt(13.5);
        HomeActivity home = start();

        home.tvLang.performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerLanguage);
        // Without measure and layout the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(6, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder english = list.findViewHolderForAdapterPosition(0);
        // Compound drawable index 2 is the right-hand one; the success icon there marks English,
        // at position 0, as the current language.
        assertEquals(R.drawable.ic_success, resourceOf(((android.widget.TextView) english.itemView).getCompoundDrawables()[2]));

        // Position 2 is the entry whose code is "ar"; picking it saves that code and finishes
        // home.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("ar", Phone.prefs().getString(Constants.LANGUAGE, null));
        assertTrue(home.isFinishing());
        // The restart intent is replayed into a new activity so that the saved language is picked
        // up when it is created.
        Intent restart = shadowOf(home).getNextStartedActivity();
        HomeActivity arabic = Robolectric.buildActivity(HomeActivity.class, restart).setup().get();
        assertEquals("AR", arabic.tvLang.getText().toString());
        assertEquals("الصلاة الحالية: الظهر\nالصلاة التالية: العصر", arabic.tvNextPrayer.getText().toString());
    }

    /**
     * The fix's coordinates are saved as strings with the same digits as the fix, and the Fajr
     * time is then filled in.
     */
    @Test
    public void savesTheFirstFixAndShowsItsTimes() {
        phoneWithFix().simulateLocation(mecca());
        HomeActivity home = start();

        assertEquals("21.4225", Phone.prefs().getString(Constants.LATITUDE, null));
        assertEquals("39.8262", Phone.prefs().getString(Constants.LONGITUDE, null));
        assertTrue(home.tvFajrTime.getText().toString().matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void withLocationOffTheLocationSettingsOpenFirst() {
        ShadowLocationManager locationManager = phoneWithFix();
        locationManager.setLocationEnabled(false);
        HomeActivity home = start();
        // With location disabled, home opens the system location settings for a result and saves
        // no coordinates.
        ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertNull(Phone.prefs().getString(Constants.LATITUDE, null));

        locationManager.setLocationEnabled(true);
        locationManager.simulateLocation(mecca());
        // Delivering the settings result after location is enabled and a fix is available makes
        // home read and save the place.
        shadowOf(home).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals("21.4225", Phone.prefs().getString(Constants.LATITUDE, null));
        assertTrue(home.tvFajrTime.getText().toString().matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void refusedPermissionsSaveNothingAndExplainWhenAsked() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        HomeActivity home = start();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // Robolectric shows no system permission dialog, so the denial is delivered by calling
        // onRequestPermissionsResult directly with the recorded request code and permissions.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        // Because the rationale flag is set, the denial leads to an alert with the permission
        // explanation instead of a silent stop.
        assertEquals(home.getString(R.string.permission), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(Phone.prefs().getString(Constants.LATITUDE, null));
    }
}
