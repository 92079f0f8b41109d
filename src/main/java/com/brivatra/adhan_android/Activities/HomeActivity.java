/*
 * Shows today's prayer times for a saved location, highlights the next prayer with a countdown,
 * and schedules an exact alarm for it. The location comes from Google Play services fused location
 * after runtime permission and a location-settings check. In onCreate the views are bound,
 * initComponent sets up preferences and the location client, getLocation reloads the saved
 * coordinates, and setPrayerTime fills the screen. Each new fix is written to the latitude and
 * longitude preferences, updates are stopped, and setPrayerTime runs again. The language picker
 * stores a code and restarts the activity under that locale.
 */
package com.brivatra.adhan_android.Activities;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivatra.adhan_android.Adapter.LanguageRecyclerAdapter;
import com.brivatra.adhan_android.CustomClass.Constants;
import com.brivatra.adhan_android.CustomClass.LocationTrack;
import com.brivatra.adhan_android.CustomClass.PrayTime;
import com.brivatra.adhan_android.Pojo.LanguagePojo;
import com.brivatra.adhan_android.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The activity is its own Play services connection callback, its own fused location listener and
 * the click callback for the language list, so all those events arrive here on the main thread.
 */
public class HomeActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, LanguageRecyclerAdapter.OnAdapterItemClick {
    /**
     * Zero doubles as "no location yet": setPrayerTime does nothing while longitude is 0, which is
     * also the preference default on a first launch.
     */
    double longitude = 0.0;
    double latitude = 0.0;
    @BindView(R.id.tvFajr)
    TextView tvFajr;
    @BindView(R.id.tvFajrTime)
    TextView tvFajrTime;
    @BindView(R.id.tvFajrNextTIme)
    TextView tvFajrNextTIme;
    @BindView(R.id.tvDuhr)
    TextView tvDhuhr;
    @BindView(R.id.tvDhuhrTime)
    TextView tvDhuhrTime;
    @BindView(R.id.tvDhuhrNextTIme)
    TextView tvDhuhrNextTIme;
    @BindView(R.id.tvAsr)
    TextView tvAsr;
    @BindView(R.id.tvAsrTime)
    TextView tvAsrTime;
    @BindView(R.id.tvAsrNextTIme)
    TextView tvAsrNextTIme;
    @BindView(R.id.tvMaghrib)
    TextView tvMaghrib;
    @BindView(R.id.tvMabhribTime)
    TextView tvMabhribTime;
    @BindView(R.id.tvMaghribNextTIme)
    TextView tvMaghribNextTIme;
    @BindView(R.id.tvIsha)
    TextView tvIsha;
    @BindView(R.id.tvIshaTime)
    TextView tvIshaTime;
    @BindView(R.id.tvIshaNextTIme)
    TextView tvIshaNextTIme;
    @BindView(R.id.tvNextPrayer)
    TextView tvNextPrayer;
    @BindView(R.id.imCompass)
    ImageView imCompass;
    @BindView(R.id.tvLang)
    TextView tvLang;
    @BindView(R.id.imgFajr)
    ImageView imgFajr;
    @BindView(R.id.imgDhuhr)
    ImageView imgDhuhr;
    @BindView(R.id.imgAsr)
    ImageView imgAsr;
    @BindView(R.id.imgMaghrib)
    ImageView imgMaghrib;
    @BindView(R.id.imgIsha)
    ImageView imgIsha;
    @BindView(R.id.imgSettings)
    ImageView imgSettings;
    LocationTrack locationTrack;
    /**
     * Built in initComponent and connected only once the location permissions are held;
     * saveLocation disconnects it again after the first stored fix.
     */
    GoogleApiClient mGoogleApiClient;
    Location mLocation;
    SharedPreferences sharedPreferences;
    /**
     * Refilled by loadLanguage on every opening of the picker and handed to the adapter.
     */
    ArrayList<LanguagePojo> languagePojoArrayList = new ArrayList<>();
    /**
     * Kept so onAdapterItemClick can dismiss the language picker after a choice.
     */
    Dialog dialog;
    private AdView mAdView;
    private LocationRequest mLocationRequest;
    /**
     * Milliseconds: updates are asked for every 15 s, but may arrive as often as every 5 s.
     */
    private long UPDATE_INTERVAL = 15 * 1000, FASTEST_INTERVAL = 5000;  /* 5 secs */
    private String TAG = "ATHAN";
    /**
     * Request codes that route results back to this activity: 199 for the location-settings dialog
     * and 9000 for the Play services error dialog. 102 is for the permission request. The settings
     * screen uses a bare 19, handled in onActivityResult.
     */
    private final static int REQUEST_CHECK_SETTINGS = 199;
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private final static int ALL_PERMISSIONS_RESULT = 102;
    /**
     * Filled in initComponent with the permissions not yet granted, and read again in
     * onRequestPermissionsResult to see which were refused.
     */
    private ArrayList<String> permissionsToRequest;
    private ArrayList<String> permissionsRejected = new ArrayList<>();
    private ArrayList<String> permissions = new ArrayList<>();

    /**
     * The order matters: initComponent assigns sharedPreferences before getLocation reads it, and
     * setPrayerTime needs both the bound views and the coordinates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        initComponent();
        getLocation();
        setPrayerTime();
    }

    /**
     * Computes the five displayed times for the current latitude, longitude and device offset,
     * then compares the present moment with them. That chooses which prayer is highlighted, which
     * countdowns read "today over", and which alarm is set or cancelled.
     */
    private void setPrayerTime() {

        // Only longitude is tested, so a saved location whose longitude is exactly 0 also counts
        // as no location.
        if (longitude != 0) {

            TimeZone tz = TimeZone.getDefault();
            // getOffset is taken at the present instant, so daylight saving in force now is
            // included; dividing milliseconds by 60000 gives minutes, e.g. 19800000 ms gives 330.
            int TimeZoneOffset = (tz.getOffset(Calendar.getInstance(Locale.ENGLISH).getTimeInMillis())) / 60000;
            // Integer division truncates toward zero, so for -30 minutes hrs is 0 and mins is 30,
            // giving the string "0.30".
            int hrs = TimeZoneOffset / 60;
            int mins = Math.abs(TimeZoneOffset % 60);
            // The offset is written as "hours.minutes" and parsed as a double, so 330 minutes
            // becomes "5.30" and then 5.3, not 5.5, and -210 becomes "-3.30". The check below and
            // the value passed to getPrayerTimes both rely on this form.
            String tim = hrs + "." + mins;
            double timezone = Double.parseDouble(tim);
            Log.d("TImeZone", "" + timezone);

            // The calculator is configured before tune and getPrayerTimes. The 12-hour format is
            // what the "hh:mm" parsing and the "am" suffix check below expect from the returned
            // strings.
            PrayTime prayers = new PrayTime();
            prayers.setTimeFormat(prayers.Time12);
            prayers.setCalcMethod(prayers.Karachi);
            prayers.setAsrJuristic(prayers.Shafii);
            prayers.setAdjustHighLats(prayers.AngleBased);
            int[] offsets = {0, 0, 0, 0, 0, 0, 0};
            // An exact double comparison works here, because Double.parseDouble("5.30") yields the
            // same double as the literal 5.3; only that one offset swaps in the fixed tune table.
            if (timezone == 5.3) {
                offsets = new int[]{12, 13, 12, 12, 13, 13, 12};
            }
            prayers.tune(offsets);

            Date now = new Date();
            Calendar cal = Calendar.getInstance(Locale.ENGLISH);
            cal.setTime(now);
            // A raw list of formatted times: entries 0, 2, 3, 4 and 6 are shown below, while
            // entries 1 and 5 are not used on this screen.
            ArrayList prayerTimes = prayers.getPrayerTimes(cal, latitude, longitude, timezone);
            // All three adjustments are zero. They are added through Date.setTime, so any other
            // value must be given in milliseconds.
            int timeAdjustment = 0;
            int timeAdjustmentFujr = 0;
            int timeAdjustmentIsha = 0;

            try {
                // DateFormat.parse reads only as much of the text as the pattern needs, so a
                // trailing am or pm after the hours and minutes is ignored rather than rejected.
                DateFormat sdf = new SimpleDateFormat("hh:mm", java.util.Locale.ENGLISH);
                // The parsed Date falls on the epoch day, so the calendar below copies in today's
                // day, month and year before any comparison with now.
                Date Fajrdate = sdf.parse(prayerTimes.get(0).toString());
                Fajrdate.setTime(Fajrdate.getTime() + timeAdjustmentFujr);
                Calendar FajrCalendar = Calendar.getInstance(java.util.Locale.ENGLISH);
                FajrCalendar.setTime(Fajrdate);
                FajrCalendar.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));
                FajrCalendar.set(Calendar.MONTH, cal.get(Calendar.MONTH));
                FajrCalendar.set(Calendar.YEAR, cal.get(Calendar.YEAR));
                // Fajr is always pinned to AM. Asr, Maghrib and Isha are pinned to PM, because the
                // "hh:mm" pattern cannot tell the two halves apart; Dhuhr may fall on either side
                // of noon, so it takes its half from the am or pm of its time.
                FajrCalendar.set(Calendar.AM_PM, Calendar.AM);
                FajrCalendar.set(Calendar.SECOND, 0);
                tvFajrTime.setText(sdf.format(FajrCalendar.getTime()));

                // Dhuhr is entry 2 of the list, not entry 1.
                Date Dhuhrdate = sdf.parse(prayerTimes.get(2).toString());
                Dhuhrdate.setTime(Dhuhrdate.getTime() + timeAdjustment);
                Calendar DuhrCalendar = Calendar.getInstance(java.util.Locale.ENGLISH);
                DuhrCalendar.setTime(Dhuhrdate);
                DuhrCalendar.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));
                DuhrCalendar.set(Calendar.MONTH, cal.get(Calendar.MONTH));
                DuhrCalendar.set(Calendar.YEAR, cal.get(Calendar.YEAR));
                // Setting AM_PM after setTime makes Calendar resolve the hour from HOUR plus
                // AM_PM. For example "12:15pm" parses to HOUR 0 and becomes 12:15 in the
                // afternoon.
                DuhrCalendar.set(Calendar.AM_PM, prayerTimes.get(2).toString().endsWith("am") ? Calendar.AM : Calendar.PM);
                DuhrCalendar.set(Calendar.SECOND, 0);
                tvDhuhrTime.setText(sdf.format(DuhrCalendar.getTime()));

                Date Asrdate = sdf.parse(prayerTimes.get(3).toString());
                Asrdate.setTime(Asrdate.getTime() + timeAdjustment);
                Calendar AsrCalendar = Calendar.getInstance(java.util.Locale.ENGLISH);
                AsrCalendar.setTime(Asrdate);
                AsrCalendar.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));
                AsrCalendar.set(Calendar.MONTH, cal.get(Calendar.MONTH));
                AsrCalendar.set(Calendar.YEAR, cal.get(Calendar.YEAR));
                AsrCalendar.set(Calendar.AM_PM, Calendar.PM);
                AsrCalendar.set(Calendar.SECOND, 0);
                tvAsrTime.setText(sdf.format(AsrCalendar.getTime()));


                Date Maghribdate = sdf.parse(prayerTimes.get(4).toString());
                Maghribdate.setTime(Maghribdate.getTime() + timeAdjustment);
                Calendar MagribCalendar = Calendar.getInstance(java.util.Locale.ENGLISH);
                MagribCalendar.setTime(Maghribdate);
                MagribCalendar.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));
                MagribCalendar.set(Calendar.MONTH, cal.get(Calendar.MONTH));
                MagribCalendar.set(Calendar.YEAR, cal.get(Calendar.YEAR));
                MagribCalendar.set(Calendar.AM_PM, Calendar.PM);
                MagribCalendar.set(Calendar.SECOND, 0);
                tvMabhribTime.setText(sdf.format(MagribCalendar.getTime()));


                Date Ishadate = sdf.parse(prayerTimes.get(6).toString());
                Ishadate.setTime(Ishadate.getTime() + timeAdjustmentIsha);
                Calendar IshaCalendar = Calendar.getInstance(java.util.Locale.ENGLISH);
                IshaCalendar.setTime(Ishadate);
                IshaCalendar.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));
                IshaCalendar.set(Calendar.MONTH, cal.get(Calendar.MONTH));
                IshaCalendar.set(Calendar.YEAR, cal.get(Calendar.YEAR));
                IshaCalendar.set(Calendar.AM_PM, Calendar.PM);
                IshaCalendar.set(Calendar.SECOND, 0);
                tvIshaTime.setText(sdf.format(IshaCalendar.getTime()));

                // x is the same instant as cal, i.e. now. Each prayer Date below carries today's
                // date with seconds cleared, so plain before and after comparisons are enough.
                Date x = cal.getTime();
                Date FajDate = FajrCalendar.getTime();
                Date DuhDate = DuhrCalendar.getTime();
                Date AsDate = AsrCalendar.getTime();
                Date MagDte = MagribCalendar.getTime();
                Date IshDate = IshaCalendar.getTime();

                // Tomorrow's Fajr is today's Fajr moved one calendar day later and forced to AM
                // again. It bounds the after-Isha branch and is the alarm time set there.
                Calendar nextDayFaj = Calendar.getInstance(java.util.Locale.ENGLISH);
                nextDayFaj.setTime(FajDate);
                nextDayFaj.add(Calendar.DATE, 1);
                nextDayFaj.set(Calendar.AM_PM, Calendar.AM);
                nextDayFaj.set(Calendar.SECOND, 0);


                // These countdowns are filled in for every time first. The branch below then
                // overwrites the ones that are already over with the "today over" text, and after
                // Isha counts Fajr to tomorrow's.
                setText(tvFajrNextTIme, getString(R.string.time_until) + "\n" + getTimeDiffernce(x, FajDate));
                setText(tvDhuhrNextTIme, getString(R.string.time_until) + "\n" + getTimeDiffernce(x, DuhDate));
                setText(tvAsrNextTIme, getString(R.string.time_until) + "\n" + getTimeDiffernce(x, AsDate));
                setText(tvMaghribNextTIme, getString(R.string.time_until) + "\n" + getTimeDiffernce(x, MagDte));
                setText(tvIshaNextTIme, getString(R.string.time_until) + "\n" + getTimeDiffernce(x, IshDate));


                // The comparisons are strict, so a moment exactly equal to a prayer time matches
                // no branch and leaves the countdowns written above unchanged. Before Fajr, Fajr
                // is the upcoming prayer: it is enlarged to 24 and drawn in white, while the
                // others drop to 18 in off-white.
                if (x.before(FajDate)) {
                    setFontSize(tvFajrTime, 24);
                    setFontSize(tvDhuhrTime, 18);
                    setFontSize(tvAsrTime, 18);
                    setFontSize(tvMabhribTime, 18);
                    setFontSize(tvIshaTime, 18);

                    setFontSize(tvFajr, 24);
                    setFontSize(tvDhuhr, 18);
                    setFontSize(tvAsr, 18);
                    setFontSize(tvMaghrib, 18);
                    setFontSize(tvIsha, 18);

                    setTextColor(tvFajrTime, R.color.white);
                    setTextColor(tvDhuhrTime, R.color.off_white);
                    setTextColor(tvAsrTime, R.color.off_white);
                    setTextColor(tvMabhribTime, R.color.off_white);
                    setTextColor(tvIshaTime, R.color.off_white);

                    setLeftDrawable(tvFajr, R.drawable.ic_alarm_fade);
                    setLeftDrawable(tvDhuhr, R.drawable.ic_alarm_fade);
                    setLeftDrawable(tvAsr, R.drawable.ic_alarm_fade);
                    setLeftDrawable(tvMaghrib, R.drawable.ic_alarm_fade);
                    setLeftDrawable(tvIsha, R.drawable.ic_alarm_fade);

                    setImageDrawable(imgFajr, R.drawable.ic_fajr);
                    setImageDrawable(imgDhuhr, R.drawable.ic_dhuhr_fade);
                    setImageDrawable(imgAsr, R.drawable.ic_asr_fade);
                    setImageDrawable(imgMaghrib, R.drawable.ic_magrib_fade);
                    setImageDrawable(imgIsha, R.drawable.ic_isha_fade);

                    setTextColor(tvFajr, R.color.white);

                    setText(tvDhuhrNextTIme, getString(R.string.today_over));
                    setText(tvAsrNextTIme, getString(R.string.today_over));
                    setText(tvMaghribNextTIme, getString(R.string.today_over));
                    setText(tvIshaNextTIme, getString(R.string.today_over));

                    // Before dawn the label names Isha as current and Fajr as next, the same text
                    // as the after-Isha branch.
                    setText(tvNextPrayer, getString(R.string.current_prayer) + " " + getString(R.string.isha) + "\n" + getString(R.string.next_prayer) + " " + getString(R.string.fajr));

                    // Both switches default to true, so alarms are on until a preference says
                    // otherwise. Each prayer has its own request code, 1111 for Fajr, and setting
                    // that code again replaces the earlier alarm through FLAG_UPDATE_CURRENT.
                    if (sharedPreferences.getBoolean(Constants.IS_ALARM_ENABLE, true)
                            && sharedPreferences.getBoolean(Constants.FAJR_ALARM, true)) {
                        setAlarm(1111, FajrCalendar);
                        setLeftDrawable(tvFajr, R.drawable.ic_alarm);
                    } else {
                        cancelAlarm(1111);
                    }

                } else if (x.after(FajDate) && x.before(DuhDate)) {
                    // Between Fajr and Dhuhr, Dhuhr becomes the highlighted upcoming prayer, only
                    // Fajr's countdown is replaced, and the alarm uses code 2222.
                    setFontSize(tvFajrTime, 18);
                    setFontSize(tvDhuhrTime, 24);
                    setFontSize(tvAsrTime, 18);
                    setFontSize(tvMabhribTime, 18);
                    setFontSize(tvIshaTime, 18);

                    setFontSize(tvFajr, 18);
                    setFontSize(tvDhuhr, 24);
                    setFontSize(tvAsr, 18);
                    setFontSize(tvMaghrib, 18);
                    setFontSize(tvIsha, 18);

                    setTextColor(tvFajrTime, R.color.off_white);
                    setTextColor(tvDhuhrTime, R.color.white);
                    setTextColor(tvAsrTime, R.color.off_white);
                    setTextColor(tvMabhribTime, R.color.off_white);
                    setTextColor(tvIshaTime, R.color.off_white);

                    setTextColor(tvDhuhr, R.color.white);

                    setLeftDrawable(tvFajr, R.drawable.ic_alarm_fade);
                    setLeftDrawable(tvDhuhr, R.drawable.ic_alarm_fade);
                    setLeftDrawable(tvAsr, R.drawable.ic_alarm_fade);
                    setLeftDrawable(tvMaghrib, R.drawable.ic_alarm_fade);
                    setLeftDrawable(tvIsha, R.drawable.ic_alarm_fade);

                    setImageDrawable(imgFajr, R.drawable.ic_fajr_fade);
                    setImageDrawable(imgDhuhr, R.drawable.ic_dhuhr);
                    setImageDrawable(imgAsr, R.drawable.ic_asr_fade);
                    setImageDrawable(imgMaghrib, R.drawable.ic_magrib_fade);
                    setImageDrawable(imgIsha, R.drawable.ic_isha_fade);

                    setText(tvFajrNextTIme, getString(R.string.today_over));
                    setText(tvNextPrayer, getString(R.string.current_prayer) + " " + getString(R.string.fajr) + "\n" + getString(R.string.next_prayer) + " " + getString(R.string.duhr));

                    if (sharedPreferences.getBoolean(Constants.IS_ALARM_ENABLE, true)
                            && sharedPreferences.getBoolean(Constants.DUHR_ALARM, true)) {
                        setAlarm(2222, DuhrCalendar);
                        setLeftDrawable(tvDhuhr, R.drawable.ic_alarm);
                    } else {
                        cancelAlarm(2222);
                    }

                } else if (x.after(DuhDate) && x.before(AsDate)) {

                    // Between Dhuhr and Asr, Asr is highlighted, Fajr and Dhuhr read "today over",
                    // and the Asr alarm uses code 3333.
                    setFontSize(tvFajrTime, 18);
                    setFontSize(tvDhuhrTime, 18);
                    setFontSize(tvAsrTime, 24);
                    setFontSize(tvMabhribTime, 18);
                    setFontSize(tvIshaTime, 18);

                    setFontSize(tvFajr, 18);
                    setFontSize(tvDhuhr, 18);
                    setFontSize(tvAsr, 24);
                    setFontSize(tvMaghrib, 18);
                    setFontSize(tvIsha, 18);

                    setTextColor(tvFajrTime, R.color.off_white);
                    setTextColor(tvDhuhrTime, R.color.off_white);
                    setTextColor(tvAsrTime, R.color.white);
                    setTextColor(tvMabhribTime, R.color.off_white);
                    setTextColor(tvIshaTime, R.color.off_white);

                    setTextColor(tvAsr, R.color.white);

                    setLeftDrawable(tvFajr, R.drawable.ic_alarm_fade);
                    setLeftDrawable(tvDhuhr, R.drawable.ic_alarm_fade);
                    setLeftDrawable(tvAsr, R.drawable.ic_alarm_fade);
                    setLeftDrawable(tvMaghrib, R.drawable.ic_alarm_fade);
                    setLeftDrawable(tvIsha, R.drawable.ic_alarm_fade);

                    setImageDrawable(imgFajr, R.drawable.ic_fajr_fade);
                    setImageDrawable(imgDhuhr, R.drawable.ic_dhuhr_fade);
                    setImageDrawable(imgAsr, R.drawable.ic_asr);
                    setImageDrawable(imgMaghrib, R.drawable.ic_magrib_fade);
                    setImageDrawable(imgIsha, R.drawable.ic_isha_fade);

                    setText(tvFajrNextTIme, getString(R.string.today_over));
                    setText(tvDhuhrNextTIme, getString(R.string.today_over));
                    setText(tvNextPrayer, getString(R.string.current_prayer) + " " + getString(R.string.duhr) + "\n" + getString(R.string.next_prayer) + " " + getString(R.string.asr));

                    if (sharedPreferences.getBoolean(Constants.IS_ALARM_ENABLE, true)
                            && sharedPreferences.getBoolean(Constants.ASR_ALARM, true)) {
                        setAlarm(3333, AsrCalendar);
                        setLeftDrawable(tvAsr, R.drawable.ic_alarm);
                    } else {
                        cancelAlarm(3333);
                    }
                } else if (x.after(AsDate) && x.before(MagDte)) {
                    // Between Asr and Maghrib, Maghrib is highlighted and gets the alarm under
                    // code 4444. The three earlier prayers are marked as over.
                    setFontSize(tvFajrTime, 18);
                    setFontSize(tvDhuhrTime, 18);
                    setFontSize(tvAsrTime, 18);
                    setFontSize(tvMabhribTime, 24);
                    setFontSize(tvIshaTime, 18);

                    setFontSize(tvFajr, 18);
                    setFontSize(tvDhuhr, 18);
                    setFontSize(tvAsr, 18);
                    setFontSize(tvMaghrib, 24);
                    setFontSize(tvIsha, 18);

                    setTextColor(tvFajrTime, R.color.off_white);
                    setTextColor(tvDhuhrTime, R.color.off_white);
                    setTextColor(tvAsrTime, R.color.off_white);
                    setTextColor(tvMabhribTime, R.color.white);
                    setTextColor(tvIshaTime, R.color.off_white);

                    setLeftDrawable(tvFajr, R.drawable.ic_alarm_fade);
                    setLeftDrawable(tvDhuhr, R.drawable.ic_alarm_fade);
                    setLeftDrawable(tvAsr, R.drawable.ic_alarm_fade);
                    setLeftDrawable(tvMaghrib, R.drawable.ic_alarm_fade);
                    setLeftDrawable(tvIsha, R.drawable.ic_alarm_fade);

                    setImageDrawable(imgFajr, R.drawable.ic_fajr_fade);
                    setImageDrawable(imgDhuhr, R.drawable.ic_dhuhr_fade);
                    setImageDrawable(imgAsr, R.drawable.ic_asr_fade);
                    setImageDrawable(imgMaghrib, R.drawable.ic_magrib);
                    setImageDrawable(imgIsha, R.drawable.ic_isha_fade);

                    setTextColor(tvMaghrib, R.color.white);

                    setText(tvFajrNextTIme, getString(R.string.today_over));
                    setText(tvDhuhrNextTIme, getString(R.string.today_over));
                    setText(tvAsrNextTIme, getString(R.string.today_over));
                    setText(tvNextPrayer, getString(R.string.current_prayer) + " " + getString(R.string.asr) + "\n" + getString(R.string.next_prayer) + " " + getString(R.string.magrib));


                    if (sharedPreferences.getBoolean(Constants.IS_ALARM_ENABLE, true)
                            && sharedPreferences.getBoolean(Constants.MAG_ALARM, true)) {
                        setAlarm(4444, MagribCalendar);
                        setLeftDrawable(tvMaghrib, R.drawable.ic_alarm);
                    } else {
                        cancelAlarm(4444);
                    }

                } else if (x.after(MagDte) && x.before(IshDate)) {
                    // Between Maghrib and Isha, Isha is highlighted and gets the alarm under code
                    // 5555. The four earlier prayers are marked as over.
                    setFontSize(tvFajrTime, 18);
                    setFontSize(tvDhuhrTime, 18);
                    setFontSize(tvAsrTime, 18);
                    setFontSize(tvMabhribTime, 18);
                    setFontSize(tvIshaTime, 24);

                    setFontSize(tvFajr, 18);
                    setFontSize(tvDhuhr, 18);
                    setFontSize(tvAsr, 18);
                    setFontSize(tvMaghrib, 18);
                    setFontSize(tvIsha, 24);

                    setTextColor(tvFajrTime, R.color.off_white);
                    setTextColor(tvDhuhrTime, R.color.off_white);
                    setTextColor(tvAsrTime, R.color.off_white);
                    setTextColor(tvMabhribTime, R.color.off_white);
                    setTextColor(tvIshaTime, R.color.white);

                    setLeftDrawable(tvFajr, R.drawable.ic_alarm_fade);
                    setLeftDrawable(tvDhuhr, R.drawable.ic_alarm_fade);
                    setLeftDrawable(tvAsr, R.drawable.ic_alarm_fade);
                    setLeftDrawable(tvMaghrib, R.drawable.ic_alarm_fade);
                    setLeftDrawable(tvIsha, R.drawable.ic_alarm_fade);

                    setImageDrawable(imgFajr, R.drawable.ic_fajr_fade);
                    setImageDrawable(imgDhuhr, R.drawable.ic_dhuhr_fade);
                    setImageDrawable(imgAsr, R.drawable.ic_asr_fade);
                    setImageDrawable(imgMaghrib, R.drawable.ic_magrib_fade);
                    setImageDrawable(imgIsha, R.drawable.ic_isha);


                    setTextColor(tvIsha, R.color.white);

                    setText(tvFajrNextTIme, getString(R.string.today_over));
                    setText(tvDhuhrNextTIme, getString(R.string.today_over));
                    setText(tvAsrNextTIme, getString(R.string.today_over));
                    setText(tvMaghribNextTIme, getString(R.string.today_over));
                    setText(tvNextPrayer, getString(R.string.current_prayer) + " " + getString(R.string.magrib) + "\n" + getString(R.string.next_prayer) + " " + getString(R.string.isha));


                    if (sharedPreferences.getBoolean(Constants.IS_ALARM_ENABLE, true)
                            && sharedPreferences.getBoolean(Constants.ISHA_ALARM, true)) {
                        setAlarm(5555, IshaCalendar);
                        setLeftDrawable(tvIsha, R.drawable.ic_alarm);
                    } else {
                        cancelAlarm(5555);
                    }

                } else if (x.after(IshDate) && x.before(nextDayFaj.getTime())) {
                    // After Isha and before tomorrow's Fajr, Fajr is highlighted again. Its
                    // countdown is recomputed against tomorrow's time instead of today's, which
                    // has already passed.
                    setFontSize(tvFajrTime, 24);
                    setFontSize(tvDhuhrTime, 18);
                    setFontSize(tvAsrTime, 18);
                    setFontSize(tvMabhribTime, 18);
                    setFontSize(tvIshaTime, 18);

                    setFontSize(tvFajr, 24);
                    setFontSize(tvDhuhr, 18);
                    setFontSize(tvAsr, 18);
                    setFontSize(tvMaghrib, 18);
                    setFontSize(tvIsha, 18);

                    setTextColor(tvFajrTime, R.color.white);
                    setTextColor(tvDhuhrTime, R.color.off_white);
                    setTextColor(tvAsrTime, R.color.off_white);
                    setTextColor(tvMabhribTime, R.color.off_white);
                    setTextColor(tvIshaTime, R.color.off_white);


                    setLeftDrawable(tvFajr, R.drawable.ic_alarm_fade);
                    setLeftDrawable(tvDhuhr, R.drawable.ic_alarm_fade);
                    setLeftDrawable(tvAsr, R.drawable.ic_alarm_fade);
                    setLeftDrawable(tvMaghrib, R.drawable.ic_alarm_fade);
                    setLeftDrawable(tvIsha, R.drawable.ic_alarm_fade);

                    setImageDrawable(imgFajr, R.drawable.ic_fajr);
                    setImageDrawable(imgDhuhr, R.drawable.ic_dhuhr_fade);
                    setImageDrawable(imgAsr, R.drawable.ic_asr_fade);
                    setImageDrawable(imgMaghrib, R.drawable.ic_magrib_fade);
                    setImageDrawable(imgIsha, R.drawable.ic_isha_fade);


                    setTextColor(tvFajr, R.color.white);

                    setText(tvDhuhrNextTIme, getString(R.string.today_over));
                    setText(tvAsrNextTIme, getString(R.string.today_over));
                    setText(tvMaghribNextTIme, getString(R.string.today_over));
                    setText(tvIshaNextTIme, getString(R.string.today_over));
                    setText(tvFajrNextTIme, getString(R.string.time_until) + "\n" + getTimeDiffernce(x, nextDayFaj.getTime()));
                    setText(tvNextPrayer, getString(R.string.current_prayer) + " " + getString(R.string.isha) + "\n" + getString(R.string.next_prayer) + " " + getString(R.string.fajr));

                    if (sharedPreferences.getBoolean(Constants.IS_ALARM_ENABLE, true)
                            && sharedPreferences.getBoolean(Constants.FAJR_ALARM, true)) {
                        // The Fajr alarm shares code 1111 with the before-dawn branch, so it
                        // overwrites any Fajr alarm set earlier today; enabling or cancelling acts
                        // on the same slot.
                        setAlarm(1111, nextDayFaj);
                        setLeftDrawable(tvFajr, R.drawable.ic_alarm);
                    } else {
                        cancelAlarm(1111);
                    }

                }


            } catch (Exception e) {
                // Any parse error or missing list entry ends the update here. Views already
                // written keep their new values, and the rest keep the old ones.
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels the alarm for one prayer by its request code. When no alarm is pending for that
     * code, AlarmManager.cancel does nothing.
     */
    public void cancelAlarm(int requestCode) {
        Intent intent = new Intent("com.brivatra.adhan_android.customclass.alarmreceiveractivity");
        // Must match the activity PendingIntent created in setAlarm
        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Builds the location client, asks for the location permissions it still lacks, loads the
     * preferences and wires the settings, language and ad views. The client is connected here only
     * when no permission needs asking; otherwise onRequestPermissionsResult connects it.
     */
    private void initComponent() {

        permissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);

        // connect is asynchronous: onConnected or onConnectionFailed is called later on the main
        // thread, after initComponent and onCreate have returned.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // Before Android M hasPermission always returns true, so this list is empty there.
        permissionsToRequest = findUnAskedPermissions(permissions);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionsToRequest.size() > 0)
                requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), ALL_PERMISSIONS_RESULT);
            else {
                if (mGoogleApiClient != null) {
                    mGoogleApiClient.connect();
                }
            }
        } else {
            if (mGoogleApiClient != null) {
                mGoogleApiClient.connect();
            }
        }


        // Assigned here, so any method reading sharedPreferences must run after initComponent;
        // getLocation in onCreate depends on this order.
        sharedPreferences = getSharedPreferences(Constants.PREF_NAME, MODE_PRIVATE);

        if (sharedPreferences.getBoolean(Constants.IS_ALARM_ENABLE, true)) {
            imgSettings.setImageDrawable(getDrawable(R.drawable.ic_alarm));
        } else {
            imgSettings.setImageDrawable(getDrawable(R.drawable.ic_alarm_fade));
        }

        // The stored code defaults to "en" and is shown upper-cased, e.g. "ml" shows as "ML".
        tvLang.setText(sharedPreferences.getString(Constants.LANGUAGE, "en").toUpperCase());
        // Coordinates are stored as strings, so they are parsed back here; the "0.0" default
        // leaves the zero sentinel in place.
        latitude = Double.parseDouble(sharedPreferences.getString(Constants.LATITUDE, "0.0"));
        longitude = Double.parseDouble(sharedPreferences.getString(Constants.LONGITUDE, "0.0"));

        imgSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 19 comes back to onActivityResult, which recomputes the times when
                // the settings screen returns RESULT_OK.
                startActivityForResult(new Intent(HomeActivity.this, SettingsActivity.class), 19);
            }
        });

        // The compass image is always hidden on this screen.
        imCompass.setVisibility(View.GONE);

        tvLang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguage();
            }
        });


        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Reloads the last saved coordinates into the fields; it reads the same keys and defaults as
     * initComponent and needs sharedPreferences to be set first.
     */
    private void getLocation() {
        latitude = Double.parseDouble(sharedPreferences.getString(Constants.LATITUDE, "0.0"));
        longitude = Double.parseDouble(sharedPreferences.getString(Constants.LONGITUDE, "0.0"));
    }

    /**
     * Stores the current coordinates, then stops updates and recomputes. A single stored fix is
     * therefore enough to end location tracking for this activity instance.
     */
    private void saveLocation() {

        // Double concatenation writes Double.toString form, which Double.parseDouble in
        // getLocation and initComponent reads back exactly.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Constants.LATITUDE, "" + latitude);
        editor.putString(Constants.LONGITUDE, "" + longitude);
        editor.apply();
        // Stopping also disconnects the client, so updates and the settings check do not repeat
        // after a location has been saved.
        stopLocationUpdates();
        setPrayerTime();
    }


    /**
     * The alarm icon is refreshed on each resume, since the alarm switch may have been changed on
     * the settings screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (sharedPreferences.getBoolean(Constants.IS_ALARM_ENABLE, true)) {
            imgSettings.setImageDrawable(getDrawable(R.drawable.ic_alarm));
        } else {
            imgSettings.setImageDrawable(getDrawable(R.drawable.ic_alarm_fade));
        }
        // checkPlayServices has already shown the resolution dialog when the problem is
        // user-fixable; the toast appears in every failure case.
        if (!checkPlayServices()) {
            Toast.makeText(this, "Please install Google Play services.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs once the client has connected. With either location permission granted, it takes the
     * last known location as a starting value, without saving it, and then asks for live updates.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The last known location may be null, e.g. when the device has no recent fix; the
            // fields then keep their earlier values.
            mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLocation != null) {
                latitude = mLocation.getLatitude();
                longitude = mLocation.getLongitude();
            }
            startLocationUpdates();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Each non-null fix is saved at once, and saveLocation stops updates, so in practice only the
     * first delivered fix is used.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            saveLocation();
        }
    }

    /**
     * Returns true only when Play services report SUCCESS. For a user-resolvable error it also
     * shows the error dialog with code 9000 before returning false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Builds a high-accuracy request with the intervals above and registers this activity as
     * listener. An exception during registration is printed, and the settings check still runs
     * after it.
     */
    protected void startLocationUpdates() {
        try {
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setInterval(UPDATE_INTERVAL);
            mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The settings check uses mLocationRequest built above, so it must come after that request
        // is created.
        displayLocationSettingsRequest(this);
    }

    /**
     * Stopping updates also disconnects the client; when it is not connected, this has no effect.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopLocationUpdates();
    }

    /**
     * Only a connected client is touched: updates are removed from this listener first and the
     * client is then disconnected.
     */
    public void stopLocationUpdates() {
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Checks whether the device location settings satisfy mLocationRequest. On success it saves
     * the last known location; when a resolution is possible it opens the system dialog, whose
     * answer returns to onActivityResult with REQUEST_CHECK_SETTINGS.
     */
    private void displayLocationSettingsRequest(Context context) {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        // setAlwaysShow asks for the settings dialog to be shown even when the user has declined
        // before.
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient,
                        builder.build());
        // The callback runs later, after startLocationUpdates has returned.
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i(TAG, "All location settings are satisfied.");
                        try {
                            if (ActivityCompat.checkSelfPermission(HomeActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                    ActivityCompat.checkSelfPermission(HomeActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                            }
                            // A null last location skips the save, and the live updates requested
                            // earlier can still supply a fix.
                            mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                            if (mLocation != null) {
                                latitude = mLocation.getLatitude();
                                longitude = mLocation.getLongitude();
                                saveLocation();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to " +
                                "upgrade location settings ");
                        try {
                            // The dialog's outcome comes back through onActivityResult with
                            // request code 199.
                            status.startResolutionForResult(HomeActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i(TAG, "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog " +
                                "not created.");
                        break;
                }
            }
        });
    }

    /**
     * Handles two returns: the location-settings dialog (199) and the settings screen (19). Any
     * other request code, or a result other than RESULT_OK, is ignored here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == RESULT_OK) {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            }
            // After location is switched on, the last known location is read again and saved when
            // present, which also recomputes the prayer times.
            mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLocation != null) {
                Log.d(TAG, "" + mLocation.getLatitude());
                latitude = mLocation.getLatitude();
                longitude = mLocation.getLongitude();
                saveLocation();
            }
        } else if (requestCode == 19 && resultCode == RESULT_OK) {
            // The settings screen may have changed alarm switches, so recomputing reapplies
            // setAlarm or cancelAlarm for the upcoming prayer.
            setPrayerTime();
        }
    }

    /**
     * Schedules an activity launch at the calendar's wall-clock time under the given request code.
     * The same action string and request code in cancelAlarm identify the same PendingIntent.
     */
    public void setAlarm(int requestCode, Calendar calendar) {
        Intent intent = new Intent("com.brivatra.adhan_android.customclass.alarmreceiveractivity");
        PendingIntent operation = PendingIntent.getActivity(getBaseContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getBaseContext().getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP takes wall-clock milliseconds since the epoch and wakes the device when it
        // fires.
        long alarm_time = calendar.getTimeInMillis();
        // From Android M the alarm is also allowed to fire while the device is idle in Doze; on
        // older versions setExact is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarm_time, operation);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarm_time, operation);
        }
    }

    /**
     * The font size is passed to TextView.setTextSize, which treats it as scaled pixels; the 24
     * and 18 used above follow that unit.
     */
    public void setFontSize(TextView textView, float size) {
        textView.setTextSize(size);
    }

    /**
     * color is a color resource id, resolved against this context, not a color value.
     */
    public void setTextColor(TextView textView, int color) {
        textView.setTextColor(ContextCompat.getColor(this, color));
    }

    /**
     * Places the alarm icon on the right for Arabic and Urdu and on the left for every other
     * language. The test reads the default Locale's language, not the stored language preference.
     */
    public void setLeftDrawable(TextView textView, int drawable) {

        String deviceLocale = Locale.getDefault().getLanguage();
        Log.d("Language", deviceLocale);

        if (deviceLocale.equals("ar") || deviceLocale.equals("ur")) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
        }
    }

    public void setText(TextView textView, String text) {
        textView.setText(text);
    }

    public void setImageDrawable(ImageView imageView, int drawable) {
        imageView.setImageResource(drawable);
    }

    /**
     * Formats the gap from start to stop as hours and minutes. Whole days are computed and
     * subtracted but do not appear in the text. Example: 10:00 to 13:45 gives 13500000 ms, 0 days,
     * 3 hours and 45 minutes, so the result is "3 hr 45 min".
     */
    public String getTimeDiffernce(Date dateStart, Date dateStop) {
        long diff = dateStop.getTime() - dateStart.getTime();
        int difDays = (int) (diff / (24 * 60 * 60 * 1000));
        int difHours = (int) ((diff - (1000 * 60 * 60 * 24 * difDays)) / (1000 * 60 * 60));
        int difMinutes = (int) (diff - (1000 * 60 * 60 * 24 * difDays) - (1000 * 60 * 60 * difHours)) / (1000 * 60);
        // Only the hours are made non-negative when stop is before start; the minutes keep their
        // sign.
        if (difHours < 0) {
            difHours = -difHours;
        }
        return difHours + " hr " + difMinutes + " min";
    }

    /**
     * Requests a 32-bit RGBA window surface once the activity's window is attached.
     */
    @Override
    public void onAttachedToWindow() {
        this.getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    // Method for Runtime Permission
    // ------------ Start
    private ArrayList findUnAskedPermissions(ArrayList<String> wanted) {
        // Keeps, in the order given, each wanted permission that hasPermission reports as not
        // granted.
        ArrayList result = new ArrayList();

        for (String perm : wanted) {
            if (!hasPermission(perm)) {
                result.add(perm);
            }
        }

        return result;
    }

    /**
     * Below Android M permissions are granted at install time, so every permission counts as held
     * there.
     */
    private boolean hasPermission(String permission) {
        if (canMakeSmores()) {
            return (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
        }
        return true;
    }

    /**
     * True from API 23 (Android M) upward, the versions where runtime permission checks apply.
     */
    private boolean canMakeSmores() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * Handles the answer to the location permission request. Any still-missing permission goes
     * into permissionsRejected; when all are held, the location client is connected.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case ALL_PERMISSIONS_RESULT:
                // The grant state is checked again through hasPermission instead of reading
                // grantResults.
                for (String perms : permissionsToRequest) {
                    if (!hasPermission(perms)) {
                        permissionsRejected.add(perms);
                    }
                }
                // permissionsRejected is a field and is not cleared here, so names from earlier
                // results stay in it.
                if (permissionsRejected.size() > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The rationale dialog appears only when the system says one should be
                        // shown for the first rejected permission; otherwise nothing further
                        // happens and the client is not connected.
                        if (shouldShowRequestPermissionRationale(permissionsRejected.get(0))) {
                            showMessageOKCancel(getString(R.string.permission),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                                requestPermissions(permissionsRejected.toArray(new String[permissionsRejected.size()]),
                                                        ALL_PERMISSIONS_RESULT);
                                        }
                                    });
                        }
                    }
                } else {
                    // Connecting here is what starts the location flow, through onConnected, after
                    // permission has just been granted.
                    if (mGoogleApiClient != null) {
                        mGoogleApiClient.connect();
                    }
                }
                break;
        }
    }

    /**
     * OK runs the given listener; Cancel has no listener and only dismisses the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(HomeActivity.this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), okListener)
                .setNegativeButton(getString(R.string.cancel), null)
                .create()
                .show();
    }
    // ------------ End
    // Method for Runtime Permission
    public void showLanguage() {
        // The list is rebuilt before each showing, so the adapter always receives the six entries
        // with every flag false.
        loadLanguage();
        dialog = new Dialog(HomeActivity.this);
        dialog.setContentView(R.layout.dialog_language);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RecyclerView recyclerLanguage = dialog.findViewById(R.id.recyclerLanguage);
        recyclerLanguage.setHasFixedSize(false);
        recyclerLanguage.setLayoutManager(new LinearLayoutManager(this));
        LanguageRecyclerAdapter languageRecyclerAdapter = new LanguageRecyclerAdapter(languagePojoArrayList, this, HomeActivity.this);
        recyclerLanguage.setAdapter(languageRecyclerAdapter);
        dialog.show();
    }

    /**
     * Each entry pairs a display name with the code stored under Constants.LANGUAGE; the codes are
     * en, hi, ar, ml, ta and ur.
     */
    private void loadLanguage() {
        // Clearing first keeps repeated openings of the picker from adding duplicates.
        languagePojoArrayList.clear();
        languagePojoArrayList.add(new LanguagePojo("English", "en", false));
        languagePojoArrayList.add(new LanguagePojo("हिंदी", "hi", false));
        languagePojoArrayList.add(new LanguagePojo("عربى", "ar", false));
        languagePojoArrayList.add(new LanguagePojo("മലയാളം", "ml", false));
        languagePojoArrayList.add(new LanguagePojo("தமிழ்", "ta", false));
        languagePojoArrayList.add(new LanguagePojo("اردو", "ur", false));
    }

    /**
     * The choice is stored under Constants.LANGUAGE before setLan runs, because setLan reads the
     * locale back from the preferences.
     */
    @Override
    public void onAdapterItemClick(LanguagePojo item, int adapterPosition) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Constants.LANGUAGE, item.getLanCode());
        editor.apply();
        // setLan finishes this activity and starts a new one; the dialog is dismissed afterwards
        // so its window is not left behind.
        setLan();
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    /**
     * Applies the stored language to the app resources, then restarts the activity so every string
     * and layout is loaded again in that language.
     */
    public void setLan() {
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // The Locale is built from the bare code, e.g. "ta", with no country part.
        conf.setLocale(new Locale(sharedPreferences.getString(Constants.LANGUAGE, "en")));
        res.updateConfiguration(conf, dm);
        // A new instance is started and this one finished; onCreate then runs again, reloading
        // coordinates and recomputing prayer times.
        Intent refresh = new Intent(this, HomeActivity.class);
        finish();
        startActivity(refresh);

    }

}
