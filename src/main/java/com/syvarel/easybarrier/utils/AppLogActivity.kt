/*
 * Shows the stored app log with clear, refresh and copy buttons. Each button gets a
 * LogClickListener on this activity with its own kind. The refresh action also runs once on
 * creation, so the log is filled without a tap.
 */
package com.syvarel.easybarrier.utils

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import app.settings.AppLog
import app.ui.LogClickListener
import com.syvarel.easybarrier.R
import com.syvarel.easybarrier.databinding.ActivityAppLogBinding

/**
 * Debug log screen (drawer menu item "App debug log"): the stored log with clear, refresh and copy.
 */
class AppLogActivity : AppCompatActivity() {

    lateinit var bind: ActivityAppLogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bind = ActivityAppLogBinding.inflate(layoutInflater)
        setContentView(bind.root)
        AppLog.init(this)

        // One listener class serves all three buttons; only the kind number differs.
        findViewById<Button>(R.id.btnLogClear).setOnClickListener(LogClickListener(this, 0))
        findViewById<Button>(R.id.btnLogRefresh).setOnClickListener(LogClickListener(this, 1))
        findViewById<Button>(R.id.btnLogCopy).setOnClickListener(LogClickListener(this, 2))
        LogClickListener(this, 1).onClick(null)
    }
}
