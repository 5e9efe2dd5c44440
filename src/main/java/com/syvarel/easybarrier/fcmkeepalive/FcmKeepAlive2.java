/*
 * Runs intents on the IntentService worker thread and acts only on the KEEPALIVE action: it plays
 * the default notification sound, then sets an exact wake-up alarm ten seconds ahead that sends a
 * broadcast to KeepAliveReceiver. A null intent, a missing action or any other action returns with
 * no sound and no alarm. The AlarmManager is looked up once, on the first keep-alive, and kept in
 * the lazy holder.
 */
package com.syvarel.easybarrier.fcmkeepalive;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import keepalive.KeepAliveReceiver;

import kotlin.Lazy;

import kotlin.LazyKt;

public final class FcmKeepAlive2 extends IntentService {
    // AlarmManager, fetched on first use
    public final Lazy<AlarmManager> alarmManagerHolder = LazyKt.lazy(() -> (AlarmManager) getSystemService(ALARM_SERVICE));

    public FcmKeepAlive2() {
        super("FcmKeepAlive2");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }
        if (action == null) {
            return;
        }
        if (action.equals("com.syvarel.easybarrier.utils.action.KEEPALIVE")) {
            intent.getStringExtra("com.syvarel.easybarrier.utils.extra.PARAM1");
            intent.getStringExtra("com.syvarel.easybarrier.utils.extra.PARAM2");
            try {
                // Any failure while playing is caught so the next alarm is still scheduled.
                Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                RingtoneManager.getRingtone(getApplicationContext(), defaultUri).play();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // schedule the next keep-alive broadcast in 10 seconds
            PendingIntent broadcast = PendingIntent.getBroadcast(this, 1213, new Intent(this, KeepAliveReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            long currentTimeMillis = System.currentTimeMillis() + 10000;
            // Request code 1213 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each run
            // replaces the pending alarm instead of adding another. RTC_WAKEUP wakes the device at
            // the wall-clock time, and the AllowWhileIdle variant may fire during Doze.
            this.alarmManagerHolder.getValue().setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, currentTimeMillis, broadcast);
            Log.d("easybarrierlog", "fcmkeepalive baz");
        }
    }
}
