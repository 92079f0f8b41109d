package com.brivatra.adhan_android.CustomClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brivatra.adhan_android.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Phone.restore();
    }

    private Intent broadcast(String action) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void bootStartsTheServiceThatSetsTheNextAlarm() {
        Phone.storeAt(16.5);
        assertEquals(BootService.class.getName(), broadcast("android.intent.action.QUICKBOOT_POWERON").getComponent().getClassName());
        Intent service = broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(BootService.class.getName(), service.getComponent().getClassName());

        Robolectric.buildIntentService(BootService.class, service).create().handleIntent();
        assertTrue(Phone.alarm(4444).triggerAtTime > System.currentTimeMillis());
    }

    @Test
    public void anyOtherIntentStartsNothing() {
        new AutoStart().onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
