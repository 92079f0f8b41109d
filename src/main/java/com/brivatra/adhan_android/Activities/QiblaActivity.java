package com.brivatra.adhan_android.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.brivatra.adhan_android.CustomClass.Constants;
import com.brivatra.adhan_android.R;

/**
 * Rotates a compass image from the orientation sensor and points an arrow toward the Kaaba using
 * the saved location.
 */
public class QiblaActivity extends AppCompatActivity implements SensorEventListener {

    private ImageView image,arrowImage;
    /**
     * Holds the rotation reached by the previous event, so each animation starts where the last
     * one ended.
     */
    private float currentDegree = 0f;
    private SensorManager mSensorManager;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qibla);
        image = findViewById(R.id.compassImage);
        arrowImage = findViewById(R.id.arrowImage);
        sharedPreferences = getSharedPreferences(Constants.PREF_NAME, MODE_PRIVATE);
        // initialize your android device sensor capabilities
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // for the system's orientation sensor registered listeners
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // to stop the listener and save battery
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Azimuth from the orientation sensor, rounded to whole degrees, so small jitter below
        // half a degree produces no change.
        float degree = Math.round(event.values[0]);

        // create a rotation animation (reverse turn degree degrees)
        RotateAnimation ra = new RotateAnimation(
                currentDegree,
                -degree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        // how long the animation will take place
        ra.setDuration(210);

        // keep the final state after the animation ends
        ra.setFillAfter(true);

        // Start the animation
        image.startAnimation(ra);

        // coordinates of the Kaaba
        double kaabaLatitude = 21.42247;
        // The target point for the bearing; the device position comes from shared preferences.
        double kaabaLongitude = 39.826198;

        // Stored coordinates are strings; a missing key gives 0.0, and a non-numeric value makes
        // parseDouble throw inside the sensor callback.
        double angle = angleFromCoordinate(Double.parseDouble(sharedPreferences.getString(Constants.LATITUDE,"0.0")), Double.parseDouble(sharedPreferences.getString(Constants.LONGITUDE,"0.0")), kaabaLatitude, kaabaLongitude);

        // The arrow turns with the compass from where it last ended to the bearing of the Kaaba
        // less the current heading, so it keeps pointing at the Kaaba as the phone turns.
        RotateAnimation ra1 = new RotateAnimation(
                currentDegree-(float)angle,
                -degree-(float)angle,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        // how long the animation will take place
        ra1.setDuration(210);

        // keep the final state after the animation ends
        ra1.setFillAfter(true);

        // Start the animation
        arrowImage.startAnimation(ra1);
        // Saved as the negative azimuth, matching the end value of the compass animation above.
        currentDegree = -degree;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Initial great-circle bearing from point 1 to point 2, mirrored so the result counts
     * counterclockwise for a rotation in the opposite direction.
     */
    private double angleFromCoordinate(double lat1,
                                       double long1, double lat2,
                                       double long2) {

        // trigonometric functions expect radians
        double dLon = Math.toRadians(long2 - long1);
        lat1 = Math.toRadians(lat1);
        lat2 = Math.toRadians(lat2);

        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
                * Math.cos(lat2) * Math.cos(dLon);

        double brng = Math.atan2(y, x);

        brng = Math.toDegrees(brng);
        // atan2 yields -180 to 180; adding 360 and taking the remainder maps it to 0 to 360, so
        // -90 becomes 270.
        brng = (brng + 360) % 360;
        // Mirrors the bearing, for example 45 becomes 315; a bearing of 0 returns 360.
        brng = 360 - brng;

        return brng;
    }
}
