package com.syvarel.easybarrier.geopoint;

import checks.Checks;

import enums.EnumEntries;

/**
 * Distance modes. Each one sets different bounds in updateProximityMode.
 */
public enum ProximitySettingsActivity$Companion$ProximityDistanceMode {
    WALK,
    CAR;

    private static final EnumEntries $ENTRIES = Checks.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
