/*
 * Checks that the settings screen shows the saved switches, writes each change to preferences
 * immediately, cancels alarms as switches go off, and that home redraws on return.
 * SettingsActivity is opened from home's settings icon with request code 19, and its result is
 * passed back to home by hand, because Robolectric does not route results between activities.
 */
package com.brivatra.adhan_android.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.brivatra.adhan_android.CustomClass.Constants;
import com.brivatra.adhan_android.Phone;
import com.brivatra.adhan_android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @After
    public void tearDown() {
        Phone.restore();
    }

    @Test
    public void showsAndSavesTheSwitchesThenHomeComputesAgain() {
        Phone.storeAt(13.5);
        // Fajr off and sound off are stored first, so the screen must open showing Fajr unchecked
        // and vibrate selected.
        Phone.prefs().edit().putBoolean(Constants.FAJR_ALARM, false).putBoolean(Constants.IS_SOUND_ENABLE, false).commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNotNull(Phone.alarm(3333));

        home.imgSettings.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(19, opened.requestCode);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opened.intent).setup().get();
        assertTrue(settings.checkNotification.isChecked());
        assertFalse(settings.checkboxFajr.isChecked());
        assertTrue(settings.checkboxAsr.isChecked());
        assertTrue(settings.radioVibrate.isChecked());

        // Unchecking Asr both saves false and cancels alarm 3333 at once, before the screen is
        // left.
        settings.checkboxAsr.performClick();
        assertFalse(Phone.prefs().getBoolean(Constants.ASR_ALARM, true));
        assertNull(Phone.alarm(3333));
        // The sound and vibrate radios are exclusive: choosing sound saves true for sound and
        // false for vibration.
        settings.radioSound.performClick();
        assertTrue(Phone.prefs().getBoolean(Constants.IS_SOUND_ENABLE, false));
        assertFalse(Phone.prefs().getBoolean(Constants.IS_VIBRATION_ENABLED, true));

        settings.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // Home receives the settings result and redraws the Asr icon faded; alarm 3333 stays
        // absent.
        shadowOf(home).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        assertEquals(R.drawable.ic_alarm_fade, shadowOf(home.tvAsr.getCompoundDrawables()[0]).getCreatedFromResId());
        assertNull(Phone.alarm(3333));
    }

    @Test
    public void notificationsOffCancelsAllFiveAndHomeShowsIt() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Codes 1111 to 5555 in steps of 1111 give the five prayer alarms; each one is set for
        // now.
        for (int code = 1111; code <= 5555; code += 1111) {
            home.get().setAlarm(code, Calendar.getInstance());
        }

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Turning notifications off cancels all five alarms, not only the next one.
        settings.checkNotification.performClick();
        assertFalse(Phone.prefs().getBoolean(Constants.IS_ALARM_ENABLE, true));
        for (int code = 1111; code <= 5555; code += 1111) {
            assertNull(Phone.alarm(code));
        }

        // Home picks up the master switch on resume, so a pause and resume is enough to fade the
        // settings icon.
        home.pause().resume();
        assertEquals(R.drawable.ic_alarm_fade, shadowOf(home.get().imgSettings.getDrawable()).getCreatedFromResId());
    }
}
