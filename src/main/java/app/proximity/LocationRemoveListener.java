/*
 * Listens to the task that removes the regular location updates. Whether it completes or fails, it
 * asks the owning LocationUpdater to request updates again with the saved priority and timeout.
 * Each path first logs an event carrying the current callback's hash code, or 0 when there is no
 * callback.
 */
package app.proximity;

import app.settings.AppLog;
import app.ui.AppPreferences;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

public final class LocationRemoveListener implements OnCompleteListener, OnFailureListener {
    public final LocationUpdater owner;
    public final int code;
    public final long timeout;

    /**
     * The priority argument is stored as code and passed back unchanged to requestLocationUpdates.
     */
    public LocationRemoveListener(LocationUpdater owner, int priority, long timeout) {
        this.owner = owner;
        code = priority;
        this.timeout = timeout;
    }

    @Override
    public final void onComplete(Task it) {
        AppPreferences appLog3 = owner.logger;
        if (appLog3 != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("delete listener regular complete ");
            LocationForwarder callback = owner.callback;
            sb.append(callback != null ? callback.hashCode() : 0);
            appLog3.logAppEvent(sb.toString());
        }
        AppLog.log("getlocation complete remove");
        LocationUpdater fLPsequel = owner;
        int i = code;
        long delay = timeout;
        // Requesting again after completion as well as failure means updates resume even when the
        // removal did not succeed.
        fLPsequel.requestLocationUpdates(i, delay);
    }

    @Override
    public final void onFailure(Exception it) {
        AppPreferences appLog2 = owner.logger;
        if (appLog2 != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("!!!delete listener regular failure ");
            LocationForwarder callback = owner.callback;
            sb.append(callback != null ? callback.hashCode() : 0);
            appLog2.logAppEvent(sb.toString());
        }
        AppLog.log("getlocation complete failure");
        LocationUpdater fLPsequel = owner;
        int i = code;
        long delay = timeout;
        fLPsequel.requestLocationUpdates(i, delay);
    }
}
