/*
 * Handles three kinds of callback result, chosen by kind. A location fix recomputes which bars are
 * near and redraws their rows. A share list sets the share screen's counts and limit card, then
 * either requests a new link or shows an existing share. A logged-in user records the user id and
 * saves an enter state for an incoming message. target and extra are cast by kind, so each kind
 * must be built with the matching objects or the casts throw ClassCastException.
 */
package app.barlist

import android.location.Location
import android.view.View
import app.settings.AppLog
import app.share.NoopLambda
import app.share.ShareCallback
import com.google.firebase.messaging.RemoteMessage
import com.syvarel.easybarrier.R
import com.syvarel.easybarrier.barlist.BarListActivity
import com.syvarel.easybarrier.parse.DbQueryCode
import com.syvarel.easybarrier.parse.PUser
import com.syvarel.easybarrier.share.Share
import com.syvarel.easybarrier.share.ShareActivity
import com.syvarel.easybarrier.telephoneparse.MyFirebaseMessagingService
import java.util.UUID
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * kind 0 expects a Location, a BarListActivity target and a BarListAdapter extra. kind 1 expects a
 * List<Share>, a Ref.IntRef target and a ShareActivity extra. Any other kind expects a PUser, a
 * MyFirebaseMessagingService target and a RemoteMessage extra.
 */
class BarListCallback(
    val target: Any,
    val kind: Int,
    val extra: Any?,
) : Lambda<Unit>(1), (Any?) -> Unit {

    @Suppress("unchecked_cast", "DEPRECATION")
    override fun invoke(p1: Any?): Unit = when (kind) {
        0 -> {
            val it   = p1 as Location
            val self = target as BarListActivity
            val arg  = extra
            // Near flags and accurateLocation change only for fixes with accuracy at or below
            // maxAccuracy. lastLocationAnyAccuracy below takes every fix.
            if (it.accuracy <= BarListActivity.maxAccuracy) {
                val adapter     = arg as BarListAdapter
                // One Location is reused for every bar and only its coordinates are overwritten,
                // so each distanceTo call measures from the fix to the current bar.
                val dummyTarget = Location("")
                for (j in adapter.bars.indices) {
                    if (adapter.getBar(j)?.location != null) {
                        val tgt = adapter.getBar(j)!!.location
                        dummyTarget.setLongitude(tgt!!.longitude)
                        dummyTarget.setLatitude(tgt.latitude)
                        // distanceTo returns a Float that is compared with nearDistance in the
                        // same unit, for example 80.0 against 100 gives isNear true.
                        val isNear = it.distanceTo(dummyTarget)
                            .toDouble() < BarListActivity.nearDistance
                        val bar = adapter.getBar(j)
                        // Only rows whose buttonnear flag actually changes are redrawn, so
                        // repeated fixes at the same spot cause no row updates.
                        if (bar == null || bar.buttonnear != isNear) {
                            adapter.getBar(j)?.buttonnear = isNear
                            adapter.notifyItemRangeChanged(j, 1, null)
                        }
                    }
                }
                self.accurateLocation = it
            }
            self.lastLocationAnyAccuracy = it
            Unit
        }

        1 -> {
            val p2 = p1 as List<Share>
            AppLog.log("in readAllShares (" + p2.size + ")\n " + p2)
            // target receives the size of the whole list as the global share count, while
            // shareCount below counts only shares of this bar.
            val self = target as Ref.IntRef
            self.element = p2.size
            val arg = extra as ShareActivity

            arg.shareCount = p2.filter { it.bar == arg.barId }.size
            arg.pendingCount = p2.filter { it.bar == arg.barId && it.status == "Linked" }.size
            // The first share of this bar whose status is not Linked, or null when there is none.
            arg.selectedShareId =
                p2.filter { it.bar == arg.barId && it.status != "Linked" }.map { it._id }.firstOrNull()

            // Shares of this bar still marked "Created" are moved to "Pending"
            p2.filter { it.bar == arg.barId && it.status == "Created" }.forEach { staleShare ->
                DefaultUnit.VALUE.updateObject(
                    staleShare.copy(status = "Pending"),
                    listOf("status"),
                    DbQueryCode.shareAll, NoopLambda.STALE_SHARE_PENDING
                )
            }

            AppLog.log("all read is completed, shareCountToUser = " + self.element)
            AppLog.log("shares actual " + arg.shareCount + ", var = " + arg.periodValue +
                    ", exist=" + arg.selectedShareId)

            AppLog.log(
                "in refreshView thiscnt=" + arg.shareCount + " linkedcnt=" +
                        arg.pendingCount + " globalcnt=" +
                        self.element + " userlimit = " +
                        BarListActivity.shareLimit
            )
            // The limit card stays hidden only if both sums stay below shareLimit +
            // graceShareCount. For example, limit 3, grace 1, global 5, this bar 2, linked 1: 1 <
            // 4 holds but 5 - 2 + 1 = 4 does not, so the limited card is shown.
            if (arg.pendingCount < BarListActivity.shareLimit + BarListActivity.graceShareCount
                && (self.element - arg.shareCount +
                        arg.pendingCount < BarListActivity.shareLimit + BarListActivity.graceShareCount)) {
                arg.bind.cardNewShareLimited.visibility = View.GONE
                arg.bind.cardNewShare.visibility = View.VISIBLE
            } else {
                arg.bind.cardNewShareLimited.visibility = View.VISIBLE
                arg.bind.progressBarNewCode.visibility = View.INVISIBLE
                // When BarListActivity.settings is null, version is null, so one of the trial branches runs.
                val version = BarListActivity.settings?.let {
                    if (it.payPrefs["fullversion"] == true) "fullversion" else "Trial"
                }
                // The full version hides both the buy and delete buttons, a reduced trial shows
                // both, and a plain trial shows only the buy button.
                if (version == "fullversion") {
                    arg.bind.textShareLimitedMsg.setText(R.string.share_cardLimited_body_full)
                    arg.bind.btnAddGoBuyFullVersion.visibility = View.GONE
                    arg.bind.btnDeleteShares.visibility = View.GONE
                } else if (BarListActivity.settings?.shareCountReduced == true) {
                    arg.bind.textShareLimitedMsg.setText(R.string.share_cardLimited_body_trial2)
                    arg.bind.btnAddGoBuyFullVersion.visibility = View.VISIBLE
                    arg.bind.btnDeleteShares.visibility = View.VISIBLE
                } else {
                    arg.bind.textShareLimitedMsg.setText(R.string.share_cardLimited_body_trial)
                    arg.bind.btnAddGoBuyFullVersion.visibility = View.VISIBLE
                    arg.bind.btnDeleteShares.visibility = View.GONE
                }
                arg.bind.cardNewShare.visibility = View.GONE
                arg.bind.shareListLayout.visibility = View.VISIBLE
            }
            // SHOW SHARE COUNT
            if (arg.shareCount > 0) {
                arg.bind.shareListLayout.visibility = View.VISIBLE
            } else {
                arg.bind.shareListLayout.visibility = View.INVISIBLE
            }
            // SHOW NEW SHARE BUTTON
            if (arg.shareCount < BarListActivity.shareLimit + BarListActivity.graceShareCount
                && (self.element < BarListActivity.shareLimit +
                        BarListActivity.graceShareCount)) {
                arg.bind.progressBarNewCode.visibility = View.VISIBLE
                arg.selectedShareKey = null
                // A new share is requested only if the linked count of this bar is also below the
                // limit.
                if (arg.pendingCount < BarListActivity.shareLimit + BarListActivity.graceShareCount) {
                    AppLog.log("go create new share")
                    AppLog.log("share oncreate, code=" + arg.code)
                    // The new share gets a random UUID, status Created, and an expiry computed
                    // from the current periodValue.
                    val newid = UUID.randomUUID().toString()
                    val expiry = arg.computePeriodExpiry(arg.periodValue)
                    arg.lastShare = Share(
                        _id         = newid,
                        status      = "Created",
                        expcode     = arg.periodValue,
                        exptimestamp = expiry
                    )
                    // The period chips are made unclickable before createLink is sent with
                    // ShareCallback(arg, 1) as its result handler.
                    for (i in 0 until arg.bind.chipGroupInterval.childCount) arg.bind.chipGroupInterval.getChildAt(i)
                        .isClickable = false
                    DefaultUnit.VALUE.callFunction(
                        "createLink", linkedMapOf(
                            "userId"   to (BarListActivity.currentUserId ?: ""),
                            "barId"    to arg.barId,
                            "language" to BarListActivity.userLang,
                            "shareId"  to arg.lastShare!!._id
                        ), ShareCallback(arg, 1)
                    )
                }
            } else {
                // The limit is reached. If this bar has a share not in Linked status, it is shown
                // again instead of creating one.
                if (arg.selectedShareId != null) {
                    arg.isLoading = true
                    arg.bind.progressBarNewCode.visibility = View.INVISIBLE
                    arg.selectedShareKey = arg.selectedShareId
                    arg.lastShare = p2.filter { it._id == arg.selectedShareKey }.firstOrNull()

                    arg.needReverse = false
                    arg.secretId = "-1"
                    // An expcode of "date" keeps the stored exptimestamp. Any other code
                    // recomputes the end with computePeriodExpiry and writes it back through
                    // updateShareExpiry.
                    arg.lastShare?.expcode?.let { expcode ->
                        arg.periodValue = expcode
                        if (expcode == "date") {
                            arg.lastShare?.exptimestamp?.let { arg.periodEnd = it }
                        } else {
                            arg.periodEnd = arg.computePeriodExpiry(arg.periodValue)
                            arg.updateShareExpiry(arg.periodEnd, arg.periodValue)
                        }
                    }
                    AppLog.log("check chip " + arg.bind.chipGroupInterval.checkedChipId)
                    arg.lastShare?.linkexpiry?.let { arg.codeTimestamp = it }
                    // A share without a name leaves code as an empty string.
                    arg.code = arg.lastShare?.name ?: ""
                    arg.showShare(arg.lastShare)
                }
            }

            Unit
        }

        else -> {
            // Stores the user id in BarListActivity.currentUserId before the enter state is saved.
            val user = p1 as PUser
            BarListActivity.currentUserId = user._id
            AppLog.log("Parse user Offline Logged In")
            (target as MyFirebaseMessagingService).saveEnterStateToParse(
                DefaultUnit.VALUE,
                (extra as RemoteMessage).data.getOrDefault("passid", null) ?: ""
            )
            Unit
        }
    }
}
