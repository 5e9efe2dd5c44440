/*
 * Acts as a two-argument function, taking a network type and name, that adds that pair to or
 * removes it from the selection screen's selectedNetworks. It then saves the list for that type
 * and refreshes the shown selection. invoke casts both arguments to String and forwards them to
 * updateNetwork, returning Unit. The action is fixed by the mode given at construction, so one
 * instance is needed per action. Each entry is a two-element String array holding the type and
 * then the name.
 */
package app.proximity;

import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Modes: 0=add network, 1=remove network */
public final class NetworkUpdateHandler extends Lambda
        implements Function2 {
    public final android.content.Context context;
    public final com.syvarel.easybarrier.geopoint.ProximityNetworkSelect select;
    public final int mode;

    public NetworkUpdateHandler(
            com.syvarel.easybarrier.geopoint.ProximityNetworkSelect select,
            android.content.Context context, int mode) {
        // Arity 2 is passed to the Lambda base so it matches Function2.
        super(2);
        this.mode = mode;
        this.select = select;
        this.context = context;
    }

    public final void updateNetwork(String networkType, String networkName) {
        switch (this.mode) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(networkType, "netType");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(networkName, "ssid");
                float d = com.syvarel.easybarrier.barlist.BarListActivity.densityScale;
                app.settings.AppLog.log("do add network " + networkType + " " + networkName);
                // The pair is appended only when containsEntry returns false for it.
                if (!com.syvarel.easybarrier.geopoint.ProximityNetworkSelect.containsEntry(
                        this.select.selectedNetworks, new String[] {networkType, networkName})) {
                    this.select.selectedNetworks.add(new String[] {networkType, networkName});
                }
                // Only the exact type "WiFi" selects the WiFi list; every other type saves the
                // Bluetooth list.
                if (kotlin.jvm.internal.Intrinsics.areEqual(networkType, "WiFi")) {
                    this.select.saveNetworks(this.context, this.select.wifiNetworks, networkType,
                            this.select.selectedNetworks, this.select.selectedMode,
                            this.select.maxNetworks);
                } else {
                    this.select.saveNetworks(this.context, this.select.bluetoothNetworks,
                            networkType, this.select.selectedNetworks, this.select.selectedMode,
                            this.select.maxNetworks);
                }
                // The refresh runs after the save, so the shown list reflects the updated
                // selection.
                this.select.refreshList(this.context, this.select.selectedNetworks,
                        this.select.onUpdate);
                return;
            // Any mode other than 0 removes.
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(networkType, "netType");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(networkName, "ssid");
                float d2 = com.syvarel.easybarrier.barlist.BarListActivity.densityScale;
                app.settings.AppLog.log("do remove network " + networkType + " " + networkName);
                // Builds a new list instead of removing in place, keeping entries that differ in
                // type or in name, so every entry matching both is dropped. Example: removing
                // (WiFi, Home) from [(WiFi, Home), (Bluetooth, Home)] keeps only (Bluetooth,
                // Home).
                java.util.ArrayList result = new java.util.ArrayList();
                java.util.Iterator selIter = this.select.selectedNetworks.iterator();
                while (selIter.hasNext()) {
                    String[] entry = (String[]) selIter.next();
                    if (!kotlin.jvm.internal.Intrinsics.areEqual(entry[0], networkType)
                            || !kotlin.jvm.internal.Intrinsics.areEqual(entry[1], networkName)) {
                        result.add(entry);
                    }
                }
                // The field is replaced rather than mutated, so any reference taken earlier to the
                // old list keeps its old contents.
                this.select.selectedNetworks = result;
                if (kotlin.jvm.internal.Intrinsics.areEqual(networkType, "WiFi")) {
                    this.select.saveNetworks(this.context, this.select.wifiNetworks, networkType,
                            this.select.selectedNetworks, this.select.selectedMode,
                            this.select.maxNetworks);
                } else {
                    this.select.saveNetworks(this.context, this.select.bluetoothNetworks,
                            networkType, this.select.selectedNetworks, this.select.selectedMode,
                            this.select.maxNetworks);
                }
                this.select.refreshList(this.context, this.select.selectedNetworks,
                        this.select.onUpdate);
                return;
        }
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        Unit unit = Unit.INSTANCE;
        switch (this.mode) {
            case 0:
                // The casts throw ClassCastException if either argument is not a String.
                updateNetwork((String) p1, (String) p2);
                return unit;
            default:
                updateNetwork((String) p1, (String) p2);
                return unit;
        }
    }
}
