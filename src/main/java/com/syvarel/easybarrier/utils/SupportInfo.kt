/*
 * Fills the support screen: the version and user id texts, a tap counter on the version, and three
 * buttons. The buttons share SupportClickListener with different kinds.
 */
package com.syvarel.easybarrier.utils

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.settings.AppLog
import app.ui.SupportClickListener
import com.syvarel.easybarrier.R
import com.syvarel.easybarrier.barlist.BarListActivity
import kotlin.jvm.internal.Ref
import ui.click.ClickListenerAdapter

/**
 * Support screen (drawer menu): the app version and user id, copy the id, write to support.
 * Every fifth tap on the version toggles the debug log (ClickListenerAdapter).
 */
class SupportInfo : AppCompatActivity() {

    /**
     * Holds this activity; it is set in onCreate before any listener is created.
     */
    lateinit var context: Context
    /**
     * Shown as is in the version line; it is a literal, not read from the package.
     */
    val version = "141"
    lateinit var supportEmail: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support_info)
        AppLog.init(this)
        context = this
        supportEmail = getString(R.string.contact_email)

        val versionText = findViewById<TextView>(R.id.supportVersion)
        versionText.text = getString(R.string.support_version, version)
        // A fresh Ref.IntRef is passed to the listener, so the tap count starts at zero each time
        // the screen is created.
        versionText.setOnClickListener(ClickListenerAdapter(Ref.IntRef(), 8, this))
        // Without a current user id, the text shows "empty".
        findViewById<TextView>(R.id.supportUid).text = getString(R.string.support_uid, BarListActivity.currentUserId ?: "empty")

        findViewById<Button>(R.id.btnSupportCopyUid).setOnClickListener(SupportClickListener(this, 0))
        findViewById<Button>(R.id.btnSupportClose).setOnClickListener(SupportClickListener(this, 1))
        findViewById<Button>(R.id.btnSupportEmail).setOnClickListener(SupportClickListener(this, 2))
    }
}
