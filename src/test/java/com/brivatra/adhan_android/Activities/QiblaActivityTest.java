/*
 * Checks the Qibla screen's two rotations driven by an orientation sensor: the compass turns
 * against the heading, and the arrow turns to the Kaaba's bearing from the saved place minus the
 * heading. The place comes from the latitude and longitude strings in preferences, set here to a
 * point in London before the activity is built.
 */
package com.brivatra.adhan_android.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.animation.Animation;

import com.brivatra.adhan_android.CustomClass.Constants;
import com.brivatra.adhan_android.Phone;
import com.brivatra.adhan_android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class QiblaActivityTest {

    /**
     * RotateAnimation keeps its end angle in the private mToDegrees field and exposes no getter,
     * so it is read by reflection.
     */
    private static float endOf(Animation rotation) {
        return ReflectionHelpers.getField(rotation, "mToDegrees");
    }

    @Test
    public void turnsTheCompassWithTheSensorAndTheArrowToTheKaaba() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        // The sensor must be registered before the activity is built, or the activity would find
        // no orientation sensor to listen to.
        shadowOf(sensors).addSensor(orientation);
        Phone.prefs().edit().putString(Constants.LATITUDE, "51.5074").putString(Constants.LONGITUDE, "-0.1278").commit();
        QiblaActivity qibla = Robolectric.buildActivity(QiblaActivity.class).setup().get();

        turn(sensors, orientation, 30);
        // A heading of 30 degrees turns the compass to -30, keeping north in place on screen.
        assertEquals(-30, endOf(qibla.findViewById(R.id.compassImage).getAnimation()), 0);
        // The Kaaba lies about 119 degrees from London: with the phone turned 30 degrees east, the
        // arrow turns 89 degrees, or -271.
        assertEquals(-271, endOf(qibla.findViewById(R.id.arrowImage).getAnimation()), 0.5);

        // Turned on to 90 degrees, the arrow goes on from where it stood to 29 degrees, or -331.
        turn(sensors, orientation, 90);
        Animation arrow = qibla.findViewById(R.id.arrowImage).getAnimation();
        // The new rotation starts from the previous end angle, so the arrow moves on from where it
        // stood instead of jumping.
        assertEquals(-271, (float) ReflectionHelpers.getField(arrow, "mFromDegrees"), 0.5);
        assertEquals(-331, endOf(arrow), 0.5);
    }

    /**
     * For an orientation sensor, values[0] is the azimuth in degrees, so only the first value
     * carries the heading.
     */
    private static void turn(SensorManager sensors, Sensor orientation, float heading) {
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[]{heading, 0, 0}).build());
    }
}
