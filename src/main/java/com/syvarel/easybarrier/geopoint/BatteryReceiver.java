/*
 * Turns each battery broadcast into one onChargeStatus call on the service it was built with,
 * splitting the plug source into three exclusive flags for USB, AC and wireless.
 */
package com.syvarel.easybarrier.geopoint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Passes each ACTION_BATTERY_CHANGED to ProximityService.onChargeStatus: plugged by USB, AC or
 * wireless, battery present, and the charging status (-1 when missing).
 */
public final class BatteryReceiver extends BroadcastReceiver {
    public final ProximityService service;

    public BatteryReceiver(ProximityService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An absent extra reads as -1, and a device on battery reports 0. Both match none of the
        // three constants, so all three flags are false.
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // A missing "present" extra reads as false; a missing status is passed on as -1.
        boolean present = intent.getBooleanExtra("present", false);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        service.onChargeStatus(plugged == BatteryManager.BATTERY_PLUGGED_USB,
                plugged == BatteryManager.BATTERY_PLUGGED_AC,
                plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS, present, status);
    }
}
