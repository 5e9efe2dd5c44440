/*
 * Packs several unrelated callbacks behind one function type, chosen by index, with value holding
 * whatever context the branch needs. Index 0 reacts to live database events for passes: it takes
 * the last updated Pass, stores a final status on its bar, and forwards the status to a
 * PhoneCallHelper. Index 1 logs a select_content analytics event and opens a store listing. The
 * remaining indexes are small string helpers. Branches 0 and 1 return Unit.
 */
package telephone

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.syvarel.easybarrier.parse.DataEvent
import com.syvarel.easybarrier.parse.DbQueryCode
import com.syvarel.easybarrier.telephoneparse.Pass
import com.syvarel.easybarrier.utils.AdvertisementActivity
import app.ui.FBTimestampFactory
import app.call.PhoneCallHelper
import app.barlist.DefaultUnit
import app.livesync.DbEvent
import app.livesync.DbEventRecord
import app.settings.AppLog

class PassCallback(val value: Any?, val index: Int) : (Any?) -> Any? {
    override fun invoke(dbEvent: Any?): Any? {
        when (index) {
            0 -> {
                val event = dbEvent as DbEvent
                AppLog.log("pass get dbevent $event")
                @Suppress("UNCHECKED_CAST")
                val records: List<DbEventRecord> = (event.data as List<DbEventRecord>).filter { it.dataEvent == DataEvent.update }
                val parts: List<Pass> = records.map { it.dbDataObject as Pass }
                // When one event carries several updates, only the last one is used.
                val pass = parts.lastOrNull()
                if (pass != null) {
                    val helper = value as PhoneCallHelper
                    val lastBarPassStatus = pass.status
                    // Any status other than these three in-progress values counts as final, for
                    // example "okcomplete" or "ertimeout".
                    val isFinal = !arrayOf("connecting", "startingCall", "calling").contains(lastBarPassStatus)
                    // Error statuses share the "er" prefix, as in "erPhoneInCall".
                    val isError = lastBarPassStatus.startsWith("er")
                    val barid = pass.bar?:""
                    if (isFinal) {
                        // save pass status from last call to bar
                        val status = lastBarPassStatus
                        val bar = DefaultUnit.VALUE.getBar(barid)
                        if (bar != null) {
                            // Only the two listed fields are written, and the save result is
                            // ignored.
                            val savedBar = bar.copy(lastpasstime = FBTimestampFactory.now(), lastpassstatus = status)
                            DefaultUnit.VALUE.updateObject(
                                savedBar,
                                listOf("lastpasstime", "lastpassstatus"),
                                DbQueryCode.barAll,
                                SaveResult.IGNORE
                            )
                        }
                    }
                    // This status alone is delivered through a separate StatusThread instead of a
                    // direct updateStatus call.
                    if (lastBarPassStatus == "erPhoneInCall") {
                        val statusThread = StatusThread(helper, barid, lastBarPassStatus, isFinal, isError)
                        statusThread.start()
                    } else {
                        helper.updateStatus(barid, lastBarPassStatus, isFinal, isError)
                    }
                }
            }

            // When value is the argument itself, it is rendered as "(this Collection)" instead of
            // calling its own toString.
            2 -> return if (dbEvent === value) "(this Collection)" else dbEvent.toString()
            1 -> {
                val bundle = Bundle()
                bundle.putString("item_id", "advertisement_click")
                bundle.putString("item_name", "name_advertisement_click")
                bundle.putString("content_type", "advertise")

                val activity = value as AdvertisementActivity

                activity.firebaseAnalytics.logEvent("select_content", bundle)
                val appPackageName = activity.packageName
                val appID = "com.example.otherapp"
                // Tries the store app's market URI first; if no activity can handle it, the web
                // details page is opened instead.
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appID")))
                } catch (anfe: ActivityNotFoundException) {
                    activity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + appID)
                        )
                    )
                }
            }

            // Concatenates value and the argument, and both must be Strings.
            3 -> return (value as String) + (dbEvent as String)
            else -> return (value as CharSequence).substring(dbEvent as IntRange)
        }
        // Branches 0 and 1 reach this point and return Unit.
        return Unit
    }
}
