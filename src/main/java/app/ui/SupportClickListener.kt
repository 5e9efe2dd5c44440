/*
 * Handles support screen clicks by action: 0 copies the current user id, 1 closes with RESULT_OK,
 * and any other value opens an email chooser to support.supportEmail carrying version, user id and
 * order id, plus the app log when releaseDebug is on.
 */
package app.ui

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import com.syvarel.easybarrier.R
import com.syvarel.easybarrier.barlist.BarListActivity
import com.syvarel.easybarrier.utils.SupportInfo
import app.barlist.DefaultUnit
import app.settings.AppLog

class SupportClickListener(val support: SupportInfo, val action: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> { // clipboard
                // Nothing is copied when no user id is known.
                BarListActivity.currentUserId?.let { uid ->
                    val clipboard = support.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("barrierData", uid)
                    clipboard.setPrimaryClip(clip)
                }
            }
            1 -> { // close with RESULT_OK
                support.setResult(Activity.RESULT_OK, Intent())
                support.finish()
            }
            else -> { // email
                val intent = Intent(Intent.ACTION_SENDTO).apply {
                    val subject = support.getString(R.string.support_email_subj)
                    // The body starts with blank lines, then the details; a null user or order id
                    // is written as the word empty.
                    var body = """


ver=${support.version}
uid=${BarListActivity.currentUserId ?: "empty"}
orderId=${BarListActivity.orderId ?: "empty"}
"""
                    // the general log
                    val logText = AppLog.logEntries.joinToString("\n")
                    if (BarListActivity.settings?.releaseDebug == true) {
                        // append the log to the message
                        body += "\n\n=========\n$logText"
                    }
                    // The log is sent to updateUser under the key log whether or not releaseDebug
                    // is set.
                    DefaultUnit.VALUE.updateUser(hashMapOf("log" to logText))

                    // The mailto scheme with ACTION_SENDTO limits the chooser to apps that handle
                    // email.
                    data = Uri.parse("mailto:${support.supportEmail}")
                    putExtra(Intent.EXTRA_SUBJECT, subject)
                    putExtra(Intent.EXTRA_TEXT, body)
                }
                support.startActivity(Intent.createChooser(intent, support.getString(R.string.support_email_subj)))
            }
        }
    }
}
