/*
 * Handles a long press on the proximity settings screen. In CAR mode it sets the static
 * sameDistances flag, copies the general proximityDistance into proximityDistanceCar in the shared
 * BarListActivity.settings, and then asks the activity to redraw through updateProximityMode. In
 * any other mode it only logs.
 */
package app.proximity;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import app.settings.AppLog;
import app.ui.AppPreferences;

import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.geopoint.ProximitySettingsActivity;
import com.syvarel.easybarrier.geopoint.ProximitySettingsActivity.Companion.ProximityDistanceMode;

import kotlin.jvm.internal.Ref;

public final class ProximityLongClickListener implements View.OnLongClickListener {
    /**
     * Mutable distance holder that is handed unchanged to updateProximityMode.
     */
    public final Ref.IntRef f$0;
    public final ProximitySettingsActivity f$1;

    public ProximityLongClickListener(Ref.IntRef currentDistance, ProximitySettingsActivity proximitySettingsActivity) {
        this.f$0 = currentDistance;
        this.f$1 = proximitySettingsActivity;
    }

    @Override
    public final boolean onLongClick(View view) {
        ProximityDistanceMode proximityDistanceMode = ProximitySettingsActivity.distanceMode;
        Ref.IntRef currentDistance = this.f$0;
        // Fails fast if the listener was built with a null holder or activity.
        Intrinsics.checkNotNullParameter(currentDistance, "$currentDistance");
        ProximitySettingsActivity proximitySettingsActivity = this.f$1;
        Intrinsics.checkNotNullParameter(proximitySettingsActivity, "this$0");
        AppLog.log("longclick");
        // Reads the static mode at press time, so the same listener behaves differently after the
        // mode changes.
        if (ProximitySettingsActivity.distanceMode == ProximityDistanceMode.CAR) {
            ProximitySettingsActivity.sameDistances = true;
            AppPreferences appPreferences = BarListActivity.settings;
            // With no settings loaded, the copy is skipped, but sameDistances is still set and the
            // display is still refreshed.
            if (appPreferences != null) {
                appPreferences.proximityDistanceCar = appPreferences.proximityDistance;
            }
            ProximitySettingsActivity.updateProximityMode(currentDistance, proximitySettingsActivity, ProximitySettingsActivity.distanceMode);
        }
        // Returning true consumes the long press, so no ordinary click is delivered after it.
        return true;
    }
}
