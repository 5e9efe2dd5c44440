/*
 * Sets up a map once it is ready. It sends a false flag to the UI settings delegate through a raw
 * binder transaction, then fills marker options with the azureBay position and the remoteBar.phone
 * title. It hands those options to gMap.e and passes a camera update built from azureBay and zoom
 * 15 to gMap.s. The binder step comes first, so a failure there stops the method before the map is
 * changed.
 */
package app.addbar;

// Library code cut from GateLocationListener.onMapReady: the inlined play-services-maps calls
// (UiSettings.setMapToolbarEnabled as binder transaction 18, MarkerOptions fields, addMarker, moveCamera),
// moved here verbatim; GateLocationListener now calls the public Maps API. Out of the build.

import android.os.Parcel;
import android.os.RemoteException;
import androidx.fragment.app.v_2;
import com.google.firebase.messaging.s_2;
import app.binder.BinderProxy;
import app.common.ErrorLogger;
import app.mapdelegates.UiSettingsDelegate;
import app.maps.MapReadyCallback;
import app.mapsettings.UiSettings;
import app.markers.MarkerOptions;
import app.parcel.ParcelCodec;

final class GateLocationListenerCut {
    static void onMapReady(s_2 gMap) {
        // The settings object comes from gMap.p(), and its delegate is the binder that the
        // transaction below goes through.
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
        markerOpt.position = azureBay;
        markerOpt.title = remoteBar.phone;
        gMap.e(markerOpt);
        // The camera update is built only after the marker call returns, so both use the same
        // azureBay position.
        gMap.s(ErrorLogger.newLatLngZoom(azureBay, 15.0f));
    }
}
