/*
 * Handles the map screen's menu buttons and picks its action from mode: 0 offers to edit the
 * point, 1 confirms an edit and saves the coordinates, and any other value cancels an edit.
 * lastCoords is a shared holder that is also handed to the dialog listener and to
 * BarMapsActivity.updateMarker, and this listener both reads and overwrites it. Outside edit mode,
 * mode 1 and the other modes close the activity with RESULT_OK.
 */
package app.proximity

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.os.RemoteException
import android.view.View
import app.barlist.DefaultUnit
import app.barlist.DismissDialogListener
import app.barlist.PermissionDialogListener
import app.dialog.AlertDialogBuilder
import app.livesync.ParseCommon
import app.mapinternal.MapDelegate
import app.maputil.ParcelHelper
import app.settings.AppLog
import kotlin.jvm.internal.Ref
import com.google.android.gms.maps.model.LatLng
import com.syvarel.easybarrier.R
import com.syvarel.easybarrier.geopoint.BarMapsActivity
import com.syvarel.easybarrier.parse.DbQueryCode
import com.syvarel.easybarrier.utils.FBGeoPoint

class MapMenuClickListener(private val activity: BarMapsActivity, private val lastCoords: Ref.ObjectRef<Any?>, val mode: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> if (!activity.editMode) {
                // With location enabled, the user must confirm first, and the yes button passes
                // the same lastCoords holder to PermissionDialogListener. Otherwise the marker is
                // updated at once.
                if (activity.locationEnabled) {
                    val dialog = AlertDialogBuilder(activity.context)
                    dialog.message(activity.context.getString(R.string.map_editpoint_body))
                    dialog.positiveButton(activity.context.getString(R.string.yes), PermissionDialogListener(activity, 2, lastCoords))
                    dialog.negativeButton(activity.context.getString(R.string.no), DismissDialogListener(2))
                    dialog.show()
                } else {
                    BarMapsActivity.updateMarker(activity, lastCoords)
                }
            }
            1 -> if (activity.editMode) {
                activity.editMode = false
                val marker = activity.marker
                var select = marker?.position()
                // A missing marker or position falls back to (0.0, 0.0), and that value is still
                // written into lastCoords.
                if (select == null) {
                    select = LatLng(0.0, 0.0)
                }
                lastCoords.element = select
                activity.placeMarker(activity.editMode, select)
                val provider = Location("")
                // A database write follows only when a marker exists. The coordinates pass through
                // a Location object into an FBGeoPoint.
                if (activity.marker != null) {
                    provider.setLatitude((lastCoords.element as LatLng?)?.latitude ?: 0.0)
                    provider.setLongitude((lastCoords.element as LatLng?)?.longitude ?: 0.0)
                    val id = activity.barId
                    AppLog.log("save location to DB")
                    val subj = FBGeoPoint(provider.getLatitude(), provider.getLongitude())
                    val pref = DefaultUnit.VALUE
                    val hall = pref.getBar(id)
                    // An unknown bar id gives null and nothing is saved. Otherwise a copy of the
                    // stored bar, with the new location and geoLocalization set to yes, is written
                    // for the location and geolocal fields.
                    if (hall != null) {
                        AppLog.log("get bar offline $hall")
                        pref.updateObject(hall.copy(location = subj, geoLocalization = "yes"),
                                listOf("location", "geolocal"), DbQueryCode.barAll, UserSnapshot.INSTANCE)
                    }
                }
            } else {
                activity.setResult(Activity.RESULT_OK, Intent())
                activity.finish()
            }
            else -> if (activity.editMode && !activity.flag) {
                activity.editMode = false
                activity.placeMarker(false, lastCoords.element as LatLng?)
                // The camera target is the marker's position, or the stored coordinates when there
                // is no marker.
                val newCameraPosition = ParseCommon.zoomTo(activity.marker?.position() ?: lastCoords.element as LatLng?, activity.map.l().l)
                try {
                    val delegate = activity.map.k as MapDelegate
                    val parcel = delegate.obtainRequest()
                    ParcelHelper.writeBinder(parcel, newCameraPosition.wrapper)
                    delegate.transactVoid(parcel, 5)
                } catch (e: RemoteException) {
                    throw androidx.fragment.app.v_2(e)
                }
            } else {
                activity.setResult(Activity.RESULT_OK, Intent())
                activity.finish()
            }
        }
    }

}
