/*
 * Schedules an exact wake-up alarm for the next enabled prayer time. onHandleIntent loads the
 * stored coordinates and the preferences object into fields, and setupNextAlarm reads both, so it
 * must run after that load. setupNextAlarm builds today's times with PrayTime and finds the first
 * prayer still ahead whose alarm is on. It then hands that prayer's Calendar to setAlarm,
 * which registers an alarm that opens an activity through an action string. Each run sets at most
 * one alarm, and from Android O the service runs in the foreground while alive.
 */
package com.brivatra.adhan_android.CustomClass;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.brivatra.adhan_android.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class BootService extends IntentService {
	
	/**
	 * Both stay 0.0 until onHandleIntent overwrites them from preferences; setupNextAlarm passes
	 * them to getPrayerTimes.
	 */
	double latitude=0.0,longitude=0.0;
	SharedPreferences sharedPreferences;

	public BootService() {
		super("BootService");
		Log.d("Service", "rec");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// Coordinates are stored as strings, so they are parsed here; a stored value that is not
		// numeric makes parseDouble throw, and this method does not catch it.
		sharedPreferences=getSharedPreferences(Constants.PREF_NAME,MODE_PRIVATE);
			latitude=Double.parseDouble(sharedPreferences.getString(Constants.LATITUDE,"0.0"));
			longitude=Double.parseDouble(sharedPreferences.getString(Constants.LONGITUDE,"0.0"));
        // The master switch defaults to true, so a missing key still schedules an alarm.
        if(sharedPreferences.getBoolean(Constants.IS_ALARM_ENABLE,true))
			setupNextAlarm(getBaseContext());
	}

	public void setupNextAlarm(Context context) {
		TimeZone tz = TimeZone.getDefault();
		Calendar cal1 = Calendar.getInstance();
		// The offset is taken at the current instant, so it includes daylight saving when that is
		// in effect.
		int TimeZoneOffsetInMilis = (tz.getOffset(cal1.getTimeInMillis()));
		int minutesOffset = TimeZoneOffsetInMilis / 60000;
		int Hours = minutesOffset / 60;
		int Minutes = Math.abs(minutesOffset % 60);
		// The offset is encoded as "hours.minutes" and parsed as a double. For example, UTC+05:30
		// gives 330 minutes, then "5.30", then 5.3, while UTC+01:00 gives "1.0", then 1.0, and
		// UTC-03:30 gives "-3.30", then -3.3.
		String tim=Hours+"."+Minutes;
		double timezone=Double.parseDouble(tim);
		Log.d("TImeZone",timezone+"");
		PrayTime prayers = new PrayTime();
		prayers.setTimeFormat(prayers.Time24);
		prayers.setCalcMethod(prayers.Karachi);
		prayers.setAsrJuristic(prayers.Shafii);
		prayers.setAdjustHighLats(prayers.AngleBased);
		// Seven minute adjustments, one per time in the list, are handed to PrayTime through tune
		// before times are computed.
		int[] offsets = { 0, 0, 0, 0, 0, 0, 0 };
		// UTC+05:30 is read as 5.3 above; these minute offsets correct for it
		if (timezone == 5.3) {
			offsets = new int[] {12, 13, 12, 12, 13, 13, 12 };
		}

		prayers.tune(offsets);
		
		Date now = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(now);

		// Only indices 0, 2, 3, 4 and 6 are read below, as Fajr, Dhuhr, Asr, Maghrib and Isha.
		ArrayList prayerTimes = prayers.getPrayerTimes(cal, latitude, longitude,
				timezone);
		
		// These are millisecond shifts added to each parsed time; all are zero, so times are used
		// as computed.
		int timeAdjustment = 0;
		int timeAdjustmentFujr = 0;
		int timeAdjustmentIsha = 0;
		
		
		try {
			// A parsed time carries only hour and minute, so each Calendar below copies day, month
			// and year from cal and forces AM_PM and seconds.
			DateFormat sdf = new SimpleDateFormat("hh:mm");
			Date Fajrdate = sdf.parse(prayerTimes.get(0).toString());
			Fajrdate.setTime(Fajrdate.getTime() + timeAdjustmentFujr);
			Calendar FajrCalendar = Calendar.getInstance();
			FajrCalendar.setTime(Fajrdate);
			FajrCalendar.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));
			FajrCalendar.set(Calendar.MONTH, cal.get(Calendar.MONTH));
			FajrCalendar.set(Calendar.YEAR, cal.get(Calendar.YEAR));
			FajrCalendar.set(Calendar.AM_PM, Calendar.AM);
			FajrCalendar.set(Calendar.SECOND, 0);

			Date Dhuhrdate = sdf.parse(prayerTimes.get(2).toString());
			Dhuhrdate.setTime(Dhuhrdate.getTime() + timeAdjustment);
			Calendar DuhrCalendar = Calendar.getInstance();
			DuhrCalendar.setTime(Dhuhrdate);
			DuhrCalendar.set(Calendar.DAY_OF_MONTH,	cal.get(Calendar.DAY_OF_MONTH));
			DuhrCalendar.set(Calendar.MONTH, cal.get(Calendar.MONTH));
			DuhrCalendar.set(Calendar.YEAR, cal.get(Calendar.YEAR));
			// Dhuhr may fall on either side of noon, so it takes its hour from the 24-hour text.
			DuhrCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(prayerTimes.get(2).toString().substring(0, 2)));
			DuhrCalendar.set(Calendar.SECOND, 0);

			Date Asrdate = sdf.parse(prayerTimes.get(3).toString());
			Asrdate.setTime(Asrdate.getTime() + timeAdjustment);
			Calendar AsrCalendar = Calendar.getInstance();
			AsrCalendar.setTime(Asrdate);
			AsrCalendar.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));
			AsrCalendar.set(Calendar.MONTH, cal.get(Calendar.MONTH));
			AsrCalendar.set(Calendar.YEAR, cal.get(Calendar.YEAR));
			AsrCalendar.set(Calendar.AM_PM, Calendar.PM);
			AsrCalendar.set(Calendar.SECOND, 0);

			Date Maghribdate = sdf.parse(prayerTimes.get(4).toString());
			Maghribdate.setTime(Maghribdate.getTime() + timeAdjustment);
			Calendar MagribCalendar = Calendar.getInstance();
			MagribCalendar.setTime(Maghribdate);
			MagribCalendar.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));
			MagribCalendar.set(Calendar.MONTH, cal.get(Calendar.MONTH));
			MagribCalendar.set(Calendar.YEAR, cal.get(Calendar.YEAR));
			MagribCalendar.set(Calendar.AM_PM, Calendar.PM);
			MagribCalendar.set(Calendar.SECOND, 0);

			Date Ishadate = sdf.parse(prayerTimes.get(6).toString());
			Ishadate.setTime(Ishadate.getTime() + timeAdjustmentIsha);
			Calendar IshaCalendar = Calendar.getInstance();
			IshaCalendar.setTime(Ishadate);
			IshaCalendar.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));
			IshaCalendar.set(Calendar.MONTH, cal.get(Calendar.MONTH));
			IshaCalendar.set(Calendar.YEAR, cal.get(Calendar.YEAR));
			IshaCalendar.set(Calendar.AM_PM, Calendar.PM);
			IshaCalendar.set(Calendar.SECOND, 0);

			// x is the current moment, compared against each prayer's Date.
			Date x = cal.getTime();

			Date FajDate = FajrCalendar.getTime();
			Date DuhDate = DuhrCalendar.getTime();
			Date AsDate = AsrCalendar.getTime();
			Date MagDte = MagribCalendar.getTime();
			Date IshDate = IshaCalendar.getTime();
			// Tomorrow's Fajr is today's Fajr moved one day; it is not recomputed for tomorrow's
			// date.
			Calendar nextDayFaj=Calendar.getInstance();
			nextDayFaj.setTime(FajDate);
			nextDayFaj.add(Calendar.DAY_OF_MONTH,1);
			nextDayFaj.set(Calendar.AM_PM, Calendar.AM);
			nextDayFaj.set(Calendar.SECOND,0);
			// The branches test the prayers in order and the first one still ahead whose switch is
			// on wins, so a prayer switched off passes on to the next one, and a moment exactly
			// equal to a prayer time goes on to the prayer after it.
			if(x.before(FajDate) && sharedPreferences.getBoolean(Constants.IS_ALARM_ENABLE,true) && sharedPreferences.getBoolean(Constants.FAJR_ALARM,true)){
				setAlarm(context,1111,FajrCalendar);
			}else if(x.before(DuhDate) && sharedPreferences.getBoolean(Constants.IS_ALARM_ENABLE,true) && sharedPreferences.getBoolean(Constants.DUHR_ALARM,true) ){
				setAlarm(context, 2222,DuhrCalendar);
			}else if(x.before(AsDate) && sharedPreferences.getBoolean(Constants.IS_ALARM_ENABLE,true) && sharedPreferences.getBoolean(Constants.ASR_ALARM,true)){
				setAlarm(context,3333,AsrCalendar);
			}else if(x.before(MagDte) && sharedPreferences.getBoolean(Constants.IS_ALARM_ENABLE,true) && sharedPreferences.getBoolean(Constants.MAG_ALARM,true)){
				setAlarm(context,4444,MagribCalendar);
			}else if(x.before(IshDate) && sharedPreferences.getBoolean(Constants.IS_ALARM_ENABLE,true) && sharedPreferences.getBoolean(Constants.ISHA_ALARM,true)){
				setAlarm(context, 5555,IshaCalendar);
			}else if(x.before(nextDayFaj.getTime()) && sharedPreferences.getBoolean(Constants.IS_ALARM_ENABLE,true) && sharedPreferences.getBoolean(Constants.FAJR_ALARM,true)){
				setAlarm(context, 1111,nextDayFaj);
			}

		}catch (Exception e){
            e.printStackTrace();
		}

		Log.d("Athan", "alarm");
	}

	/**
	 * The request code identifies the PendingIntent. With FLAG_UPDATE_CURRENT, reusing a code
	 * (1111 for both today's and tomorrow's Fajr) updates the existing PendingIntent, and
	 * AlarmManager then replaces that alarm rather than adding a second one.
	 */
	public void setAlarm(Context context,int requestCode,Calendar calendar){
		Intent intent = new Intent("com.brivatra.adhan_android.customclass.alarmreceiveractivity");
		PendingIntent pendingIntent = PendingIntent.getActivity(context,requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		long alarm_time = calendar.getTimeInMillis();
		// From API 23, setExactAndAllowWhileIdle lets the alarm fire during Doze; older versions
		// use setExact.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
			alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,alarm_time, pendingIntent);
		else {
			alarmManager.setExact(AlarmManager.RTC_WAKEUP,alarm_time, pendingIntent);
		}
		Log.d("Athan","succ");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The service is put in the foreground with notification id 122, on a channel of its
			// own with a small icon, as Android O requires.
			NotificationChannel channel = new NotificationChannel("BootService", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
			startForeground(122, new Notification.Builder(this, channel.getId()).setSmallIcon(R.drawable.ic_alarm).build());
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Passing true also removes the foreground notification.
			stopForeground(true);
		}
	}

}
