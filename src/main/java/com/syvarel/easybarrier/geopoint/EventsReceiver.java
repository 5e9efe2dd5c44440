package com.syvarel.easybarrier.geopoint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.settings.AppLog;

import prefs.PrefsNameProvider;

import checks.Checks;

import text.StringsUtil;

/**
 * Restarts proximity monitoring after a device boot, but only if it was running before.
 */
public final class EventsReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Checks.checkNotNullParameter(context, "context");
        Checks.checkNotNullParameter(intent, "intent");
        // Three boot actions are accepted. The stored flag "prefproximityservicestarted" (default
        // false) must also be set, so a fresh install never starts the service at boot.
        if ((StringsUtil.startsWith(intent.getAction(), "android.intent.action.BOOT_COMPLETED", false) || StringsUtil.startsWith(intent.getAction(), "android.intent.action.QUICKBOOT_POWERON", false) || StringsUtil.startsWith(intent.getAction(), "com.htc.intent.action.QUICKBOOT_POWERON", false)) && context.getSharedPreferences(PrefsNameProvider.getPrefsName(context), 0).getBoolean("prefproximityservicestarted", false)) {
            // touches ProximityService so that the class is loaded
            int flagNone = ProximityService.FLAG_NONE;
            AppLog.startService(context);
        }
    }
}
