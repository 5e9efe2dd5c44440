/*
 * Sends one callback argument to one of three BarListActivity actions, chosen by kind. For kind 0
 * the argument is a PUser: its id is stored and waitingForUser is cleared. For kind 1 it is a bar
 * position, and the bar's photo is either requested or shown or hidden. For any other kind it is a
 * bar position, and the map screen opens for that bar. Kinds other than 0 do nothing while
 * BarListActivity.waitingForUser is true, so the kind 0 call must come first. The handler can be
 * passed wherever a one-argument Kotlin function is expected.
 */
package app.barlist

import android.content.Intent
import android.location.Location
import app.settings.AppLog
import com.syvarel.easybarrier.barlist.BarListActivity
import com.syvarel.easybarrier.geopoint.BarMapsActivity
import com.syvarel.easybarrier.parse.DbQueryCode
import com.syvarel.easybarrier.parse.PUser
import kotlin.jvm.internal.Lambda

class BarActionHandler(
    val activity: BarListActivity,
    val kind: Int
) : Lambda<Unit>(1), (Any?) -> Unit {
    override fun invoke(o: Any?) {
        when (kind) {
            0 -> {
                val authUser = o as PUser

                BarListActivity.waitingForUser = false
                BarListActivity.currentUserId = authUser._id
                AppLog.log("listener parse Init success ${BarListActivity.currentUserId}")
                if (DefaultUnit.VALUE.currentUser != null)
                    // The start-up routines run only when DefaultUnit.VALUE also reports a current
                    // user; the id and the flag above are set either way.
                    BarListActivity.doStartRoutinesWithUser(activity, authUser)
            }
            1 -> {
                val barIndex = (o as Number).toInt()

                if (!BarListActivity.waitingForUser) {
                    // A null or empty image name means there is no photo yet, so the user is asked
                    // where to take one from. An out-of-range position makes getBar return null,
                    // which also takes this branch.
                    if (activity.adapter.getBar(barIndex)?.imagename == null
                        || activity.adapter.getBar(barIndex)?.imagename == "") {
                        BarListActivity.showPhotoSourceDialog(activity, barIndex)
                    } else {
                        activity.adapter.getBar(barIndex)?.let {
                            // Flips the flag: "yes" becomes "no", and any other value becomes
                            // "yes". Only the showphoto field is listed for writing back.
                            val show = when (it.showphoto == "yes")  {true-> "no" else -> "yes"}
                            AppLog.log(
                                "in update bar showPhoto. pos ${barIndex}  (${it.name})"
                            )
                            DefaultUnit.VALUE.updateObject(
                                it.copy(showphoto = show),
                                listOf("showphoto"),
                                DbQueryCode.barAll
                            )
                        }
                    }
                }
            }
           else -> {
               val index = (o as Number).toInt()
               // A missing user location is replaced by fixed fallback coordinates, so the check
               // below always passes and the map always receives a user location.
               if (activity.lastLocationAnyAccuracy == null) {
                   AppLog.log("no vLastLocationAnyAccuracy detected - go to default coords")
                   activity.lastLocationAnyAccuracy = Location("")
                       .also { it.longitude = 37.213 }
                       .also { it.latitude = 54.707 }
               }

               if (!BarListActivity.waitingForUser) {
                   if (activity.adapter.getBar(index)?.location != null || activity.lastLocationAnyAccuracy != null) {
                       val barLocation: Location = Location("").also {
                           // If the bar or its location is null, the !! throws and the exception
                           // is swallowed. The coordinates then stay at 0.0, which the isEmpty
                           // test below reads as no bar location.
                           try {
                               it.latitude = activity.adapter.getBar(index)?.location!!.latitude
                               it.longitude = activity.adapter.getBar(index)?.location!!.longitude
                           } catch (e: Exception) {
                           }
                       }

                       val isEmpty = barLocation.latitude == 0.0 && barLocation.longitude == 0.0

                       Intent(activity, BarMapsActivity::class.java).also {
                           it.putExtra("parcelbarid", activity.adapter.getBar(index)?._id)

                           // The bar location extra is left out when it is 0.0/0.0; the user
                           // location and the title are still sent.
                           if (!isEmpty) it.putExtra("parcellocationbar", barLocation)
                           activity.lastLocationAnyAccuracy?.also { location ->
                               it.putExtra("parcellocationuser", location)
                           }
                           it.putExtra("markertitle", activity.adapter.getBar(index)?.name.toString())
                       }.also { activity.startActivityForResult(it, 3434) }
                   }
               }
           }
        }
    }
}
