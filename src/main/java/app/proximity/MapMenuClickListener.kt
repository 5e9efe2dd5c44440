package app.proximity

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.os.RemoteException
import android.view.View
import app.barlist.DefaultUnit
import app.barlist.DismissDialogListener
import app.barlist.PermissionDialogListener
import app.settings.AppLog
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.syvarel.easybarrier.R
import com.syvarel.easybarrier.geopoint.BarMapsActivity
import com.syvarel.easybarrier.parse.DbQueryCode
import com.syvarel.easybarrier.utils.FBGeoPoint
import kotlin.jvm.internal.Ref

/**
 * Handles one of three map menu buttons, picked by mode. 0 starts editing the bar location, 1
 * saves the marker, and any other value cancels editing. When not editing, modes 1 and above
 * finish the screen with RESULT_OK.
 */
class MapMenuClickListener(private val activity: BarMapsActivity, private val lastCoords: Ref.ObjectRef<Any?>, val mode: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> if (!activity.editMode) {
                if (activity.locationEnabled) {
                    val dialog = MaterialAlertDialogBuilder(activity.context)
                    dialog.setMessage(activity.context.getString(R.string.map_editpoint_body))
                    dialog.setPositiveButton(activity.context.getString(R.string.yes), PermissionDialogListener(activity, 2, lastCoords))
                    dialog.setNegativeButton(activity.context.getString(R.string.no), DismissDialogListener(2))
                    dialog.show()
                } else {
                    BarMapsActivity.updateMarker(activity, lastCoords)
                }
            }
            1 -> if (activity.editMode) {
                activity.editMode = false
                val marker = activity.marker
                // With no marker this falls back to (0, 0), so lastCoords and placeMarker always
                // get a non-null point.
                var select = marker?.position
                if (select == null) {
                    select = LatLng(0.0, 0.0)
                }
                lastCoords.element = select
                activity.placeMarker(activity.editMode, select)
                val provider = Location("")
                // The position is written to the store only if a marker exists after placeMarker.
                if (activity.marker != null) {
                    provider.setLatitude((lastCoords.element as LatLng?)?.latitude ?: 0.0)
                    provider.setLongitude((lastCoords.element as LatLng?)?.longitude ?: 0.0)
                    val id = activity.barId
                    AppLog.log("save location to DB")
                    val subj = FBGeoPoint(provider.getLatitude(), provider.getLongitude())
                    val pref = DefaultUnit.VALUE
                    val hall = pref.getBar(id)
                    // A bar missing from the local store is skipped silently and nothing is saved.
                    if (hall != null) {
                        AppLog.log("get bar offline $hall")
                        pref.updateObject(hall.copy(location = subj, geolocal = "yes"),
                                listOf("location", "geolocal"), DbQueryCode.barAll, NoOpResponseHandler.DEFAULT)
                    }
                }
            } else {
                activity.setResult(Activity.RESULT_OK, Intent())
                activity.finish()
            }
            else -> if (activity.editMode && !activity.flag) {
                activity.editMode = false
                activity.placeMarker(false, lastCoords.element as LatLng)
                // The camera returns to the marker, or to lastCoords when there is no marker.
                val newCameraPosition = CameraUpdateFactory.newLatLngZoom(activity.marker?.position ?: lastCoords.element as LatLng, activity.map.cameraPosition.zoom)
                try {
                    activity.map.animateCamera(newCameraPosition)
                } catch (e: RemoteException) {
                    throw RuntimeRemoteException(e)
                }
            } else {
                activity.setResult(Activity.RESULT_OK, Intent())
                activity.finish()
            }
        }
    }

}
