/*
 * Feeds the proximity service from two sources. Wi-Fi network lists are stored in wifiNames before
 * the lists are checked again. Each status update of a remote open stores isFinal in
 * remoteOpenPending and the message in cardTitle, which OpenDialogTimer displays. A final status
 * also clears barOpening and openInProgress.
 */
package app.proximity;

import app.settings.AppLog;

import com.syvarel.easybarrier.geopoint.ProximityService;

import java.util.ArrayList;

import telephone.StatusChangeListener;

public final class ProximityWifiListener implements StatusChangeListener, NetworkListConsumer {
    public final ProximityService proximityService;

    public ProximityWifiListener(ProximityService proximityService) {
        this.proximityService = proximityService;
    }

    @Override
    public void onNetworkListUpdated(ArrayList netArray) {
        AppLog.log("proximityservice WiFi receive " + netArray);
        proximityService.wifiNames = netArray;
        proximityService.checkNetworkLists();
    }

    @Override
    public void onStatusChanged(
        String id, String status, String message,
        boolean isFinal, boolean operationOngoing
    ) {
        ProximityService proximityService = this.proximityService;
        proximityService.remoteOpenPending = isFinal;
        proximityService.cardTitle = message;
        AppLog.log("ProximitysService incoming status " + status + ", isFinal " + proximityService.remoteOpenPending);
        if (proximityService.remoteOpenPending) {
            proximityService.barOpening = false;
            proximityService.openInProgress = false;
        }
    }
}
