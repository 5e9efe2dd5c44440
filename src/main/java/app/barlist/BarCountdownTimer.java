/*
 * Runs one of five delayed steps of the bar list screen from a CountDownTimer whose length and
 * tick depend on action. Action 0 scrolls the list to its last card on every tick and at the end,
 * and 1 scrolls once at the end. Action 2 opens the add-remote-bar screen for an entered share
 * code. Action 3 sets the "stopped" switch style and may start the proximity service, and any
 * other value requests a location fix. Nothing happens until start() is called.
 */
package app.barlist;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.syvarel.easybarrier.addbar.AddRemoteBar;
import androidx.appcompat.app.AlertDialog;

import com.syvarel.easybarrier.barlist.BarListActivity;

import app.proximity.LocationUpdater;
import app.settings.AppLog;
import app.ui.AppPreferences;

public final class BarCountdownTimer extends CountDownTimer {
    public final int action;
    public final BarListActivity activity;

    // Duration and tick interval depend on the action.
    public BarCountdownTimer(BarListActivity barListActivity, int i) {
        // Total and tick in milliseconds: 1 gives 500/500, 2 gives 700/700, 3 gives 2000/2000, 4
        // gives 300/300, and 0 or any other value gives 2000 total with 300-millisecond ticks, so
        // action 0 scrolls several times before finishing.
        super(i == 1 ? 500 : i == 2 ? 700 : i == 3 ? 2000 : i == 4 ? 300 : 2000, i == 1 ? 500 : i == 2 ? 700 : i == 3 ? 2000 : i == 4 ? 300 : 300);
        this.action = i;
        this.activity = barListActivity;
    }

    @Override
    public final void onFinish() {
        BarListActivity activity = this.activity;
        switch (this.action) {
            case 0:

                activity.getLayoutManager().scrollToPosition(activity.getAdapter().bars.size() - 1);
                return;
            case 1:

                activity.getLayoutManager().scrollToPosition(activity.getAdapter().bars.size() - 1);
                return;
            case 2:
                String str = activity.getExtraText();

                // A code that is missing or shorter than four characters leaves the dialog open
                // and does nothing.
                if (str != null && str.length() >= 4) {
                    AlertDialog launcher = activity.getEnterCodeDialog();
                    if (launcher != null) {
                        launcher.dismiss();
                    }

                    Intent intent = new Intent(activity.getContext(), AddRemoteBar.class);
                    AppLog.log("start intent with " + activity.getExtraText());
                    intent.putExtra("shareCode", activity.getExtraText());
                    activity.startActivityForResult(intent, 3436);
                    return;
                }
                return;
            case 3:
                // Acts only when the switch state neither starts with "started" nor equals
                // "suspended"; in either of those cases the timer ends without change.
                if (!activity.getSwitchState().startsWith("started")) {

                    if (!activity.getSwitchState().equals("suspended")) {
                        activity.setSwitchStyle("stopped");
                        AppPreferences preferences = BarListActivity.settings;

                        if (preferences != null) {
                            boolean proximityServiceStarted = preferences.proximityServiceStarted;
                            // The service is started only when preferences exist and record it as
                            // started; missing preferences skip it silently.
                            if (proximityServiceStarted) {
                                AppLog.log("try start proximityservice");
                                AppLog.startService(activity.getContext());
                                return;
                            }
                            return;
                        }
                        return;
                    }
                }
                return;
            default:

                Context startContext = activity.getContext();
                BarListAdapter destination = activity.getAdapter();
                AppLog.log("getlocation initservice");
                // The LocationUpdater is a shared static created on first use and reused
                // afterwards; each run replaces its onLocation with a new BarListCallback for this
                // activity and adapter.
                if (BarListActivity.locationUpdater == null) {
                    BarListActivity.locationUpdater = new LocationUpdater(startContext, null, null);
                }
                LocationUpdater locationUpdater = BarListActivity.locationUpdater;
                if (locationUpdater == null) {
                    AppLog.log("getlocation null");
                } else {
                    AppLog.log("getlocation initialized");
                }
                if (locationUpdater != null) {
                    locationUpdater.onLocation = new BarListCallback(activity, 0, destination);
                }
                if (locationUpdater != null) {
                    locationUpdater.updateLocationRequest(true, true, false, false, 1);
                    return;
                }
                return;
        }
    }

    @Override
    public final void onTick(long j) {
        switch (this.action) {
            case 0:

                BarListActivity activity = this.activity;
                activity.getLayoutManager().scrollToPosition(activity.getAdapter().bars.size() - 1);
                return;
            default:
                return;
        }
    }
}
