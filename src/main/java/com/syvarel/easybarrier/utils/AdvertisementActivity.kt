/*
 * Shows the advertisement layout and wires its one button to a ClickListener carrying a
 * PassCallback that holds this activity.
 */
package com.syvarel.easybarrier.utils

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import app.settings.AppLog
import app.ui.ClickListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.syvarel.easybarrier.R
import telephone.PassCallback

/**
 * Advertisement screen (drawer menu): its button opens the advertised app's store page.
 */
class AdvertisementActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advertisement)
        AppLog.init(this)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        findViewById<Button>(R.id.btnAdvertisementOpen).setOnClickListener(ClickListener(PassCallback(this, 1), 0))
    }
}
