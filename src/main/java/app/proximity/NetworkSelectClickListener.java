/*
 * Handles the save and cancel buttons of the network selection screen. Both set an activity result
 * and close the screen; save also attaches the chosen networks as JSON.
 */
package app.proximity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** Modes: 0=save, 1=cancel */
public final class NetworkSelectClickListener implements View.OnClickListener {
    public final com.syvarel.easybarrier.geopoint.ProximityNetworkSelect select;
    public final int mode;

    public NetworkSelectClickListener(com.syvarel.easybarrier.geopoint.ProximityNetworkSelect select,
                                      int mode) {
        this.mode = mode;
        this.select = select;
    }

    @Override
    public void onClick(View v) {
        // Any mode other than 0 behaves as cancel.
        switch (this.mode) {
            case 0:
                int i = com.syvarel.easybarrier.geopoint.ProximityNetworkSelect.REQUEST_CODE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this.select, "this$0");
                Intent intent = new Intent();
                // With an empty selection no networkList extra is added, so the caller gets
                // RESULT_OK with an intent that lacks that key.
                if (this.select.selectedNetworks.size() > 0) {
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    // Serialised by Gson as a JSON array of two-string arrays, matching the
                    // ArrayList<String[]> type that NetworkListTypeToken declares.
                    intent.putExtra("networkList", gson.toJson(this.select.selectedNetworks));
                }
                this.select.setResult(Activity.RESULT_OK, intent);
                this.select.finish();
                return;

            default:
                int j = com.syvarel.easybarrier.geopoint.ProximityNetworkSelect.REQUEST_CODE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this.select, "this$0");
                // An empty intent is still passed, so the result data is never null on cancel.
                this.select.setResult(Activity.RESULT_CANCELED, new Intent());
                this.select.finish();
                return;
        }
    }
}
