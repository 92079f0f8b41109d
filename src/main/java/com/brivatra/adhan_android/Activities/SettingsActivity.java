/*
 * Shows and edits the prayer alarm preferences kept in the app's private SharedPreferences file.
 * onCreate reads each flag into a checkbox or radio button, treating an absent key as true. Only
 * then does it attach listeners, which write every change straight back with apply(). Turning the
 * master switch or a single prayer off also cancels the matching AlarmManager alarms through
 * cancelAlarm, which rebuilds the PendingIntent for the fixed request codes 1111 to 5555; turning
 * one on only stores the flag. Leaving with Back reports RESULT_OK to the caller.
 */
package com.brivatra.adhan_android.Activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brivatra.adhan_android.CustomClass.Constants;
import com.brivatra.adhan_android.R;

public class SettingsActivity extends AppCompatActivity {

    /**
     * One checkbox per prayer plus a master switch; their keys and request codes pair up in the
     * listeners below (Fajr 1111, Duhr 2222, Asr 3333, Magrib 4444, Isha 5555).
     */
    CheckBox checkNotification,checkboxFajr,checkboxDuhr,checkboxAsr,checkboxIsha,checkboxMagrib;
    RadioButton radioSound,radioVibrate;
    SharedPreferences sharedPreferences;
    RadioGroup radioSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        checkNotification = findViewById(R.id.checkNotification);
        radioSettings = findViewById(R.id.radioSettings);
        radioSound = findViewById(R.id.radioSound);
        radioVibrate = findViewById(R.id.radioVibrate);
        checkboxFajr = findViewById(R.id.checkboxFajr);
        checkboxDuhr = findViewById(R.id.checkboxDuhr);
        checkboxAsr = findViewById(R.id.checkboxAsr);
        checkboxMagrib = findViewById(R.id.checkboxMagrib);
        checkboxIsha = findViewById(R.id.checkboxIsha);

        sharedPreferences = SettingsActivity.this.getSharedPreferences(Constants.PREF_NAME, MODE_PRIVATE);

        // Every flag defaults to true, so on a first run all alarms show as enabled and sound is
        // picked over vibration.
        if (sharedPreferences.getBoolean(Constants.IS_ALARM_ENABLE,true)){
            checkNotification.setChecked(true);
        }else {
            checkNotification.setChecked(false);
        }

        if (sharedPreferences.getBoolean(Constants.FAJR_ALARM,true)){
            checkboxFajr.setChecked(true);
        }else {
            checkboxFajr.setChecked(false);
        }

        if (sharedPreferences.getBoolean(Constants.DUHR_ALARM,true)){
            checkboxDuhr.setChecked(true);
        }else {
            checkboxDuhr.setChecked(false);
        }

        if (sharedPreferences.getBoolean(Constants.ASR_ALARM,true)){
            checkboxAsr.setChecked(true);
        }else {
            checkboxAsr.setChecked(false);
        }

        if (sharedPreferences.getBoolean(Constants.MAG_ALARM,true)){
            checkboxMagrib.setChecked(true);
        }else {
            checkboxMagrib.setChecked(false);
        }

        if (sharedPreferences.getBoolean(Constants.ISHA_ALARM,true)){
            checkboxIsha.setChecked(true);
        }else {
            checkboxIsha.setChecked(false);
        }

        // A stored false selects vibrate even if IS_VIBRATION_ENABLED was never written, since
        // only IS_SOUND_ENABLE is read here.
        if (sharedPreferences.getBoolean(Constants.IS_SOUND_ENABLE,true)){
            radioSound.setChecked(true);
        }else {
            radioVibrate.setChecked(true);
        }

        // Listeners are attached after the initial setChecked calls, so loading the saved state
        // writes nothing and cancels no alarm. Moving them above would cancel alarms each time the
        // screen opens with a flag off.
        checkNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(Constants.IS_ALARM_ENABLE,true);
                    editor.apply();
                }else {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(Constants.IS_ALARM_ENABLE,false);
                    editor.apply();
                    // The preference is saved before the alarms are cancelled. Cancelling all five
                    // request codes clears every prayer alarm, and checking the box again sets
                    // none back.
                    cancelAlarm();
                }
            }
        });

        checkboxFajr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(Constants.FAJR_ALARM,true);
                    editor.apply();
                }else {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(Constants.FAJR_ALARM,false);
                    editor.apply();
                    // Only Fajr's alarm is cancelled here; the other prayers' alarms and their
                    // flags are untouched.
                    cancelAlarm(1111);
                }
            }
        });

        checkboxDuhr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(Constants.DUHR_ALARM,true);
                    editor.apply();
                }else {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(Constants.DUHR_ALARM,false);
                    editor.apply();
                    cancelAlarm(2222);
                }
            }
        });


        checkboxAsr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(Constants.ASR_ALARM,true);
                    editor.apply();
                }else {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(Constants.ASR_ALARM,false);
                    editor.apply();
                    cancelAlarm(3333);
                }
            }
        });



        checkboxMagrib.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(Constants.MAG_ALARM,true);
                    editor.apply();
                }else {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(Constants.MAG_ALARM,false);
                    editor.apply();
                    cancelAlarm(4444);
                }
            }
        });

        checkboxIsha.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(Constants.ISHA_ALARM,true);
                    editor.apply();
                }else {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(Constants.ISHA_ALARM,false);
                    editor.apply();
                    cancelAlarm(5555);
                }
            }
        });

        // Reads the group's checked id instead of the passed i. When the group is cleared the id
        // is -1, no case matches and nothing is stored.
        radioSettings.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.radioSound:
                        // do operations specific to this selection
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // Both keys are written in one edit so exactly one of sound and vibration
                        // stays true.
                        editor.putBoolean(Constants.IS_SOUND_ENABLE,true);
                        editor.putBoolean(Constants.IS_VIBRATION_ENABLED,false);
                        editor.apply();
                        break;
                    case R.id.radioVibrate:
                        // do operations specific to this selection
                        SharedPreferences.Editor editor1 = sharedPreferences.edit();
                        editor1.putBoolean(Constants.IS_SOUND_ENABLE,false);
                        editor1.putBoolean(Constants.IS_VIBRATION_ENABLED,true);
                        editor1.apply();
                        break;
                }
            }
        });

    }

    /**
     * For AlarmManager.cancel to find an alarm, the PendingIntent must match the one the alarm was
     * set with: same action string, same request code and an activity-type PendingIntent. A
     * mismatch in any of these cancels nothing and raises no error.
     */
    public void cancelAlarm() {
        Intent intent = new Intent("com.brivatra.adhan_android.customclass.alarmreceiveractivity");
        // Example: an alarm set for Asr with request code 3333 and this action is removed by
        // sender3, while the other four senders leave it alone.
        PendingIntent sender1 = PendingIntent.getActivity(this, 1111, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent sender2 = PendingIntent.getActivity(this, 2222, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent sender3 = PendingIntent.getActivity(this, 3333, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent sender4 = PendingIntent.getActivity(this, 4444, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent sender5 = PendingIntent.getActivity(this, 5555, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender1);
        alarmManager.cancel(sender2);
        alarmManager.cancel(sender3);
        alarmManager.cancel(sender4);
        alarmManager.cancel(sender5);
    }

    /**
     * Cancels only the alarm whose request code equals requestCode, using the same action as
     * cancelAlarm(). A code with no pending alarm does nothing.
     */
    public void cancelAlarm(int requestCode) {
        Intent intent = new Intent("com.brivatra.adhan_android.customclass.alarmreceiveractivity");
        PendingIntent sender1 = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender1);
    }

    @Override
    public void onAttachedToWindow() {
        // Asks for a 32-bit RGBA surface, 8 bits per channel, for this activity's window.
        this.getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling: an empty result with RESULT_OK is set before
        // finish(), so a caller that used startActivityForResult is told the settings screen
        // closed normally.
        Intent returnIntent = new Intent();
        setResult(RESULT_OK,returnIntent);
        finish();
    }
}
