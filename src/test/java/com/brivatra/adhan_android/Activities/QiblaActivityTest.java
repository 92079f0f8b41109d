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

    private static float endOf(Animation rotation) {
        return ReflectionHelpers.getField(rotation, "mToDegrees");
    }

    @Test
    public void turnsTheCompassWithTheSensorAndTheArrowToTheKaaba() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        Phone.prefs().edit().putString(Constants.LATITUDE, "51.5074").putString(Constants.LONGITUDE, "-0.1278").commit();
        QiblaActivity qibla = Robolectric.buildActivity(QiblaActivity.class).setup().get();

        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[]{30, 0, 0}).build());
        assertEquals(-30, endOf(qibla.findViewById(R.id.compassImage).getAnimation()), 0);
        // The Kaaba lies about 119 degrees from London, mirrored to 241.
        assertEquals(-241, endOf(qibla.findViewById(R.id.arrowImage).getAnimation()), 0.5);
    }
}
