/*
 * Builds a lookup table indexed by ProximityDistanceMode ordinal that turns WALK into 1 and CAR
 * into 2; every other mode keeps 0.
 */
package app.proximity;

import com.syvarel.easybarrier.geopoint.ProximitySettingsActivity.Companion.ProximityDistanceMode;

public abstract class ProximityDistanceModeSwitchMap {
    public static final int[] $SwitchMap$com$syvarel$easybarrier$geopoint$ProximitySettingsActivity$Companion$ProximityDistanceMode;

    static {
        // Sized from values() so any mode without an assignment below reads as 0 rather than going
        // out of range.
        int[] iArr = new int[ProximityDistanceMode.values().length];
        try {
            iArr[ProximityDistanceMode.WALK.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[ProximityDistanceMode.CAR.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        $SwitchMap$com$syvarel$easybarrier$geopoint$ProximitySettingsActivity$Companion$ProximityDistanceMode = iArr;
    }
}
