/*
 * Checks the two keep-alive services. FcmKeepAlive ends itself right after its first start.
 * FcmKeepAlive2 reacts only to the KEEPALIVE action: it sets a wake-up alarm ten seconds ahead,
 * and that alarm starts it again with the same action. Each start therefore schedules the next
 * one.
 */
package com.syvarel.easybarrier.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import com.syvarel.easybarrier.AppHost;
import com.syvarel.easybarrier.fcmkeepalive.FcmKeepAlive;
import com.syvarel.easybarrier.fcmkeepalive.FcmKeepAlive2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Job 5: the keep-alive services, as their code has them. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {
    private static final String KEEPALIVE = "com.syvarel.easybarrier.utils.action.KEEPALIVE";

    @Test
    public void fcmKeepAliveStopsAsSoonAsItStarts() {
        FcmKeepAlive service = Robolectric.buildService(FcmKeepAlive.class, new Intent()).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void fcmKeepAlive2SetsAnAlarmThatStartsItAgainIn10Seconds() {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        FcmKeepAlive2 service = Robolectric.buildService(FcmKeepAlive2.class).create().get();
        service.onHandleIntent(new Intent("another.action"));
        // Any other action schedules nothing.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());

        long before = System.currentTimeMillis();
        service.onHandleIntent(new Intent(KEEPALIVE));
        long after = System.currentTimeMillis();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The trigger time is bounded by clock reads taken before and after the call. With before
        // = 1000 and after = 1003, it has to fall in 11000 to 11003.
        assertTrue(alarm.triggerAtTime >= before + 10_000 && alarm.triggerAtTime <= after + 10_000);

        // Firing the alarm sends its pending intent, which shows up as a service started by the
        // application.
        shadowOf(alarms).fireAlarm(alarm);
        AppHost.idle(100);
        Intent again = shadowOf(app).getNextStartedService();
        assertEquals(FcmKeepAlive2.class.getName(), again.getComponent().getClassName());
        assertEquals(KEEPALIVE, again.getAction());
    }
}
