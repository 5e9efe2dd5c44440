package app.proximity;

import android.view.View;

import app.check.Checks;
import app.settings.AppLog;
import app.ui.AppPreferences;
import app.util.ClickCounter;

import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.geopoint.ProximitySettingsActivity;
import com.syvarel.easybarrier.geopoint.ProximitySettingsActivity.Companion.ProximityDistanceMode;

/**
 * Long press that, in CAR mode only, sets the car distance to the walk distance and refreshes the
 * mode display.
 */
public final class ProximityLongClickListener implements View.OnLongClickListener {
    public final ClickCounter f$0;
    public final ProximitySettingsActivity f$1;

    public ProximityLongClickListener(ClickCounter clickCounter, ProximitySettingsActivity proximitySettingsActivity) {
        this.f$0 = clickCounter;
        this.f$1 = proximitySettingsActivity;
    }

    @Override
    public final boolean onLongClick(View view) {
        ProximityDistanceMode proximityDistanceMode = ProximitySettingsActivity.distanceMode;
        ClickCounter clickCounter = this.f$0;
        Checks.requireNotNullParam(clickCounter, "$currentDistance");
        ProximitySettingsActivity proximitySettingsActivity = this.f$1;
        Checks.requireNotNullParam(proximitySettingsActivity, "this$0");
        float f = BarListActivity.densityScale;
        AppLog.log("longclick");
        // In WALK mode nothing changes, but the long click is still consumed.
        if (ProximitySettingsActivity.distanceMode == ProximityDistanceMode.CAR) {
            ProximitySettingsActivity.sameDistances = true;
            AppPreferences appPreferences = BarListActivity.preferences;
            if (appPreferences != null) {
                appPreferences.carDistance = appPreferences.walkDistance;
            }
            ProximitySettingsActivity.updateProximityMode(clickCounter, proximitySettingsActivity, ProximitySettingsActivity.distanceMode);
        }
        // Returning true consumes the event, so no regular click fires for this press.
        return true;
    }
}
