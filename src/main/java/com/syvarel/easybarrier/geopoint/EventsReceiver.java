/*
 * Restarts the proximity feature after the device boots, but only when the stored flag says it was
 * started before; all other broadcasts are ignored.
 */
package com.syvarel.easybarrier.geopoint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.settings.AppLog;

import android.preference.PreferenceManager;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class EventsReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // The three boot actions are matched case-sensitively and a null action matches none; the
        // flag comes from the app's default shared preferences, and a missing key counts as false.
        if ((StringsKt.equals(intent.getAction(), "android.intent.action.BOOT_COMPLETED", false) || StringsKt.equals(intent.getAction(), "android.intent.action.QUICKBOOT_POWERON", false) || StringsKt.equals(intent.getAction(), "com.htc.intent.action.QUICKBOOT_POWERON", false)) && context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), 0).getBoolean("prefproximityservicestarted", false)) {
            // touches ProximityService so that the class is loaded
            int flagNone = ProximityService.FLAG_NONE;
            AppLog.startService(context);
        }
    }
}
