/*
 * Shows a gate's position once the map is ready. The stored geo point becomes a marker titled with
 * the remote bar's phone, and the camera moves to it.
 */
package app.addbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.parse.ParseGeoPoint;
import com.syvarel.easybarrier.addbar.AddRemoteBar;

public final class GateLocationListener implements OnMapReadyCallback {
    public final ParseGeoPoint gateLocation;
    public final AddRemoteBar remoteBar;

    public GateLocationListener(ParseGeoPoint gateLocation, AddRemoteBar remoteBar) {
        this.gateLocation = gateLocation;
        this.remoteBar = remoteBar;
    }

    @Override
    public final void onMapReady(GoogleMap gMap) {
        ParseGeoPoint gateLocation = this.gateLocation;
        AddRemoteBar remoteBar = this.remoteBar;
        // Converts the Parse geo point into the map's LatLng type, keeping latitude and longitude
        // as they are.
        LatLng gatePosition = new LatLng(gateLocation.getLatitude(), gateLocation.getLongitude());
        UiSettings uiSettings = gMap.getUiSettings();
        // Turns the map toolbar off
        uiSettings.setMapToolbarEnabled(false);
        MarkerOptions markerOpt = new MarkerOptions();
        markerOpt.position(gatePosition);
        markerOpt.title(remoteBar.phone);
        gMap.addMarker(markerOpt);
        // Moves the camera at once, without animation, centred on the marker at zoom level 15.
        gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(gatePosition, 15.0f));

    }

}
