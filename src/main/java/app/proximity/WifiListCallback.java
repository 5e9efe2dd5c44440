/*
 * WiFi counterpart of BluetoothListCallback: stores each new WiFi list on the selection screen and
 * posts a mode-0 NetworkListRunnable to the UI thread to save it.
 */
package app.proximity;

public final class WifiListCallback implements NetworkListConsumer {
    public final android.content.Context context;
    public final com.syvarel.easybarrier.geopoint.ProximityNetworkSelect select;

    public WifiListCallback(com.syvarel.easybarrier.geopoint.ProximityNetworkSelect select,
                            android.content.Context context) {
        this.select = select;
        this.context = context;
    }

    @Override
    public void onNetworkListUpdated(java.util.ArrayList netArray) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(netArray, "netArray");
        // Assigned before posting, so the runnable sees this list.
        this.select.wifiNetworks = netArray;
        this.select.runOnUiThread(new NetworkListRunnable(this.select, this.context, 0));
    }
}
