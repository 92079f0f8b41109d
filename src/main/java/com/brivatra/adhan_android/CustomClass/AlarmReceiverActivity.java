/*
 * Full-screen alarm screen that schedules the next prayer alarm, then plays a sound or vibrates,
 * and finally returns to HomeActivity. Shared preferences hold the coordinates and the switches:
 * global alarm, each prayer, and sound. mHandler and mRunnable carry the delayed return, which the
 * stop button cancels. Flags added in onAttachedToWindow light the screen over the lock screen,
 * and unlockScreen clears them before leaving. Each run schedules at most one next alarm, through
 * setAlarm.
 */
package com.brivatra.adhan_android.CustomClass;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.brivatra.adhan_android.Activities.HomeActivity;
import com.brivatra.adhan_android.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class AlarmReceiverActivity extends Activity {

    SharedPreferences sharedPreferences;
    private MediaPlayer mMediaPlayer;
    Runnable mRunnable;
    Handler mHandler;
    /**
     * These stay at 0.0 when no coordinates have been stored.
     */
    double latitude = 0.00;
    double longitude = 0.00;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.alarm);

        // This is the delayed exit, used when the ring volume is zero or only vibration runs; it
        // is posted with a 2000 ms delay.
        mRunnable = new Runnable() {
            public void run() {
                unlockScreen();
                startActivity(new Intent(AlarmReceiverActivity.this, HomeActivity.class));
                finish();
            }
        };
        mHandler = new Handler();
        sharedPreferences = getSharedPreferences(Constants.PREF_NAME, MODE_PRIVATE);
        // Coordinates are stored as strings and parsed here; getPrayerTimes later uses them.
        latitude = Double.parseDouble(sharedPreferences.getString(Constants.LATITUDE, "0.0"));
        longitude = Double.parseDouble(sharedPreferences.getString(Constants.LONGITUDE, "0.0"));


        // A missing key counts as enabled.
        Boolean isAlarmEnable = sharedPreferences.getBoolean(Constants.IS_ALARM_ENABLE, true);
        // The next alarm is set before playback, so it is scheduled whichever feedback path runs.
        if (isAlarmEnable)
            setupNextAlarm();

        Button stopAlarm = findViewById(R.id.stopAlarm);
        // The listener acts on the press alone, not on the moves and the release after it, and
        // returns false so the button still gets the event.
        stopAlarm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_DOWN)
                    return false;
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    unlockScreen();
                }
                startActivity(new Intent(AlarmReceiverActivity.this, HomeActivity.class));
                finish();

                // This removes a pending delayed exit, so HomeActivity is not started a second
                // time.
                mHandler.removeCallbacks(mRunnable);
                return false;
            }
        });


        if (isAlarmEnable) {
            if (sharedPreferences.getBoolean(Constants.IS_SOUND_ENABLE, true)) {
                playSound(this, 1);
            } else {
                vibrate();
            }
        } else {
            // With alarms disabled the screen shows briefly and closes after 2 s, without sound or
            // vibration.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);
        }


    }

    private void playSound(Context context, int alert) {
        mMediaPlayer = new MediaPlayer();

        try {

            // HOUR together with AM_PM pins today's 4:00:00 AM; only the milliseconds keep their
            // current value.
            Calendar startTime = Calendar.getInstance(Locale.ENGLISH);
            startTime.set(Calendar.HOUR, 4);
            startTime.set(Calendar.AM_PM, Calendar.AM);
            startTime.set(Calendar.MINUTE, 0);
            startTime.set(Calendar.SECOND, 0);


            Calendar endTime = Calendar.getInstance(Locale.ENGLISH);
            endTime.set(Calendar.HOUR, 6);
            endTime.set(Calendar.AM_PM, Calendar.AM);
            endTime.set(Calendar.MINUTE, 0);
            endTime.set(Calendar.SECOND, 0);


            Uri myUri = Uri.parse("android.resource://" + getPackageName() + "/2131558400");
            // between 4 and 6 AM a different sound is played
            if (timeCheck(startTime.getTimeInMillis(), endTime.getTimeInMillis())) {
                myUri = Uri.parse("android.resource://" + getPackageName() + "/2131558401");
            }

            mMediaPlayer.setDataSource(context, myUri);
            final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // With the ring volume at zero nothing plays, and the screen closes after 2 s instead.
            if (audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
                // The parameter hides the field, so the null check and stop() act on the player
                // that finished. When playback ends, it leaves for HomeActivity just as the stop
                // button does.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mMediaPlayer) {
                        if (mMediaPlayer != null) {
                            mMediaPlayer.stop();
                            unlockScreen();
                            startActivity(new Intent(AlarmReceiverActivity.this, HomeActivity.class));
                            finish();
                        }
                    }
                });
            } else {
                mHandler.postDelayed(mRunnable, 2000);
            }

            // This 1000 ms vibration runs whether or not sound plays.
            Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                v.vibrate(VibrationEffect.createOneShot(1000, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                v.vibrate(1000);
            }

        } catch (Exception e) {
            System.out.println("OOPS");
            mHandler.postDelayed(mRunnable, 2000);
        }
    }

    /**
     * A single 1 s vibration, then the shared delayed exit 2 s later.
     */
    private void vibrate() {

        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(1000, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(1000);
        }
        mHandler.postDelayed(mRunnable, 2000);

    }

    /**
     * Both bounds are strict: with a 4:00 to 6:00 range, exactly 4:00:00.000 returns false and
     * 5:59 returns true.
     */
    private boolean timeCheck(long startTimeInput, long endTimeInput) {

        long currentTime = System.currentTimeMillis();

        return (currentTime > startTimeInput) && (currentTime < endTimeInput);

    }

    public void setupNextAlarm() {

        TimeZone tz = TimeZone.getDefault();
        // getOffset gives milliseconds and includes daylight saving; dividing by 60000 gives
        // minutes. For example, −3:30 gives −210, so hrs is −3 and mins is 30.
        int TimeZoneOffset = tz.getOffset(Calendar.getInstance(Locale.ENGLISH).getTimeInMillis()) / 60000;
        int hrs = TimeZoneOffset / 60;
        int mins = Math.abs(TimeZoneOffset % 60);
        // hours and minutes are joined as "h.mm", e.g. 5:30 becomes 5.3 and −3:30 becomes −3.3
        String tim = hrs + "." + mins;
        double timeZone = Double.parseDouble(tim);
        Log.d("TImeZone", "" + timeZone);
        PrayTime prayers = new PrayTime();
        // This sets up the calculator with its Time24, Karachi, Shafii and AngleBased settings
        // before it computes times.
        prayers.setTimeFormat(prayers.Time24);
        prayers.setCalcMethod(prayers.Karachi);
        prayers.setAsrJuristic(prayers.Shafii);
        prayers.setAdjustHighLats(prayers.AngleBased);
        int[] offsets = {0, 0, 0, 0, 0, 0, 0};
        // Only an offset that parses to 5.3 gets the non-zero tuning values; every other zone
        // passes seven zeros to tune.
        if (timeZone == 5.30) {
            offsets = new int[]{12, 13, 12, 12, 13, 13, 12};
        }
        prayers.tune(offsets);


        Date now = new Date();
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTime(now);
        // Returns a list of time strings for today; only entries 0, 2, 3, 4 and 6 are used below.
        ArrayList prayerTimes = prayers.getPrayerTimes(cal, latitude, longitude, timeZone);
        // All three adjustments come to 0 ms, so the setTime calls below leave the parsed times
        // unchanged.
        int timeAdjustment = 0 * 60000;
        int timeAdjustmentFujr = 0 * 60000;
        int timeAdjustmentIsha = 0 * 60000;
        try {
            // A parsed time lands on 1 January 1970, so today's day, month and year are copied in
            // next. The pattern uses the 1–12 hour field, so AM_PM is forced afterwards. For
            // example, "12:15" parses as 00:15, and forcing PM turns it into 12:15 PM.
            DateFormat sdf = new SimpleDateFormat("hh:mm", Locale.ENGLISH);
            Date Fajrdate = sdf.parse(prayerTimes.get(0).toString());
            Fajrdate.setTime(Fajrdate.getTime() + timeAdjustmentFujr);
            Calendar FajrCalendar = Calendar.getInstance(Locale.ENGLISH);
            FajrCalendar.setTime(Fajrdate);
            FajrCalendar.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));
            FajrCalendar.set(Calendar.MONTH, cal.get(Calendar.MONTH));
            FajrCalendar.set(Calendar.YEAR, cal.get(Calendar.YEAR));
            // Fajr is always taken as a morning time.
            FajrCalendar.set(Calendar.AM_PM, Calendar.AM);
            FajrCalendar.set(Calendar.SECOND, 0);


            Date Dhuhrdate = sdf.parse(prayerTimes.get(2).toString());
            Dhuhrdate.setTime(Dhuhrdate.getTime() + timeAdjustment);
            Calendar DuhrCalendar = Calendar.getInstance(Locale.ENGLISH);
            DuhrCalendar.setTime(Dhuhrdate);
            DuhrCalendar.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));
            DuhrCalendar.set(Calendar.MONTH, cal.get(Calendar.MONTH));
            DuhrCalendar.set(Calendar.YEAR, cal.get(Calendar.YEAR));
            // Dhuhr may fall on either side of noon, so it takes its hour from the 24-hour text;
            // Asr, Maghrib and Isha are always taken as afternoon or evening times.
            DuhrCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(prayerTimes.get(2).toString().substring(0, 2)));
            DuhrCalendar.set(Calendar.SECOND, 0);


            Date Asrdate = sdf.parse(prayerTimes.get(3).toString());
            Asrdate.setTime(Asrdate.getTime() + timeAdjustment);
            Calendar AsrCalendar = Calendar.getInstance(Locale.ENGLISH);
            AsrCalendar.setTime(Asrdate);
            AsrCalendar.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));
            AsrCalendar.set(Calendar.MONTH, cal.get(Calendar.MONTH));
            AsrCalendar.set(Calendar.YEAR, cal.get(Calendar.YEAR));
            AsrCalendar.set(Calendar.AM_PM, Calendar.PM);
            AsrCalendar.set(Calendar.SECOND, 0);


            Date Maghribdate = sdf.parse(prayerTimes.get(4).toString());
            Maghribdate.setTime(Maghribdate.getTime() + timeAdjustment);
            Calendar MagribCalendar = Calendar.getInstance(Locale.ENGLISH);
            MagribCalendar.setTime(Maghribdate);
            MagribCalendar.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));
            MagribCalendar.set(Calendar.MONTH, cal.get(Calendar.MONTH));
            MagribCalendar.set(Calendar.YEAR, cal.get(Calendar.YEAR));
            MagribCalendar.set(Calendar.AM_PM, Calendar.PM);
            MagribCalendar.set(Calendar.SECOND, 0);


            Date Ishadate = sdf.parse(prayerTimes.get(6).toString());
            Ishadate.setTime(Ishadate.getTime() + timeAdjustmentIsha);
            Calendar IshaCalendar = Calendar.getInstance(Locale.ENGLISH);
            IshaCalendar.setTime(Ishadate);
            IshaCalendar.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));
            IshaCalendar.set(Calendar.MONTH, cal.get(Calendar.MONTH));
            IshaCalendar.set(Calendar.YEAR, cal.get(Calendar.YEAR));
            IshaCalendar.set(Calendar.AM_PM, Calendar.PM);
            IshaCalendar.set(Calendar.SECOND, 0);


            // This is the current moment, taken when setupNextAlarm started; every window below is
            // compared with it.
            Date x = cal.getTime();
            Date FajDate = FajrCalendar.getTime();
            Date DuhDate = DuhrCalendar.getTime();
            Date AsDate = AsrCalendar.getTime();
            Date MagDte = MagribCalendar.getTime();
            Date IshDate = IshaCalendar.getTime();


            // This is tomorrow's Fajr, made by adding one day to today's computed Fajr. It closes
            // the window after Isha.
            Calendar nextDayFaj = Calendar.getInstance(Locale.ENGLISH);
            nextDayFaj.setTime(FajDate);
            nextDayFaj.add(Calendar.DATE, 1);
            nextDayFaj.set(Calendar.AM_PM, Calendar.AM);
            nextDayFaj.set(Calendar.SECOND, 0);

            // The branches test the prayers in order and the first one still ahead whose switch is
            // on wins, so a prayer switched off passes on to the next one, and an alarm that fires
            // exactly on a prayer time goes on to the prayer after it. Each prayer uses its own
            // request code, and tomorrow's Fajr reuses 1111.
            if ((x.before(FajDate)) && sharedPreferences.getBoolean(Constants.IS_ALARM_ENABLE, true) && (sharedPreferences.getBoolean(Constants.FAJR_ALARM, true))) {
                setAlarm(1111, FajrCalendar);
            } else if ((x.before(DuhDate)) && sharedPreferences.getBoolean(Constants.IS_ALARM_ENABLE, true) && (sharedPreferences.getBoolean(Constants.DUHR_ALARM, true))) {
                setAlarm(2222, DuhrCalendar);

            } else if ((x.before(AsDate)) && sharedPreferences.getBoolean(Constants.IS_ALARM_ENABLE, true) && (sharedPreferences.getBoolean(Constants.ASR_ALARM, true))) {
                setAlarm(3333, AsrCalendar);
            } else if ((x.before(MagDte)) && sharedPreferences.getBoolean(Constants.IS_ALARM_ENABLE, true) && (sharedPreferences.getBoolean(Constants.MAG_ALARM, true))) {
                setAlarm(4444, MagribCalendar);
            } else if ((x.before(IshDate)) && sharedPreferences.getBoolean(Constants.IS_ALARM_ENABLE, true) && (sharedPreferences.getBoolean(Constants.ISHA_ALARM, true))) {
                setAlarm(5555, IshaCalendar);
            } else if ((x.before(nextDayFaj.getTime())) && sharedPreferences.getBoolean(Constants.IS_ALARM_ENABLE, true) && (sharedPreferences.getBoolean(Constants.FAJR_ALARM, true))) {
                setAlarm(1111, nextDayFaj);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAlarm(int id, Calendar calendar) {


        // Request codes 1111 to 5555 keep one pending alarm per prayer. FLAG_CANCEL_CURRENT
        // replaces an earlier alarm that has the same code and intent, so the time set last wins.
        Intent i = new Intent("com.brivatra.adhan_android.customclass.alarmreceiveractivity");
        PendingIntent operation =
                PendingIntent.getActivity(getBaseContext(),
                        id,
                        i,
                        PendingIntent.FLAG_CANCEL_CURRENT);


        AlarmManager am = (AlarmManager) getBaseContext().getSystemService(ALARM_SERVICE);

        // This is wall-clock milliseconds for RTC_WAKEUP, taken from the chosen prayer calendar.
        long ALARM_TIME = calendar.getTimeInMillis();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Wakes up the device in Doze Mode
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, ALARM_TIME, operation);

        } else {
            // Before API 23, setExact gives the same exact wake-up without the idle allowance.
            am.setExact(AlarmManager.RTC_WAKEUP, ALARM_TIME, operation);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null)
            mMediaPlayer.release();
    }

    @Override
    public void onBackPressed() {
        // back is disabled so the alarm can only be stopped with the button
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // These flags let the alarm light the screen and show above the lock screen. They stay in
        // effect until unlockScreen clears them.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );
    }

    /**
     * This runs before each exit to HomeActivity. FLAG_KEEP_SCREEN_ON is left as it was.
     */
    private void unlockScreen() {
        Window window = AlarmReceiverActivity.this.getWindow();
        // clear the lock screen flags set in onAttachedToWindow
        window.clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }
}
