/*
 * Task listener for removing a location-correction update listener. Completion and failure only
 * write a log event tagged with the shared counter value, and nothing is logged when the owner has
 * no logger. Play Services calls onComplete for failed tasks too, so a failure writes both lines.
 */
package app.proximity;

import app.ui.AppPreferences;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import kotlin.jvm.internal.Ref;

public final class LocationCorrectionListener implements OnCompleteListener, OnFailureListener {
    public final LocationUpdater owner;
    public final Ref.IntRef listenerSign;

    public LocationCorrectionListener(LocationUpdater owner, Ref.IntRef listenerSign) {
        this.owner = owner;
        this.listenerSign = listenerSign;
    }

    @Override
    public final void onComplete(Task it) {
        AppPreferences appLog3 = owner.logger;
        if (appLog3 != null) {
            appLog3.logAppEvent("!!!delete listener correciton complete " + listenerSign.element);
        }
    }

    @Override
    public final void onFailure(Exception it) {
        AppPreferences appLog2 = owner.logger;
        if (appLog2 != null) {
            appLog2.logAppEvent("!!!delete listener correction failure " + listenerSign.element);
        }
    }
}
