/*
 * Shows one bar's position on a Google map and lets the user move it and save the new coordinates.
 * onCreate reads the bar id, marker title and two Location extras from the intent and picks a
 * start location: the bar's own, or the user's after a dialog if the bar has no coordinates. Only
 * then does it request the map, so onMapReady always runs with location set. onMapReady wires the
 * camera listener and the three buttons, and each of them redraws the marker through placeMarker.
 * The editMode and flag fields are shared by these listeners and decide whether camera moves carry
 * the marker along.
 */
package com.syvarel.easybarrier.geopoint

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.location.Location
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.syvarel.easybarrier.R
import com.syvarel.easybarrier.barlist.BarListActivity
import com.syvarel.easybarrier.databinding.ActivityBarMapsBinding

import app.barlist.DefaultUnit
import app.settings.AppLog
import com.syvarel.easybarrier.parse.DbQueryCode
import com.syvarel.easybarrier.utils.FBGeoPoint

class BarMapsActivity : AppCompatActivity(), OnMapReadyCallback {

    /**
     * Stays false until the first camera-move callback, so the move caused by the initial
     * moveCamera places no marker; later moves in edit mode re-place it.
     */
    private var flag = false
    private lateinit var binding: ActivityBarMapsBinding
    private lateinit var map : GoogleMap
    private lateinit var location: Location
    /**
     * The only marker on the map; placeMarker removes it before adding its replacement, so at most
     * one is shown.
     */
    private var marker: Marker? = null
    private lateinit var markerTitle: String
    /**
     * Set true before the map is requested when the bar has no coordinates, so the map opens
     * straight in edit mode; the button listeners toggle it afterwards.
     */
    private var editMode = false
    /**
     * Key for looking up the bar in DefaultUnit.VALUE on save; onCreate replaces it with the
     * intent extra, or an empty string if the extra is missing.
     */
    private var barId = "empty"
    lateinit var context: Context
    private var locationEnabled = true

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        // The raw style resource is applied only when the night bits of uiMode equal
        // UI_MODE_NIGHT_YES; otherwise the default style stays.
        if ((context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            map.setMapStyle(MapStyleOptions.loadRawResourceStyle(context, R.raw.style_json))
        }

        val latitude = location.latitude
        val longitude = location.longitude

        var focusPosition = LatLng(latitude, longitude)

        // Falls back to the normal map type when BarListActivity.settings is null.
        map.mapType = BarListActivity.settings?.mapType ?: GoogleMap.MAP_TYPE_NORMAL
        // The button is hidden in onCreate and shown only here, because its listener reads map,
        // which is assigned only in this callback.
        binding.mapTypeButton.visibility = View.VISIBLE
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            map.isMyLocationEnabled = true
        }

        // The starting marker style follows editMode, which is true only when the user came
        // through the no-coordinates dialog.
        placeMarker(editMode, focusPosition)
        val cameraUpdate =  CameraUpdateFactory.newLatLngZoom(focusPosition, 17f)
        map.moveCamera(cameraUpdate)
        map.isMyLocationEnabled
        map.setIndoorEnabled(false)
        map.isTrafficEnabled = false
        // In edit mode, every move after the first puts the marker at the camera centre. The user
        // places the bar by panning the map under the marker rather than dragging the marker.
        map.setOnCameraMoveListener {
            if(flag && editMode) {
                placeMarker(true, map.cameraPosition.target)
            } else {
                flag = true
            }
        }
        val uiSettings = map.uiSettings
        uiSettings.isCompassEnabled = true
        uiSettings.isRotateGesturesEnabled = false
        uiSettings.isTiltGesturesEnabled = false
        uiSettings.isZoomControlsEnabled = true

        val mapFragment : View? = findViewById(R.id.mapFrag)
        // zoom control
        val zoomControls = mapFragment?.findViewById<View>("1".toInt())?.parent as View?
        val zoomControlsButton = zoomControls?.findViewById<View>("2".toInt())

        // Moves the zoom controls from the top to the bottom of their RelativeLayout. Every step
        // uses safe calls, so nothing changes if a view is not found.
        val params = zoomControlsButton?.layoutParams as RelativeLayout.LayoutParams?
        params?.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
        params?.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)

        val metrics: DisplayMetrics = resources.displayMetrics
        val dpi = metrics.densityDpi
        val marginFactor = 1.1f
        // The bottom margin scales with screen density. For example, densityDpi 480 gives 480 ×
        // 1.1 = 528 px. The right margin is a fixed 30 px.
        params?.setMargins(0, 0, 30, (dpi * marginFactor).toInt())

        // Centres the camera on the marker and switches to edit mode
        fun updateMarker() {
            // Keeps the current zoom and changes only the centre. If there is no marker, it
            // centres on focusPosition.
            val update = CameraUpdateFactory.newLatLngZoom(
                marker?.position ?: focusPosition,
                map.cameraPosition.zoom
            )
            map.animateCamera(update, object : GoogleMap.CancelableCallback {
                override fun onFinish() {}
                override fun onCancel() {}
            })
            // focusPosition is shared with the cancel listener, so after this line cancel returns
            // the marker to where it stood when editing began.
            focusPosition = marker?.position ?: LatLng(0.0, 0.0)

            placeMarker(true, focusPosition)
        }

        binding.editBtnMap.setOnClickListener {
            editMode = true
            updateMarker()
        }

        // In edit mode, accept fixes the marker and saves the position to the bar. Outside edit
        // mode it closes the screen with RESULT_OK.
        binding.acceptBtnMap.setOnClickListener {
            if (!editMode) {
                setResult(RESULT_OK)
                finish()
                return@setOnClickListener
            }
            editMode = false
            // The marker's last position, kept current by camera moves, becomes the new fixed
            // position before the marker is redrawn in its fixed style.
            focusPosition = marker?.position ?: focusPosition
            placeMarker(false, focusPosition)
            // A bar missing from the local store is skipped and nothing is saved.
            DefaultUnit.VALUE.getBar(barId)?.let {
                AppLog.log("save location to DB")
                // Copies the bar with the new FBGeoPoint and geolocal set to "yes". Only the two
                // changed field names are passed to updateObject, together with
                // DbQueryCode.barAll.
                DefaultUnit.VALUE.updateObject(it.copy(location = FBGeoPoint(focusPosition.latitude, focusPosition.longitude), geolocal = "yes"),
                    listOf("location", "geolocal"), DbQueryCode.barAll)
            }
        }

        // In edit mode, cancel redraws the fixed marker at focusPosition and drops any panning
        // since edit began. Outside edit mode it closes the screen without setting a result.
        binding.cancelBtnMap.setOnClickListener {
            if (editMode) {
                editMode = false
                placeMarker(false, focusPosition)
            } else {
                finish()
            }
        }
    }

    /**
     * Restores the non-edit button set: the back icon on cancel, with edit and accept visible. It
     * is called from onCreate before the map exists and whenever a fixed marker is placed.
     */
    private fun setupButtons() {
        binding.cancelBtnMap.visibility = View.VISIBLE
        binding.cancelBtnMap.setImageDrawable(getDrawable(R.drawable.btn_back))
        binding.editBtnMap.visibility = View.VISIBLE
        binding.acceptBtnMap.visibility = View.VISIBLE
    }

    /**
     * Both branches remove the old marker and add a new one at focusPosition, titled markerTitle,
     * with its info window open. The fixed style uses the filled icon at full alpha. The edit
     * style uses the outline icon at 0.7 alpha with a hint snippet, hides the edit button and
     * swaps the cancel icon.
     */
    private fun placeMarker(edit: Boolean, focusPosition: LatLng) {
        if(!edit) {
            setupButtons()
            marker?.remove()
            val markerOptions = MarkerOptions()
            markerOptions.position(focusPosition)
            markerOptions.title(markerTitle)
            markerOptions.alpha(1.0f)
            markerOptions.icon(getMarkerIcon(this, R.drawable.ic_placeholder_fill))
            marker = map.addMarker(markerOptions)
            marker?.showInfoWindow()
        } else {
            binding.cancelBtnMap.visibility = View.VISIBLE
            binding.cancelBtnMap.setImageDrawable(getDrawable(R.drawable.ic_cancel_24px))
            binding.editBtnMap.visibility = View.INVISIBLE
            binding.acceptBtnMap.visibility = View.VISIBLE
            marker?.remove()
            val markerOptions = MarkerOptions()
            markerOptions.position(focusPosition)
            markerOptions.title(markerTitle)
            markerOptions.snippet(getString(R.string.map_setposition))
            markerOptions.alpha(0.7f)
            markerOptions.icon(getMarkerIcon(this, R.drawable.ic_placeholder_outline))
            marker = map.addMarker(markerOptions)
            marker?.showInfoWindow()
        }
    }

    companion object {
        const val defaultValue = 0

        /**
         * Draws the drawable at its intrinsic size into an ARGB_8888 bitmap, because marker icons
         * take a BitmapDescriptor rather than a Drawable. It returns null when the resource cannot
         * be loaded.
         */
        private fun getMarkerIcon(context: Context, drawableId: Int): BitmapDescriptor? {
            val drawable: Drawable? = ContextCompat.getDrawable(context, drawableId)
            drawable?.let {
                it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                val bmp: Bitmap =
                    Bitmap.createBitmap(
                        it.intrinsicWidth,
                        it.intrinsicHeight,
                        Bitmap.Config.ARGB_8888
                    )
                it.draw(Canvas(bmp))
                return BitmapDescriptorFactory.fromBitmap(bmp)
            }
            return null
        }
    }

    /**
     * Closes the screen whatever the user answered; the no-location dialog holds the one
     * requestPermissions call in this class.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must be assigned before the dialogs or onMapReady read context.
        context = this
        binding = ActivityBarMapsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val mapFragment: Fragment? = supportFragmentManager.findFragmentById(R.id.mapFrag)

        (mapFragment as SupportMapFragment).let {
            setupButtons()
            AppLog.init(this)

            // A missing extra becomes an empty string, here and for the marker title.
            intent.getStringExtra("parcelbarid").let { barId = it.orEmpty() }

            intent.getIntExtra("focusposition", defaultValue)

            intent.getStringExtra("markertitle").let { markerTitle = it.orEmpty() }

            // A missing location extra becomes Location("") with zero coordinates. For the bar,
            // that counts as having no coordinates.
            var locationUser = intent.getParcelableExtra<Location>("parcellocationuser") ?: Location("")

            val locationBar = intent.getParcelableExtra<Location>("parcellocationbar") ?: Location("")
            AppLog.log("BarMapsActivity vLocationUser = $locationUser")
            AppLog.log("BarMapsActivity vLocationBar = $locationBar")
            // A bar at exactly 0.0, 0.0 is treated as having no coordinates. The map is requested
            // only after "set manually" is chosen, and it then starts in edit mode at the user's
            // location. That location is 0, 0 when its extra is missing.
            if (locationBar.latitude == 0.0 && locationBar.longitude == 0.0) {
                // The two dialogs differ only in their message and negative button. With the
                // permission, the negative button closes the screen; without it, the negative
                // button requests the permission.
                if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    MaterialAlertDialogBuilder(context).apply {
                        setTitle(getString(R.string.map_alertnocoord_title))
                        setMessage(getString(R.string.map_alertnocoord_body))
                        setPositiveButton(getString(R.string.map_alertnocoord_setmanual)) { _, _ ->
                            location = locationUser
                            editMode = true
                            it.getMapAsync(this@BarMapsActivity)
                        }
                        setNegativeButton(getString(R.string.map_alertnocoord_comelater)) { _, _ ->
                            finish()
                        }
                        setOnCancelListener { finish() }
                        show()
                    }
                } else {
                    MaterialAlertDialogBuilder(context).apply {
                        setTitle(getString(R.string.map_alertnocoord_title))
                        setMessage(getString(R.string.map_alertnolocation_body))
                        setPositiveButton(
                            getString(R.string.map_alertnocoord_setmanual)
                        ) { _, _ ->
                            location = locationUser
                            editMode = true
                            it.getMapAsync(this@BarMapsActivity)
                        }
                        // This choice asks for the permission; the screen closes once the answer
                        // comes (onRequestPermissionsResult), as it does when the dialog is dismissed.
                        setNegativeButton(
                            getString(R.string.map_alertnocoord_allowlocation)) { _, _ ->
                            ActivityCompat.requestPermissions(
                                this@BarMapsActivity,
                                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                                0
                            )
                        }
                        setOnCancelListener { finish() }
                        show()
                    }
                }
            } else {
                AppLog.log("BarMapsActivity location = $locationBar")
                location = locationBar
                it.getMapAsync(this)
            }

            // Hidden here until onMapReady shows it. The click toggles between normal and
            // satellite, and any other current type switches to normal.
            binding.mapTypeButton.visibility = View.GONE
            binding.mapTypeButton.setOnClickListener {
                map.mapType = if (map.mapType == GoogleMap.MAP_TYPE_NORMAL)
                    GoogleMap.MAP_TYPE_SATELLITE
                else
                    GoogleMap.MAP_TYPE_NORMAL
            }
        }
    }
}
