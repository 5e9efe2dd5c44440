/*
 * Loads the settings screen from R.xml.preferences; the platform preference framework stores the
 * values.
 */
package com.syvarel.easybarrier.utils

import android.os.Bundle
import android.preference.PreferenceActivity
import com.syvarel.easybarrier.R

/**
 * Settings (drawer menu), kept in the default shared preferences: colour theme, close after opening,
 * sound of a local call, SIM slot, calls in roaming, the open button.
 */
class PreferencesActivity : PreferenceActivity() {

    /**
     * PreferenceActivity and addPreferencesFromResource are deprecated, hence the suppression.
     */
    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.preferences)
    }
}
