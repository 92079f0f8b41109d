/*
 * Tests the screen an alarm opens: it is started through its intent action, sets the next prayer's
 * alarm, plays one of two sounds on the ring stream or vibrates, then returns home. The shadow
 * media player needs each sound's data source registered before playback, and the ringer volume is
 * raised first. The main looper is advanced by hand to reach the points where the screen closes
 * itself.
 */
package com.brivatra.adhan_android.CustomClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.brivatra.adhan_android.Activities.HomeActivity;
import com.brivatra.adhan_android.Phone;
import com.brivatra.adhan_android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverActivityTest {
    /**
     * The action string must match the activity's intent filter in the manifest; ring() checks
     * that it resolves.
     */
    private static final String ACTION = "com.brivatra.adhan_android.customclass.alarmreceiveractivity";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void soundTheRinger() {
        // The ringer is up, and the phone's media player knows both sounds, as a device's would.
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // These ids form the resource URIs of the two sounds the screen may play; an unregistered
        // source would make the shadow player fail.
        for (String id : new String[]{"2131558400", "2131558401"}) {
            // MediaInfo(1000, 0) gives each sound a duration of 1000 ms and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri(id)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    @After
    public void tearDown() {
        Phone.restore();
    }

    private static Uri uri(String id) {
        return Uri.parse("android.resource://com.brivatra.adhan_android/" + id);
    }

    /** Opens the screen as an alarm does, by its action. */
    private AlarmReceiverActivity ring() {
        Intent alarm = new Intent(ACTION);
        assertEquals(AlarmReceiverActivity.class.getName(),
                app.getPackageManager().resolveActivity(alarm, 0).activityInfo.name);
        return Robolectric.buildActivity(AlarmReceiverActivity.class, alarm).setup().get();
    }

    private static ShadowMediaPlayer player(AlarmReceiverActivity screen) {
        // The player is private to the activity, so it is reached through its mMediaPlayer field.
        return shadowOf((MediaPlayer) ReflectionHelpers.getField(screen, "mMediaPlayer"));
    }

    /**
     * Going home means both starting HomeActivity and finishing this screen.
     */
    private static void assertWentHome(AlarmReceiverActivity screen) {
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void setsTheNextAlarmPlaysTheAdhanAndStops() {
        // A zone behind the sun, where Dhuhr falls before 12:00 on the clock.
        Phone.storeAt(9, -1.7);
        AlarmReceiverActivity screen = ring();

        // The expected Dhuhr is computed independently with PrayTime: its Dhuhr uses only the
        // date, longitude and zone, so the latitude of 5 does not change it.
        PrayTime today = new PrayTime();
        // The raw offset in milliseconds becomes hours, for example -6120000 / 3600000 = -1.7; it
        // leaves out any summer-time shift.
        double zone = TimeZone.getDefault().getRawOffset() / 3_600_000.0;
        // Index 2 is Dhuhr in PrayTime's order of Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib,
        // Isha.
        String dhuhr = today.getPrayerTimes(Calendar.getInstance(), 5,
                Double.parseDouble(Phone.prefs().getString(Constants.LONGITUDE, null)), zone).get(2);
        // Comparing date and HH:mm shows alarm 2222 is set for today's Dhuhr, even though it falls
        // before 12:00.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd ").format(new Date()) + dhuhr,
                new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Phone.alarm(2222).triggerAtTime)));

        ShadowMediaPlayer player = player(screen);
        assertEquals(DataSource.toDataSource(app, uri("2131558400")), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(AudioManager.STREAM_RING, player.getTheAudioStreamType());

        // A touch-down alone stops the sound, so the stop view reacts to the touch, not to a full
        // click.
        screen.findViewById(R.id.stopAlarm).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());
        assertWentHome(screen);
    }

    @Test
    public void aPrayerSwitchedOffPassesToTheNext() {
        // With Dhuhr's switch off, the next alarm is Asr's 3333 and none is set for Dhuhr.
        Phone.storeAt(9);
        Phone.prefs().edit().putBoolean(Constants.DUHR_ALARM, false).commit();
        ring();

        assertNull(Phone.alarm(2222));
        assertTrue(Phone.alarm(3333).triggerAtTime > System.currentTimeMillis());
    }

    @Test
    public void playsTheOtherSoundBetweenFourAndSixAndGoesHomeAtItsEnd() {
        // At 4 the screen picks the second sound, and it goes home when that sound completes.
        Phone.storeAt(4);
        AlarmReceiverActivity screen = ring();

        assertEquals(DataSource.toDataSource(app, uri("2131558401")), player(screen).getDataSource());
        // One second equals the registered 1000 ms duration, so playback completes and the screen
        // goes home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertWentHome(screen);
    }

    @Test
    public void vibratesWhenSoundIsOffThenGoesHome() {
        Phone.storeAt(9);
        Phone.prefs().edit().putBoolean(Constants.IS_SOUND_ENABLE, false).commit();
        AlarmReceiverActivity screen = ring();

        // With sound off the phone vibrates and no media player is made.
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertNull(ReflectionHelpers.getField(screen, "mMediaPlayer"));
        // The screen goes home once two seconds pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertWentHome(screen);
    }

    @Test
    public void withAlarmsOffSetsNothingAndClosesAfterTwoSeconds() {
        Phone.storeAt(9);
        Phone.prefs().edit().putBoolean(Constants.IS_ALARM_ENABLE, false).commit();
        AlarmReceiverActivity screen = ring();

        assertNull(Phone.alarm(2222));
        // At 1900 ms the screen is still open; the extra 100 ms reaches exactly two seconds, when
        // it finishes, and with no HomeActivity started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(!screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
