/*
 * Receives each Bluetooth network list for the proximity service, stores it in bluetoothNames and
 * then asks the service to check its network lists again. ProximityWifiListener does the same for
 * Wi-Fi.
 */
package app.proximity;

import app.settings.AppLog;

import com.syvarel.easybarrier.geopoint.ProximityService;

import java.util.ArrayList;

public final class BluetoothArrayListener implements NetworkListCallback {
    public final ProximityService proximityService;

    public BluetoothArrayListener(ProximityService proximityService) {
        this.proximityService = proximityService;
    }

    @Override
    public final void onNetworkListChanged(ArrayList netArray) {
        AppLog.log("ProximitysService Bluetooth receive " + netArray);
        proximityService.bluetoothNames = netArray;
        proximityService.checkNetworkLists();
    }
}
