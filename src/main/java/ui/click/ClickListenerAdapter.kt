/*
 * Serves many buttons with one listener class: kind picks the branch, and target and payload are
 * cast to whatever that branch expects, so a mismatched pair throws ClassCastException when the
 * button is clicked. Several branches take Ref holders, so state such as a started flag or a click
 * count lives with the caller and persists across clicks. Settings come from the static
 * BarListActivity.settings, and the branches that use it check it for null first.
 */
package ui.click

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.barlist.BarTimer
import app.settings.AppLog
import app.ui.PassHistoryAdapter
import app.ui.PassHistoryViewHolder
import com.syvarel.easybarrier.R
import com.syvarel.easybarrier.addbar.AddBar
import com.syvarel.easybarrier.barlist.BarListActivity
import com.syvarel.easybarrier.geopoint.ProximitySettingsActivity
import com.syvarel.easybarrier.geopoint.ProximitySettingsActivity.Companion.ProximityDistanceMode
import com.syvarel.easybarrier.utils.InfoActivity
import com.syvarel.easybarrier.utils.PassHistoryActivity
import com.syvarel.easybarrier.utils.SupportInfo
import kotlin.jvm.internal.Ref

class ClickListenerAdapter(val target: Any?, val kind: Int, val payload: Any?) : View.OnClickListener {

    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View) {
        // Kind 0 and any kind other than 1 to 7 fall to the else branch, which expects an IntRef
        // counter and a SupportInfo.
        when (kind) {
            1 -> {
                val addBar = target as AddBar
                val action = payload as Function0<*>
                AppLog.log("try hide keyboard")
                val name = addBar.bind.nameInput.text.toString()
                val code = addBar.bind.phoneEdit.text.toString()
                // Save only once, even if the button is pressed repeatedly
                if (addBar.saveBar(name, code) && !addBar.saved) {
                    // saveBar is evaluated before saved is checked, so it runs on each press; the
                    // flag only keeps action from running more than once.
                    addBar.saved = true
                    action()
                }
            }
            2 -> {
                val flag = target as Ref.BooleanRef
                val activity = payload as BarListActivity
                // A timer object is built on each click, but only the first click, while the flag
                // is still false, starts one.
                val timer = BarTimer(activity, flag)
                if (!flag.element) timer.start()
                flag.element = true
            }
            3 -> {
                val callback = target as Function2<String, String, *>?
                val netType = payload as String
                // The clicked view must sit directly in a LinearLayout that holds the netName
                // TextView. If the callback is null, the click does nothing.
                val linear = view.parent as LinearLayout
                val networkName = linear.findViewById<TextView>(R.id.netName).text.toString()
                callback?.invoke(netType, networkName)
            }
            4 -> {
                val activity = target as ProximitySettingsActivity
                val autoModeHint = payload as Ref.ObjectRef<String>
                // The hint is read from the ObjectRef at click time, so the latest string the
                // caller stored is shown.
                activity.showMessage(autoModeHint.element)
            }
            5 -> {
                val activity = target as ProximitySettingsActivity
                val counter = payload as Ref.IntRef
                AppLog.log("click")
                // Toggle between walking and driving distance
                when (ProximitySettingsActivity.distanceMode) {
                    ProximityDistanceMode.WALK -> {
                        ProximitySettingsActivity.distanceMode = ProximityDistanceMode.CAR
                        val prefs = BarListActivity.settings
                        // Only the switch to CAR can show the hint, formatted with "30", and only
                        // when settings exist and distancehintauto is enabled. Any other mode is
                        // left unchanged.
                        if (prefs != null && prefs.isUsageEnabled("distancehintauto")) {
                            val hint = activity.getString(R.string.proximitysettings_distancehintauto, "30")
                            activity.showMessage(hint)
                        }
                    }
                    ProximityDistanceMode.CAR -> ProximitySettingsActivity.distanceMode = ProximityDistanceMode.WALK
                    else -> {}
                }
                ProximitySettingsActivity.updateProximityMode(counter, activity, ProximitySettingsActivity.distanceMode)
            }
            6 -> {
                val activity = target as InfoActivity
                val buttonFlag = payload as Ref.BooleanRef
                // The user is held back only while the box is unchecked and the flag is set. In
                // that case the view scrolls to the bottom and a toast asks for approval;
                // otherwise the activity returns RESULT_OK and finishes.
                if (!activity.binding.disclaimerCheck.isChecked && buttonFlag.element) {
                    activity.binding.scrollLayout.fullScroll(View.FOCUS_DOWN)
                    Toast.makeText(activity.baseContext, activity.getString(R.string.disclaimer_approve_alert), Toast.LENGTH_SHORT).show()
                } else {
                    val result = Intent()
                    activity.setResult(Activity.RESULT_OK, result)
                    activity.finish()
                }
            }
            7 -> {
                // A row tap closes the pass-history screen that shows the row.
                val historyActivity = (target as PassHistoryViewHolder).itemView.context as PassHistoryActivity
                val adapter = payload as PassHistoryAdapter
                historyActivity.finish()
            }
            else -> {
                val counter = target as Ref.IntRef
                val info = payload as SupportInfo
                // Every fifth click toggles debug mode
                if (++counter.element % 5 == 0) {
                    // The prefix increment counts this click first, so clicks 5, 10 and 15 reach
                    // the toggle. Without settings the count still grows but nothing changes.
                    val prefs = BarListActivity.settings
                    if (prefs != null) {
                        if (prefs.releaseDebug) {
                            AppLog.log("Debug mode OFF")
                            Toast.makeText(info.context, "Debug mode OFF", Toast.LENGTH_LONG).show()
                            BarListActivity.settings?.releaseDebug = false
                            BarListActivity.settings?.savePrefs()
                        } else {
                            AppLog.log("Debug mode ON")
                            Toast.makeText(info.context, "Debug mode ON", Toast.LENGTH_LONG).show()
                            BarListActivity.settings?.releaseDebug = true
                            BarListActivity.settings?.savePrefs()
                        }
                    }
                }
            }
        }
    }
}
