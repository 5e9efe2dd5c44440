/*
 * Applies seek bar moves to the proximity distance settings in one of two modes, chosen by the
 * enum ordinal. The distance mode writes proximityDistance and, while sameDistances is true,
 * copies it to the car distance. The car mode writes proximityDistanceCar and clears sameDistances
 * once the two differ by more than 3, also switching off the distancehintauto usage flag. Both
 * modes then show their stored value in the distanceValue label.
 */
package app.proximity;

import android.widget.SeekBar;

import com.syvarel.easybarrier.barlist.BarListActivity;
import com.syvarel.easybarrier.geopoint.ProximitySettingsActivity;
import com.syvarel.easybarrier.databinding.ActivityProximitySettingsBinding;

/** Modes: 0=distance, 1=distanceCar */
public final class SeekBarDistanceListener implements SeekBar.OnSeekBarChangeListener {
    public final ProximitySettingsActivity activity;
    /**
     * Only ordinals 0 and 1 are handled; any other ordinal returns from onProgressChanged without
     * changing anything.
     */
    public final ProximitySettingsActivity.Companion.ProximityDistanceMode distanceMode;

    public SeekBarDistanceListener(ProximitySettingsActivity.Companion.ProximityDistanceMode distanceMode,
                                   ProximitySettingsActivity activity) {
        this.distanceMode = distanceMode;
        this.activity = activity;
    }

    /**
     * Maps progress 0..100 onto minDistance..maxDistance, stores it in the preferences and shows
     * the stored value. When BarListActivity.settings is null nothing is stored and the label shows "null".
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(seekBar, "seekBar");
        app.settings.AppLog.log("progress changed " + progress);
        Integer value;
        switch (this.distanceMode.ordinal()) {
            case 0:
                app.ui.AppPreferences prefs = BarListActivity.settings;
                if (prefs != null) {
                    int min = ProximitySettingsActivity.minDistance;
                    // Example: with min 10 and max 110 the range is 100, so progress 37 gives 10 +
                    // round(37 * 100 / 100) = 47.
                    int range = ProximitySettingsActivity.maxDistance - min;
                    float fraction = (float) progress;
                    fraction = fraction * range;
                    fraction = fraction / 100.0f;
                    if (Float.isNaN(fraction)) {
                        throw new IllegalArgumentException("Cannot round NaN value.");
                    }
                    // Math.round rounds halves up, so a fraction of 12.5 adds 13.
                    int offset = min + Math.round(fraction);
                    prefs.proximityDistance = offset;
                }
                // The copy reads proximityDistance after the write above, so both fields end up
                // equal while the distances are tied.
                if (ProximitySettingsActivity.sameDistances) {
                    app.ui.AppPreferences prefs2 = BarListActivity.settings;
                    if (prefs2 != null) {
                        prefs2.proximityDistanceCar = prefs2.proximityDistance;
                    }
                }
                // A missing binding throws only after the preference has already been written.
                ActivityProximitySettingsBinding bind = this.activity.binding;
                if (bind != null) {
                    ActivityProximitySettingsBinding binding = bind;
                    app.ui.AppPreferences prefs3 = BarListActivity.settings;
                    value = (prefs3 != null) ? prefs3.proximityDistance : null;
                    binding.distanceValue.setText(String.valueOf(value));
                    return;
                }
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("bind");
                throw null;
            case 1:
                app.ui.AppPreferences prefs4 = BarListActivity.settings;
                if (prefs4 != null) {
                    int min2 = ProximitySettingsActivity.minDistance;
                    int range2 = ProximitySettingsActivity.maxDistance - min2;
                    float fraction = (float) progress;
                    fraction = fraction * range2;
                    fraction = fraction / 100.0f;
                    if (Float.isNaN(fraction)) {
                        throw new IllegalArgumentException("Cannot round NaN value.");
                    }
                    // Same mapping as the distance mode, but written to the car field.
                    int offset = min2 + Math.round(fraction);
                    prefs4.proximityDistanceCar = offset;
                }
                app.ui.AppPreferences prefs5 = BarListActivity.settings;
                // Missing settings count as 0 for both values, giving a spread of 0. Example: car
                // 60 and distance 55 give 5 > 3, clearing sameDistances; 57 against 55 gives 2 and
                // leaves it as it was.
                float spread = Math.abs((float) (((prefs5 != null) ? prefs5.proximityDistanceCar : 0)
                                - (prefs5 != null ? prefs5.proximityDistance : 0)));
                // This only ever clears sameDistances; nothing in this listener sets it back to
                // true.
                if (spread > 3.0f) {
                    ProximitySettingsActivity.sameDistances = false;
                    app.ui.AppPreferences prefs6 = BarListActivity.settings;
                    // The hint flag is disabled only if it is still enabled.
                    if (prefs6 != null && prefs6.isUsageEnabled("distancehintauto")) {
                        app.ui.AppPreferences prefs7 = BarListActivity.settings;
                        if (prefs7 != null) {
                            prefs7.disableUsage("distancehintauto");
                        }
                    }
                }
                ActivityProximitySettingsBinding bind2 = this.activity.binding;
                if (bind2 != null) {
                    ActivityProximitySettingsBinding binding = bind2;
                    app.ui.AppPreferences prefs8 = BarListActivity.settings;
                    value = (prefs8 != null) ? prefs8.proximityDistanceCar : null;
                    binding.distanceValue.setText(String.valueOf(value));
                    return;
                }
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("bind");
                throw null;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(seekBar, "seekBar");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(seekBar, "seekBar");
    }
}
