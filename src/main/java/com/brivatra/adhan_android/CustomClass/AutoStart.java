/*
 * Listens for boot broadcasts, both ACTION_BOOT_COMPLETED and QUICKBOOT_POWERON, starts
 * BootService for them, and logs whether the start worked. Any other intent is only logged.
 */
package com.brivatra.adhan_android.CustomClass;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class AutoStart extends BroadcastReceiver {
    public String TAG = "Athan";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive");
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) ||
                "android.intent.action.QUICKBOOT_POWERON".equals(intent.getAction())) {
            Log.d(TAG, "service");
            Intent i = new Intent(context, BootService.class);
            ComponentName service = null;
            // From Android O on, a service started from the background has to be started with
            // startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                service = context.startForegroundService(i);
            } else {
                service = context.startService(i);
            }

            // Both start calls return null when no matching service exists.
            if (null == service) {
                Log.e(TAG, "Could not start service ");
            } else {
                Log.e(TAG, "Successfully started service ");
            }
        } else {
            Log.e(TAG, "Received unexpected intent " + intent.toString());
        }
    }
}
