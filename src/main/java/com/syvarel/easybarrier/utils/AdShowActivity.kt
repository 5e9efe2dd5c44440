/*
 * A screen with no layout of its own that only starts ProximityCountdownTimer, which closes it.
 */
package com.syvarel.easybarrier.utils

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.proximity.ProximityCountdownTimer

/**
 * Shown when the main screen stops with an ad pending; it closes itself after 1 s
 * (ProximityCountdownTimer for this screen).
 */
class AdShowActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ProximityCountdownTimer(this).start()
    }
}
