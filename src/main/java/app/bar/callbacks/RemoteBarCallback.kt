package app.bar.callbacks

import android.app.Activity
import android.content.Intent
import android.view.View
import com.bumptech.glide.Glide
import com.syvarel.easybarrier.R
import com.syvarel.easybarrier.addbar.AddRemoteBar
import com.syvarel.easybarrier.barlist.BarListActivity
import app.barlist.BarViewHolder
import app.livesync.BaseDbObject
import app.livesync.ParseResponse
import app.settings.AppLog
import kotlin.jvm.internal.Lambda

// Several two-argument callbacks sharing one class; id picks the callback, receiver is what it captured.
class RemoteBarCallback(@JvmField val receiver: Any?, @JvmField val id: Int) : Lambda<Unit>(2), (Any?, Any?) -> Unit  {

    /**
     * id fixes the types each branch casts its arguments to, so a mismatched pairing throws
     * ClassCastException here.
     */
    override fun invoke(first: Any?, second: Any?) {
        when(id) {
            1->{
                // Only the response's message reaches receiver; the second argument is cast but not
                // passed on.
                val parseResponse = first as ParseResponse
                second as BaseDbObject
                (receiver as (Any?) -> Unit)(parseResponse.message)
            }
            2-> {
                val result = first as Map<String, Any?>?
                val error = second as String?
                AppLog.log("linkRemoteBar return")
                // A non-null error wins, and result is not looked at.
                if (error != null) {
                    AppLog.log("cloudFunc linkRemoteBar failure $error")
                    val addRemoteBar : AddRemoteBar = (receiver as AddRemoteBar)

                    addRemoteBar.showErrorDialog(
                        addRemoteBar.getString(R.string.addremote_problemdialog_linkcodeerror2)
                    )
                }else{
                    // A null result with no error shows nothing and leaves the activity open.
                    result?.let {
                        val addRemoteBar : AddRemoteBar = (receiver as AddRemoteBar)
                        // Success needs "ok" plus both barslaveid and slavesecret; anything else
                        // shows linkcodeerror1.
                        if ( (it["resultcode"] == "ok") && ((it["barslaveid"] as String?)!=null) && ((it["slavesecret"] as String?)!=null)  ){
                            val barSlaveId = it["barslaveid"] as String
                            val slaveSecret = it["slavesecret"] as String

                            // If settings is null the pair is not stored, yet the activity still
                            // finishes with RESULT_OK.
                            BarListActivity.settings?.putBarToPass(barSlaveId,slaveSecret)

                            addRemoteBar.setResult(Activity.RESULT_OK, Intent())
                            addRemoteBar.finish()
                        }else{
                            addRemoteBar.showErrorDialog(
                                addRemoteBar.getString(R.string.addremote_problemdialog_linkcodeerror1)
                            )
                        }
                    }
                }
            }
            else -> {
                // Any id other than 1 or 2 lands here; the bytes are drawn into sideIcon and
                // path is not used.
                val path: String? = first as String?
                val content: ByteArray = second as ByteArray
                val holder: BarViewHolder = ((receiver as BarViewHolder))
                Glide.with(holder.sideIcon.context)
                    .load(content)
                    .centerCrop()
                    .into(holder.sideIcon)
            }
        }
    }

}
