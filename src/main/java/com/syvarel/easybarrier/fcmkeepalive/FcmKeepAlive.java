/*
 * A service that keeps no work: binding returns a new plain Binder, and each start request stops
 * the service again and only logs that keep-alive is off.
 */
package com.syvarel.easybarrier.fcmkeepalive;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class FcmKeepAlive extends Service {
    @Override
    public final IBinder onBind(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        return new Binder();
    }

    @Override // android.app.Service
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Called before returning, so the service is told to stop on every start; a null intent
        // throws at the check above before reaching this.
        stopSelf();
        Log.d("easybarrierlog", "start fcm keepalive, doKeepAlive = false");
        return super.onStartCommand(intent, flags, startId);
    }
}
