package app.addbar;

import android.os.Parcel;
import android.os.RemoteException;

import androidx.fragment.app.v_2;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.s_2;
import com.parse.ParseGeoPoint;
import com.syvarel.easybarrier.addbar.AddRemoteBar;

import app.binder.BinderProxy;

import app.common.Checks;
import app.common.ErrorLogger;

import app.mapdelegates.UiSettingsDelegate;

import app.maps.MapReadyCallback;

import app.mapsettings.UiSettings;

import app.markers.MarkerOptions;

import app.parcel.ParcelCodec;

/**
 * When the map is ready, places a marker titled with the bar's phone at the gate location and
 * moves the camera there.
 */
public final class GateLocationListener implements MapReadyCallback {
    public final ParseGeoPoint gateLocation;
    public final AddRemoteBar remoteBar;

    public GateLocationListener(ParseGeoPoint gateLocation, AddRemoteBar remoteBar) {
        this.gateLocation = gateLocation;
        this.remoteBar = remoteBar;
    }

    @Override
    public final void onMapReady(s_2 gMap) {
        ParseGeoPoint gateLocation = this.gateLocation;
        Checks.checkParameter(gateLocation, "$gateLocation");
        AddRemoteBar remoteBar = this.remoteBar;
        Checks.checkParameter(remoteBar, "this$0");
        LatLng azureBay = new LatLng(gateLocation.getLatitude(), gateLocation.getLongitude());
        UiSettings uiSettings = gMap.p();
        // Sends a false flag to the UI settings delegate (transaction code 18)
        try {
            BinderProxy delegate = (UiSettingsDelegate) uiSettings.delegate;
            Parcel parcel = delegate.obtainData();
            int marker = ParcelCodec.MARKER;
            parcel.writeInt(0);
            delegate.transact(parcel, 18);
        } catch (RemoteException e) {
            // A RemoteException from the settings transaction is rethrown wrapped, so no marker is
            // added and the camera does not move.
            throw new v_2(e);
        }
        // The marker is added before the camera moves to the same point.
        MarkerOptions markerOpt = new MarkerOptions();
        markerOpt.position = azureBay;
        markerOpt.title = remoteBar.phone;
        gMap.e(markerOpt);
        // Zoom level 15 centered on the gate.
        gMap.s(ErrorLogger.newLatLngZoom(azureBay, 15.0f));

    }

}
