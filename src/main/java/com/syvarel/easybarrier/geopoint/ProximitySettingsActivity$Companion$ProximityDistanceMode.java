/*
 * Walk and car distance modes, with their constants cached as Kotlin EnumEntries; the activity
 * below switches on its own nested ProximityDistanceMode instead.
 */
package com.syvarel.easybarrier.geopoint;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum ProximitySettingsActivity$Companion$ProximityDistanceMode {
    WALK,
    CAR;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
