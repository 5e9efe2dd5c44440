package app.proximity;

import android.net.ConnectivityManager;
import android.net.Network;

import kotlin.jvm.internal.Intrinsics;

/**
 * NetworkCallback implementation that triggers an SSID update
 * when a network becomes available or is lost.
 */
public final class ProximityNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final WifiLiveData owner;

    public ProximityNetworkCallback(WifiLiveData owner) {
        super();
        this.owner = owner;
    }

    /**
     * A new network and a lost one both trigger a full SSID refresh on the owner. The Network
     * argument is only null-checked, never read.
     */
    @Override // android.net.ConnectivityManager.NetworkCallback
    public void onAvailable(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        owner.updateSsids();
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public void onLost(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        owner.updateSsids();
    }
}
