/*
 * Runs a single Robolectric test as a phone start-up and prints the result instead of checking it.
 * It depends on the lat and lon system properties; the zone property falls back to the machine's
 * own zone.
 */
package com.brivatra.adhan_android;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.FileOutputStream;
import java.util.Date;
import java.util.TimeZone;

/**
 * Starts the app in its host, Robolectric, as a phone would: location granted, a GPS fix at
 * -Dlat and -Dlon in the phone's zone -Dzone, the launcher activity, then prints the home screen
 * and the alarm it set and saves the screen as target/home.png. The README's start command runs
 * it; the plain test run leaves it out. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The zone property is applied before the activity exists, so every time computed and
        // printed uses it.
        TimeZone.setDefault(TimeZone.getTimeZone(System.getProperty("zone", TimeZone.getDefault().getID())));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // Double.parseDouble throws on a missing property, so the run stops here unless lat and
        // lon are given.
        fix.setLatitude(Double.parseDouble(System.getProperty("lat")));
        fix.setLongitude(Double.parseDouble(System.getProperty("lon")));
        // The fix is stamped with the current time, as a real one would be.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        // The launch intent comes from the manifest, so whichever activity is declared as the
        // launcher is the one started.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        // Idling the main looper runs work the activity has posted, so the texts and alarms are
        // complete before printing.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Language: " + text(home, R.id.tvLang));
        // Each row holds the ids of a prayer's name, time and countdown views, in screen order.
        int[][] rows = {
                {R.id.tvFajr, R.id.tvFajrTime, R.id.tvFajrNextTIme},
                {R.id.tvDuhr, R.id.tvDhuhrTime, R.id.tvDhuhrNextTIme},
                {R.id.tvAsr, R.id.tvAsrTime, R.id.tvAsrNextTIme},
                {R.id.tvMaghrib, R.id.tvMabhribTime, R.id.tvMaghribNextTIme},
                {R.id.tvIsha, R.id.tvIshaTime, R.id.tvIshaNextTIme}};
        for (int[] row : rows) {
            // The name is padded to eight characters, and the countdown's line break becomes a
            // space, so each prayer prints on one line.
            System.out.printf("%-8s %s  %s%n", text(home, row[0]), text(home, row[1]), text(home, row[2]).replace('\n', ' '));
        }
        System.out.println(text(home, R.id.tvNextPrayer));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Each alarm's PendingIntent request code is printed, which tells which prayer the alarm
        // belongs to.
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            System.out.println("Alarm " + shadowOf(alarm.operation).getRequestCode() + " at " + new Date(alarm.triggerAtTime));
        }

        View screen = home.getWindow().getDecorView();
        // The qualifiers give a 360dp by 640dp screen at xhdpi, two pixels per dp, so the bitmap
        // is 720 by 1280 pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // FileOutputStream fails if the target directory does not exist; the stream is closed even
        // if compression throws.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
