/*
 * Handles two kinds of taps from the bar list, chosen by kind: kind 0 opens a popup menu anchored
 * to the tapped ImageButton, and any other kind starts a call to the bar at the given position.
 * Both paths return at once while BarListActivity.waitingForUser is set. The call path sets that
 * flag, stores the focused bar in settings, builds a map describing the call and may arm an ad. It
 * then either plays a slide animation whose end listener carries the call on, or calls
 * BarListActivity.startBarCall directly, sharing the same three flag holders with each of these.
 */
package app.barlist

import android.os.Build
import android.view.ContextThemeWrapper
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.PopupMenu

import com.syvarel.easybarrier.R
import com.syvarel.easybarrier.barlist.BarListActivity
import com.syvarel.easybarrier.utils.FBGeoPoint

import app.bar.callbacks.MenuSpec
import app.settings.AppLog
import app.ui.FBTimestampFactory

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * Expects a position plus an ImageButton for kind 0, or a position plus a control type string for
 * any other kind, and always returns Unit.
 */
internal class BarItemAction(val kind: Int, val activity: BarListActivity) : Lambda<Any>(2), Function2<Any?, Any?, Any> {

    override fun invoke(arg1: Any?, arg2: Any?): Any {
        when (this.kind) {
            0 -> {
                val pos = (arg1 as Number).toInt()
                val view = arg2 as ImageButton

                // Ignoring taps while a call waits for the user keeps a second menu or call from
                // starting.
                if (BarListActivity.waitingForUser) {
                    return Unit
                }

                // Build the popup menu for the clicked bar
                val barMenu = BarMenuBuilder(activity, pos, 5)
                // BarMenuBuilder fills this spec with sections and a style, and the style themes
                // the popup through ContextThemeWrapper.
                val builder = MenuSpec()
                barMenu.invoke(builder)
                val sections = builder.sections
                // An empty spec, an empty section or an item without a label throws
                // IllegalArgumentException from require, so no partial menu is shown.
                require(sections.isNotEmpty()) { "Popup menu sections cannot be empty!" }
                val popup = PopupMenu(ContextThemeWrapper(activity, builder.style), view)
                // setForceShowIcon exists only from API 29, so older devices show the menu without
                // icons.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) popup.setForceShowIcon(true)

                for (section in sections) {
                    val items = section.items
                    require(items.isNotEmpty()) { "Section '$section' has no items!" }

                    for (item in items) {
                        val label = requireNotNull(item.label) { "Item '$item' does not have a label" }
                        // Each click runs the item's callback if it has one and returns true, so
                        // the click counts as handled.
                        popup.menu.add(label).setIcon(item.icon)
                            .setOnMenuItemClickListener { item.callback?.invoke(); true }
                    }
                }
                popup.show()
            }
            else -> {
                val pos = (arg1 as Number).toInt()
                val controltype = arg2 as String

                if (BarListActivity.waitingForUser) {
                    return Unit
                }

                // With the disableopenbutton preference on, button taps at positions of zero or
                // more are dropped, while a negative position passes this check.
                if (controltype == "button" && BarListActivity.settings?.prefs?.getBoolean("disableopenbutton", false) == true) {
                    if (pos >= 0) return Unit
                }

                // Clearing badgeNumber for button and shortcut taps lets the animation branch
                // below run, because it animates only when badgeNumber is null.
                if (controltype == "button" || controltype == "shortcut") {
                    activity.itemDecoration?.badgeNumber = null
                }

                // An unknown position ends the tap before waitingForUser is set, so later taps are
                // not blocked.
                val selectedBar = activity.adapter.getBar(pos) ?: return Unit

                // Set before any animation or call work starts, so every later tap returns early
                // while it stays set.
                BarListActivity.waitingForUser = true

                BarListActivity.settings?.let {
                    it.barFocusId = selectedBar._id
                    it.savePrefs()
                }

                // The base call record holds status connecting plus phone, type and bar id, and
                // type-specific fields are merged in next.
                val mapActivity = hashMapOf<String, Any?>(
                    "status" to "connecting",
                    "phone" to selectedBar.phone,
                    "type" to selectedBar.type,
                    "bar" to selectedBar._id
                )
                if (controltype == "shortcut") {
                    mapActivity["shortcut"] = "yes"
                }
                if (selectedBar.type == "Local") {
                    // Local calls add only a timestamp, while Remote calls add a timestamp, an
                    // empty slaveuser, the codeword and the master fields, and put the same bar id
                    // again.
                    mapActivity.putAll(hashMapOf("time" to FBTimestampFactory.now()))
                }
                if (selectedBar.type == "Remote") {
                    mapActivity.putAll(
                        hashMapOf(
                            "time" to FBTimestampFactory.now(),
                            "slaveuser" to "",
                            "codeword" to selectedBar.codeword,
                            "bar" to selectedBar._id,
                            "masteruser" to selectedBar.masteruser,
                            "masterbar" to selectedBar.masterbar,
                            "mastershare" to selectedBar.mastershare
                        )
                    )
                }

                // Location fields are added only when a last location is known, with its accuracy
                // as given.
                activity.lastLocationAnyAccuracy?.let { loc ->
                    mapActivity.putAll(
                        hashMapOf(
                            "geopoint" to FBGeoPoint(loc.latitude, loc.longitude),
                            "geopointaccuracy" to loc.accuracy
                        )
                    )
                }

                AppLog.log("StartBarCall $pos")

                val requestFlag = Ref.BooleanRef()
                val timeoutFlag = Ref.BooleanRef()
                val timeLeftHolder = Ref.ObjectRef<Any?>()

                // Ads are considered only outside the full version and only when switchAds is set.
                if (!BarListActivity.fullVersion) {
                    val switchAds = BarListActivity.switchAds
                    if (switchAds != null) {
                        var canShowLocal = false
                        var canShowRemote = false
                        try {
                            // First digit drives local ads, second digit remote ads
                            val localSwitch = switchAds.substring(0, 1).toInt()
                            val remoteSwitch = BarListActivity.switchAds?.substring(1, 2)?.toInt() ?: 0
                            canShowLocal = if (localSwitch > 0) {
                                (0..100).random() % localSwitch == 0
                            } else {
                                false
                            }
                            canShowRemote = if (remoteSwitch > 0) {
                                (0..100).random() % remoteSwitch == 0
                            } else {
                                false
                            }
                            AppLog.log("switchads showLocal=$canShowLocal showRemote=$canShowRemote")
                        } catch (e: Exception) {
                            AppLog.log("parse switchads error: ${e.message}")
                        }
                        // A Local call with a local win sets showAdOnStop; in every other case a
                        // remote win starts DelayTimer with delayMillis used for both durations,
                        // even on a Local call.
                        if (mapActivity["type"] == "Local" && canShowLocal) {
                            AppLog.log("localCallShowAdFlag = true")
                            BarListActivity.showAdOnStop = true
                        } else if (canShowRemote) {
                            val delay = BarListActivity.delayMillis
                            DelayTimer(delay, delay).start()
                        }
                    }
                }

                // Scrolling is turned off here and is not turned back on anywhere in this method.
                activity.layoutManager.scrollEnabled = false
                AppLog.log("before animation  pos=${activity.itemDecoration?.badgeNumber}")

                // A null badgeNumber means no item is marked yet, so the item is marked at pos and
                // its row slides right, with AnimationEndListener carrying on the call once the
                // slide ends.
                if (activity.itemDecoration?.badgeNumber == null) {
                    AppLog.log("BarList in animation")
                    activity.itemDecoration?.badgeNumber = pos

                    val slideAnimation = AnimationUtils.loadAnimation(activity.context, R.anim.slide_right)
                    AppLog.log("vh in animation")
                    slideAnimation.setAnimationListener(AnimationEndListener(
                        activity, pos, mapActivity, timeoutFlag, requestFlag, timeLeftHolder, controltype
                    ))

                    val animatedView = Ref.ObjectRef<View>()
                    animatedView.element = activity.layoutManager.findViewByPosition(pos) as View

                    // Shortcut calls start the slide through AnimationTimer, while other calls
                    // start it at once.
                    if (controltype == "shortcut") {
                        AnimationTimer(
                            animatedView, activity, pos, slideAnimation, mapActivity,
                            timeoutFlag, requestFlag, timeLeftHolder, controltype
                        ).start()
                    } else {
                        animatedView.element.startAnimation(slideAnimation)
                    }
                } else {
                    // When an item is already marked, no animation runs: the bar's card is hidden,
                    // the list is refreshed, and startBarCall runs directly if the bar still has a
                    // type.
                    val bar = activity.adapter.getBar(pos)
                    bar?.apply { showcard = false }
                    activity.adapter.notifyDataSetChanged()
                    val barType = activity.adapter.getBar(pos)?.type
                    if (barType != null) {
                        BarListActivity.startBarCall(
                            activity, pos, mapActivity,
                            timeoutFlag, requestFlag,
                            timeLeftHolder, controltype, barType
                        )
                    }
                }
            }
        }
        return Unit
    }
}
