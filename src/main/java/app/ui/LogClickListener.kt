/*
 * Handles clicks on the app log screen, chosen by action: 0 clears the saved log when releaseDebug
 * is set and then redisplays it, 1 only redisplays it, and any other value copies the log text to
 * the clipboard. Both display branches scroll to the bottom after setting the text.
 */
package app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import com.syvarel.easybarrier.barlist.BarListActivity
import com.syvarel.easybarrier.utils.AppLogActivity

class LogClickListener(val activity: AppLogActivity, val action: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> { // clear the stored log, then show it
                // Clearing happens only when settings exists and releaseDebug is true; otherwise
                // this branch just refreshes the view.
                BarListActivity.settings?.apply {
                    if (releaseDebug) {
                        appLog = null
                        // Stores an empty JSON object under appLogKey, and commit writes it
                        // synchronously before the view is refreshed.
                        prefs.edit().putString(appLogKey, "{}").commit()
                    }
                }
                (activity.bind.tvContent as TextView).text = BarListActivity.settings?.getAppLogText()
                (activity.bind.scrollViewText as ScrollView).fullScroll(View.FOCUS_DOWN)
            }
            1 -> { // show the current log
                (activity.bind.tvContent as TextView).text = BarListActivity.settings?.getAppLogText()
                (activity.bind.scrollViewText as ScrollView).fullScroll(View.FOCUS_DOWN)
            }
            else -> { // clipboard
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("logData", BarListActivity.settings?.getAppLogText())
                clipboard.setPrimaryClip(clip)
            }
        }
    }
}
