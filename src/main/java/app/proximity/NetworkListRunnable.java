/*
 * Runs on the UI thread after a scan callback. It saves one of the selection screen's network
 * lists, WiFi or Bluetooth according to the mode, passing along the screen's current selection,
 * selection mode and maximum count.
 */
package app.proximity;

/** Modes: 0=saveWiFi, 1=saveBluetooth */
public final class NetworkListRunnable implements Runnable {
    public final android.content.Context context;
    public final com.syvarel.easybarrier.geopoint.ProximityNetworkSelect select;
    public final int mode;

    public NetworkListRunnable(com.syvarel.easybarrier.geopoint.ProximityNetworkSelect select,
                               android.content.Context context, int mode) {
        this.mode = mode;
        this.select = select;
        this.context = context;
    }

    @Override
    public void run() {
        // Any mode other than 0 takes the Bluetooth branch.
        switch (this.mode) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this.select, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this.context, "$context");
                // The list is read when the runnable runs, not when it is built, so it is whatever
                // the callback stored last.
                this.select.saveNetworks(this.context, this.select.wifiNetworks, "WiFi",
                        this.select.selectedNetworks, this.select.selectedMode,
                        this.select.maxNetworks);
                return;
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this.select, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this.context, "$context");
                this.select.saveNetworks(this.context, this.select.bluetoothNetworks, "Bluetooth",
                        this.select.selectedNetworks, this.select.selectedMode,
                        this.select.maxNetworks);
                return;
        }
    }
}
