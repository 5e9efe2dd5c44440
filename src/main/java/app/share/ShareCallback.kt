/*
 * Handles the two asynchronous replies of the share-creation flow in a ShareActivity, and index
 * picks which reply is expected. With any index other than 0, invoke receives a cloud function's
 * result map and error string. On success it copies codeword, master secret, link id and link
 * expiry into the activity, fills activity.lastShare, and inserts it through DefaultUnit.VALUE
 * with a new ShareCallback of index 0. Index 0 then receives the insert's ParseResponse and stored
 * object, records its _id as the selected share, stores the token mapping and shows the share. It
 * relies on the secretId that the first step set.
 */
package app.share

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import app.barlist.DefaultUnit
import app.livesync.BaseDbObject
import app.livesync.ParseResponse
import app.settings.AppLog
import com.syvarel.easybarrier.barlist.BarListActivity
import com.syvarel.easybarrier.parse.DbQueryCode
import com.syvarel.easybarrier.parse.ParseRespcode
import com.syvarel.easybarrier.share.Share
import com.syvarel.easybarrier.share.ShareActivity
import com.syvarel.easybarrier.utils.FBTimestamp
import java.util.Date

/**
 * index decides which argument types invoke casts to, so an index that does not match the reply
 * makes those casts throw ClassCastException.
 */
class ShareCallback(val activity: ShareActivity, val index: Int) : (Any?, Any?) -> Unit {

    override fun invoke(firstArg: Any?, secondArg: Any?): Unit {
        when (index) {
            0 -> {
                val parseResponse = firstArg as ParseResponse
                val newShareInDb = secondArg as BaseDbObject
                // Any code other than ok only shows a short toast, and selectedShareKey and the
                // settings stay unchanged.
                if (parseResponse.code == ParseRespcode.ok) {
                    AppLog.log("catch inserted share, id= "+newShareInDb._id)
                    activity.selectedShareKey = newShareInDb._id
                    // Maps secretId to the new share id, storing the literal "-" if
                    // selectedShareKey is null.
                    BarListActivity.settings?.putTokenToShare(activity.secretId, activity.selectedShareKey?:"-")
                    activity.showShare(newShareInDb as Share)
                }
                else Toast.makeText(activity.baseContext,"Save share to base failed.",Toast.LENGTH_SHORT).show()

            }
            else -> {
                val result = firstArg as Map<*, *>?
                val error = secondArg as String?
                AppLog.log("createLink return: "+result?.get("codeword"))
                // A non-null error takes precedence even if a result map also arrived, and in that
                // case nothing is inserted.
                if (error != null) {
                    val message = error

                    AppLog.log("cloudFunc createLink failure $message")
                    Toast.makeText(activity.baseContext, "An error occurred. $message", Toast.LENGTH_SHORT).show()
                } else {
                    // A null result together with a null error does nothing at all: no toast, no
                    // insert and no finish.
                    if (result != null) {
                        val resultcode = result["resultcode"]
                        // resultcode must equal the string "ok", and codeword and mastersecret
                        // must be present; otherwise the error branch runs.
                        if (resultcode == "ok" && result["codeword"] != null && result["mastersecret"] != null) {
                            activity.code = result["codeword"] as String
                            activity.secretId = result["mastersecret"] as String
                            activity.pendingShareId = result["linkid"] as String
                            val date = result["linkexpiry"] as Date
                            activity.codeTimestamp = FBTimestamp(date)
                            activity.lastShare?.bar = activity.barId
                            activity.lastShare?.name = activity.code
                            // The share's own expiry comes from the chosen periodValue, separately
                            // from the link expiry the server returned.
                            activity.lastShare?.exptimestamp = activity.computePeriodExpiry(activity.periodValue)
                            activity.lastShare?.linkexpiry = activity.codeTimestamp as FBTimestamp
                            AppLog.log("received sid: " + activity.pendingShareId)
                            // Before the insert, the token maps to lastShare's current _id, or "-"
                            // if that is null; the index 0 reply later rewrites it with the stored
                            // id.
                            BarListActivity.settings?.putTokenToShare(activity.secretId, (activity.lastShare as Share)._id ?: "-")
                            activity.lastShare?.let {
                                // The insert's outcome comes back through index 0 of this same
                                // class.
                                DefaultUnit.VALUE.insertObject(it, DbQueryCode.shareAll, ShareCallback(activity, 0))
                            }

                        } else {
                            AppLog.log("create codeword error $result")
                            Toast.makeText(activity.baseContext, "get codeword error "+resultcode, Toast.LENGTH_LONG).show()
                            // An unusable server answer closes the share screen with
                            // RESULT_CANCELED.
                            activity.setResult(Activity.RESULT_CANCELED, Intent())
                            activity.finish()
                        }
                    }
                }
            }
        }
    }
}
