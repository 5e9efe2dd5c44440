/*
 * Serves three chip groups on the proximity settings screen, choosing its behaviour from the id
 * given to the constructor: 0 sets the default action (open or cancel), 1 sets the power mode, and
 * any other id sets the service mode. Each branch first locks the checked chip against further
 * taps, then maps the checked chip's id to a value. That value is written into the shared
 * BarListActivity.settings object in memory only; nothing is saved here. Branches 1 and 2 finish
 * by calling the activity's updateSoundVisibility.
 */
package app.proximity;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import app.settings.AppLog;
import app.ui.AppPreferences;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.geopoint.ProximitySettingsActivity;
import com.syvarel.easybarrier.geopoint.ProximitySettingsActivity.Companion.ProximityDistanceMode;

public final class ProximitySettingsChipListener implements ChipGroup.OnCheckedChangeListener {
    /**
     * Fixed at construction; selects which group's mapping onCheckedChanged applies.
     */
    public final int $r8$classId;
    /**
     * Activity that supplies the chip lookup, the strings and showMessage.
     */
    public final ProximitySettingsActivity f$0;

    public ProximitySettingsChipListener(ProximitySettingsActivity proximitySettingsActivity, int i) {
        this.$r8$classId = i;
        this.f$0 = proximitySettingsActivity;
    }

    @Override
    public final void onCheckedChanged(ChipGroup chipGroup, int i) {
        ProximitySettingsActivity proximitySettingsActivity = this.f$0;
        // Only 0 and 1 are matched explicitly, so every other id, such as 2 or 7, takes the
        // service-mode branch.
        switch (this.$r8$classId) {
            case 0:
                ProximityDistanceMode proximityDistanceMode = ProximitySettingsActivity.distanceMode;
                Intrinsics.checkNotNullParameter(proximitySettingsActivity, "this$0");
                Intrinsics.checkNotNullParameter(chipGroup, "group");
                // Makes every chip except the checked one clickable. For example, with three chips
                // where the second is checked, the first and third can be tapped and the second
                // cannot, so tapping it again cannot clear the selection. If nothing is checked,
                // getCheckedChipId is View.NO_ID and every chip stays clickable.
                int childCount = chipGroup.getChildCount();
                for (int i2 = 0; i2 < childCount; i2++) {
                    View childAt = chipGroup.getChildAt(i2);
                    childAt.setClickable(childAt.getId() != chipGroup.getCheckedChipId());
                }
                // The checked id is resolved through the activity. A cleared group gives
                // View.NO_ID, which finds no view, so valueOf stays null and no preference
                // changes.
                Chip chip = (Chip) proximitySettingsActivity.findViewById(i);
                Integer valueOf = chip != null ? Integer.valueOf(chip.getId()) : null;
                if (valueOf != null && valueOf.intValue() == R.id.chipOpen) {
                    AppLog.log("set pref  proximityActionDefaultOpen to open");
                    AppPreferences appPreferences = BarListActivity.settings;
                    // Without loaded settings the choice is only logged and is lost.
                    if (appPreferences != null) {
                        appPreferences.proximityActionDefaultOpen = true;
                        return;
                    }
                    return;
                } else if (valueOf == null || valueOf.intValue() != R.id.chipCancel) {
                    return;
                } else {
                    AppLog.log("set pref  proximityActionDefaultOpen to cancel");
                    AppPreferences appPreferences2 = BarListActivity.settings;
                    if (appPreferences2 != null) {
                        appPreferences2.proximityActionDefaultOpen = false;
                        return;
                    }
                    return;
                }
            case 1:
                ProximityDistanceMode proximityDistanceMode2 = ProximitySettingsActivity.distanceMode;
                Intrinsics.checkNotNullParameter(proximitySettingsActivity, "this$0");
                Intrinsics.checkNotNullParameter(chipGroup, "group");
                int childCount2 = chipGroup.getChildCount();
                for (int i3 = 0; i3 < childCount2; i3++) {
                    View childAt2 = chipGroup.getChildAt(i3);
                    childAt2.setClickable(childAt2.getId() != chipGroup.getCheckedChipId());
                }
                Chip chip2 = (Chip) proximitySettingsActivity.findViewById(i);
                Integer valueOf2 = chip2 != null ? Integer.valueOf(chip2.getId()) : null;
                // The power mode is stored as the literal text "Charge" or "Alltime"; an unmatched
                // id leaves it unchanged.
                if (valueOf2 != null && valueOf2.intValue() == R.id.chipPowerCharge) {
                    AppLog.log("set PowerCharge mode");
                    AppPreferences appPreferences3 = BarListActivity.settings;
                    if (appPreferences3 != null) {
                        appPreferences3.proximityPowerMode = "Charge";
                    }
                    // The description message is shown even when settings is null and nothing was
                    // stored.
                    String string = proximitySettingsActivity.getString(R.string.proximitysettings_powermodechargedescr);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    proximitySettingsActivity.showMessage(string);
                } else if (valueOf2 != null && valueOf2.intValue() == R.id.chipPowerAlltime) {
                    AppLog.log("set PowerAlltime mode");
                    AppPreferences appPreferences4 = BarListActivity.settings;
                    if (appPreferences4 != null) {
                        appPreferences4.proximityPowerMode = "Alltime";
                    }
                    String string2 = proximitySettingsActivity.getString(R.string.proximitysettings_powermodealltimedescr);
                    Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                    proximitySettingsActivity.showMessage(string2);
                }
                // Runs after every power-mode change, including one where no chip matched.
                proximitySettingsActivity.updateSoundVisibility();
                return;
            // Service mode: chipModeNotification stores "Notify" and chipModeSilent stores
            // "Silent"; any other id changes nothing.
            default:
                ProximityDistanceMode proximityDistanceMode3 = ProximitySettingsActivity.distanceMode;
                Intrinsics.checkNotNullParameter(proximitySettingsActivity, "this$0");
                Intrinsics.checkNotNullParameter(chipGroup, "group");
                int childCount3 = chipGroup.getChildCount();
                for (int i4 = 0; i4 < childCount3; i4++) {
                    View childAt3 = chipGroup.getChildAt(i4);
                    childAt3.setClickable(childAt3.getId() != chipGroup.getCheckedChipId());
                }
                Chip chip3 = (Chip) proximitySettingsActivity.findViewById(i);
                Integer valueOf3 = chip3 != null ? Integer.valueOf(chip3.getId()) : null;
                if (valueOf3 != null && valueOf3.intValue() == R.id.chipModeNotification) {
                    AppLog.log("set notification mode");
                    AppPreferences appPreferences5 = BarListActivity.settings;
                    if (appPreferences5 != null) {
                        appPreferences5.proximityServiceMode = "Notify";
                    }
                } else if (valueOf3 != null && valueOf3.intValue() == R.id.chipModeSilent) {
                    AppLog.log("set silent mode");
                    AppPreferences appPreferences6 = BarListActivity.settings;
                    if (appPreferences6 != null) {
                        appPreferences6.proximityServiceMode = "Silent";
                    }
                }
                // Refreshes the sound controls after the service mode may have changed, as the
                // power branch does.
                proximitySettingsActivity.updateSoundVisibility();
                return;
        }
    }
}
