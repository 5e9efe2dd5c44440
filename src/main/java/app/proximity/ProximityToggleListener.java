/*
 * Copies the sound switch's checked state straight into proximitySoundOn on the shared
 * BarListActivity.settings, with no saving.
 */
package app.proximity;

import android.widget.CompoundButton;

import app.ui.AppPreferences;

import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.geopoint.ProximitySettingsActivity;
import com.syvarel.easybarrier.geopoint.ProximitySettingsActivity.Companion.ProximityDistanceMode;

public final class ProximityToggleListener implements CompoundButton.OnCheckedChangeListener {
    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        ProximityDistanceMode proximityDistanceMode = ProximitySettingsActivity.distanceMode;
        AppPreferences appPreferences2 = BarListActivity.settings;
        // When settings has not been loaded, the toggle is ignored and nothing is stored.
        if (appPreferences2 != null) {
            appPreferences2.proximitySoundOn = z;
        }
    }
}
