/*
 * Receives a bar's shares and either keeps or deletes each one against shareLimit +
 * graceShareCount. The counters are shared refs, so counts carry across calls. Kept shares are
 * counted, and any in Created status are updated to Pending.
 */
package app.barlist

import app.settings.AppLog
import com.syvarel.easybarrier.barlist.Bar
import com.syvarel.easybarrier.barlist.BarListActivity
import com.syvarel.easybarrier.parse.DbQueryCode
import com.syvarel.easybarrier.share.Share
import kotlin.jvm.internal.Ref

class DeleteShareAction (val bar : Bar, val counter : Ref.IntRef, val activity : BarListActivity, val redCounter : Ref.IntRef): (List<Share>) -> Unit {

    override fun invoke(shares: List<Share>) {
        AppLog.log("delete share get shares $shares")
        // For a bar whose type is not Local, the filter keeps nothing.
        for (share in shares.filter{it.bar == bar._id && bar.type == "Local"}) {
            // For example, with limit plus grace of 4 and the reduced setting off, the first four
            // shares are kept and later ones deleted. With the setting on, redCounter decides
            // instead.
            if (BarListActivity.settings?.shareCountReduced == true || counter.element < BarListActivity.shareLimit + BarListActivity.graceShareCount) {
                if (BarListActivity.settings?.shareCountReduced == true && redCounter.element >= BarListActivity.shareLimit + BarListActivity.graceShareCount) {
                    BarListActivity.deleteShare(activity, share.bar, share._id)
                }
                else {
                    counter.element ++
                    redCounter.element ++
                    if (share.status == "Created") {
                        DefaultUnit.VALUE.updateObject(share.copy(status = "Pending"), listOf("status"), DbQueryCode.shareAll, BarListLambda.ARITY_ZERO)
                        AppLog.log("Update status to Pending for share " + share.name)
                    }
                }
            }
            else {
                BarListActivity.deleteShare(activity, share.bar, share._id)
            }
        }
    }
}
