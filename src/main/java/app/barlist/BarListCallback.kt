package app.barlist

import android.location.Location
import android.view.View
import app.AppComponent
import app.callback.DataListener
import app.db.ListBuilder
import app.settings.AppLog
import app.share.NoopLambda
import app.share.ShareCallback
import app.util.ClickCounter
import app.util.LambdaBase
import com.google.firebase.messaging.RemoteMessage
import com.syvarel.easybarrier.R
import com.syvarel.easybarrier.barlist.BarListActivity
import com.syvarel.easybarrier.parse.DbQueryCode
import com.syvarel.easybarrier.parse.PUser
import com.syvarel.easybarrier.share.Share
import com.syvarel.easybarrier.share.ShareActivity
import com.syvarel.easybarrier.telephoneparse.MyFirebaseMessagingService
import java.util.UUID

/**
 * Handles three callbacks chosen by kind: 0 takes a Location, 1 takes a List<Share>, and any other
 * kind takes a PUser. target and extra are cast to a different type for each kind.
 */
class BarListCallback(
    val target: Any,
    val kind: Int,
    val extra: Any?,
) : LambdaBase(1), DataListener {

    @Suppress("unchecked_cast", "DEPRECATION")
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            val it   = p1 as Location
            val self = target as BarListActivity
            val arg  = extra
            // Near flags and accurateLocation change only for fixes with accuracy at or below
            // maxAccuracy. lastLocation below takes every fix.
            if (it.accuracy <= BarListActivity.maxAccuracy) {
                val adapter     = arg as BarListAdapter
                // One Location is reused as the distance target for each bar, so no new object is
                // made per row. Bars with no location are skipped.
                val dummyTarget = Location("")
                for (j in adapter.bars.indices) {
                    if (adapter.getBar(j)?.location != null) {
                        val tgt = adapter.getBar(j)!!.location
                        dummyTarget.setLongitude(tgt!!.longitude)
                        dummyTarget.setLatitude(tgt.latitude)
                        val isNear = it.distanceTo(dummyTarget)
                            .toDouble() < BarListActivity.nearDistance
                        val bar = adapter.getBar(j)
                        // Only rows whose near flag actually flips are notified, so an unchanged
                        // list triggers no rebinds.
                        if (bar == null || bar.buttonnear != isNear) {
                            adapter.getBar(j)?.buttonnear = isNear
                            adapter.notifyItemRangeChanged(j, 1, null)
                        }
                    }
                }
                self.accurateLocation = it
            }
            self.lastLocation = it
            Unit
        }

        1 -> {
            val p2 = p1 as List<Share>
            BarListActivity.densityScale
            AppLog.log("in readAllShares (" + p2.size + ")\n " + p2)
            val self = target as ClickCounter
            // count covers every share in the list, across all bars. The three values below are
            // limited to this bar's shares.
            self.count = p2.size
            val arg = extra as ShareActivity

            arg.shareCount = p2.filter { it.bar == arg.barId }.size
            arg.pendingCount = p2.filter { it.bar == arg.barId && it.status == "Linked" }.size
            // This is the first share of this bar that is not "Linked", or null when there is
            // none.
            arg.selectedShareId =
                p2.filter { it.bar == arg.barId && it.status != "Linked" }.map { it._id }.firstOrNull()

            // Shares of this bar still marked "Created" are moved to "Pending"
            p2.filter { it.bar == arg.barId && it.status == "Created" }.forEach { staleShare ->
                AppComponent.parseCommon.updateObject(
                    staleShare.copy(status = "Pending"),
                    ListBuilder.field("status"),
                    DbQueryCode.shareAll, NoopLambda.NOOP_ARITY1
                )
            }

            BarListActivity.densityScale
            AppLog.log("all read is completed, shareCountToUser = " + self.count)
            AppLog.log("shares actual " + arg.shareCount + ", var = " + arg.periodValue +
                    ", exist=" + arg.selectedShareId)

            BarListActivity.densityScale
            AppLog.log(
                "in refreshView thiscnt=" + arg.shareCount + " linkedcnt=" +
                        arg.pendingCount + " globalcnt=" +
                        self.count + " userlimit = " +
                        BarListActivity.userShareLimit
            )
            // The other-bar load is worked out as total minus this bar's count plus this bar's
            // linked count. For example, 5 shares in all, 2 here and 1 linked gives 5 - 2 + 1 = 4.
            if (arg.pendingCount < BarListActivity.baseLinkLimit + BarListActivity.extraLinkLimit
                && (self.count - arg.shareCount +
                        arg.pendingCount < BarListActivity.userShareLimit + BarListActivity.extraLinkLimit)) {
                arg.bind.shareContent.visibility = View.GONE
                arg.bind.limitCard.visibility = View.VISIBLE
            } else {
                arg.bind.shareContent.visibility = View.VISIBLE
                arg.bind.newShareButton.visibility = View.INVISIBLE
                // When appPrefs is null, version is null, so one of the trial branches runs.
                val version = BarListActivity.appPrefs?.let {
                    if (it.payPrefs["fullversion"] == true) "fullversion" else "Trial"
                }
                if (version == "fullversion") {
                    arg.bind.cardLimitText.setText(R.string.share_cardLimited_body_full)
                    arg.bind.primaryButton.visibility = View.GONE
                    arg.bind.secondaryButton.visibility = View.GONE
                } else if (BarListActivity.appPrefs?.shareCountReduced == true) {
                    arg.bind.cardLimitText.setText(R.string.share_cardLimited_body_trial2)
                    arg.bind.primaryButton.visibility = View.VISIBLE
                    arg.bind.secondaryButton.visibility = View.VISIBLE
                } else {
                    arg.bind.cardLimitText.setText(R.string.share_cardLimited_body_trial)
                    arg.bind.primaryButton.visibility = View.VISIBLE
                    arg.bind.secondaryButton.visibility = View.GONE
                }
                arg.bind.limitCard.visibility = View.GONE
                arg.bind.shareCountBadge.visibility = View.VISIBLE
            }
            // SHOW SHARE COUNT
            if (arg.shareCount > 0) {
                arg.bind.shareCountBadge.visibility = View.VISIBLE
            } else {
                arg.bind.shareCountBadge.visibility = View.INVISIBLE
            }
            // SHOW NEW SHARE BUTTON
            if (arg.shareCount < BarListActivity.baseLinkLimit + BarListActivity.extraLinkLimit
                && (self.count < BarListActivity.userShareLimit +
                        BarListActivity.extraLinkLimit)) {
                arg.bind.newShareButton.visibility = View.VISIBLE
                arg.selectedShareKey = null
                // A new share is created only while the linked count is under the per-bar limit. A
                // visible button alone does not create one.
                if (arg.pendingCount < BarListActivity.baseLinkLimit + BarListActivity.extraLinkLimit) {
                    AppLog.log("go create new share")
                    AppLog.log("share oncreate, code=" + arg.code)
                    val newid = UUID.randomUUID().toString()
                    val expiry = arg.computePeriodExpiry(arg.periodValue)
                    arg.currentShare = Share(
                        _id         = newid,
                        status      = "Created",
                        expcode     = arg.periodValue,
                        exptimestamp = expiry
                    )
                    // Period chips are made non-clickable while createLink is in flight.
                    for (i in 0 until arg.bind.chipGroup.childCount) arg.bind.chipGroup.getChildAt(i)
                        .isClickable = false
                    AppComponent.parseCommon.callFunction(
                        "createLink", linkedMapOf(
                            "userId"   to (BarListActivity.currentUserId ?: ""),
                            "barId"    to arg.barId,
                            "language" to BarListActivity.language,
                            "shareId"  to arg.currentShare!!._id
                        ), ShareCallback(arg, 1)
                    )
                }
            } else {
                // When the limits are reached, the first non-linked share of this bar is reused
                // instead of creating a new one.
                if (arg.selectedShareId != null) {
                    arg.isLoading = true
                    arg.bind.newShareButton.visibility = View.INVISIBLE
                    arg.selectedShareKey = arg.selectedShareId
                    arg.currentShare = p2.filter { it._id == arg.selectedShareKey }.firstOrNull()

                    arg.needReverse = false
                    // needReverse and secretId are reset before the reused share is shown.
                    arg.secretId = "-1"
                    arg.currentShare?.expcode?.let { expcode ->
                        arg.periodValue = expcode
                        // A "date" share keeps its stored timestamp, and periodEnd stays as it was
                        // if that timestamp is null. Any other code gets its expiry recomputed
                        // from periodValue and written back.
                        if (expcode == "date") {
                            arg.currentShare?.exptimestamp?.let { arg.periodEnd = it }
                        } else {
                            arg.periodEnd = arg.computePeriodExpiry(arg.periodValue)
                            arg.updateShareExpiry(arg.periodEnd, arg.periodValue)
                        }
                    }
                    BarListActivity.densityScale
                    AppLog.log("check chip " + arg.bind.chipGroup.checkedChipId)
                    arg.currentShare?.linkexpiry?.let { arg.expiry = it }
                    // code is empty when there is no share or the share has no name.
                    arg.code = arg.currentShare?.name ?: ""
                    arg.showShare(arg.currentShare)
                }
            }

            Unit
        }

        else -> {
            val user = p1 as PUser
            BarListActivity.densityScale
            BarListActivity.currentUserId = user._id
            AppLog.log("Parse user Offline Logged In")
            (target as MyFirebaseMessagingService).saveEnterStateToParse(
                AppComponent.parseCommon,
                (extra as RemoteMessage).data.getOrDefault("passid", null) ?: ""
            )
            Unit
        }
    }
}
