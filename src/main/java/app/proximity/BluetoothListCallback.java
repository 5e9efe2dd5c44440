/*
 * Takes each new Bluetooth network list and stores it on the selection screen. It then posts a
 * mode-1 NetworkListRunnable to the UI thread, which saves that list.
 */
package app.proximity;

public final class BluetoothListCallback implements NetworkListCallback {
    public final android.content.Context context;
    public final com.syvarel.easybarrier.geopoint.ProximityNetworkSelect select;

    public BluetoothListCallback(
            com.syvarel.easybarrier.geopoint.ProximityNetworkSelect select,
            android.content.Context context) {
        this.select = select;
        this.context = context;
    }

    @Override
    public void onNetworkListChanged(java.util.ArrayList netArray) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(netArray, "netArray");
        // Assigned before posting, because the runnable reads bluetoothNetworks only when it runs.
        this.select.bluetoothNetworks = netArray;
        this.select.runOnUiThread(new NetworkListRunnable(this.select, this.context, 1));
    }
}
