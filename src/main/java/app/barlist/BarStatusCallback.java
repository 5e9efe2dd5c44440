package app.barlist;

import app.settings.AppLog;
import app.util.ButtonFlag;
import app.util.HintHolder;
import builders.MapBuilder;
import com.syvarel.easybarrier.barlist.BarListActivity;
import intrinsics.Checks;
import telephone.StatusChangeListener;

/**
 * Copies a bar status report into the shared flags and row state, then starts a refresh on the
 * main scope.
 */
public final class BarStatusCallback implements StatusChangeListener {
    public final ButtonFlag flagA;
    public final ButtonFlag flagB;
    public final HintHolder timeoutHolder;
    public final BarListActivity activity;
    public final ReadRequest state;

    public BarStatusCallback(ButtonFlag flagA, ButtonFlag flagB, HintHolder timeoutHolder, BarListActivity activity, ReadRequest state) {
        this.flagA = flagA;
        this.flagB = flagB;
        this.timeoutHolder = timeoutHolder;
        this.activity = activity;
        this.state = state;
    }

    @Override
    public final void onStatusChanged(String barId, String status, String uptime, boolean timeoutEnabled, boolean sendRequest) {
        Checks.checkParameter(barId, "barId");
        Checks.checkParameter(status, "status");
        // Both flags are stored first because every later step reads them back.
        this.flagA.value = timeoutEnabled;
        this.flagB.value = sendRequest;
        if (this.flagA.value) {
            // Enabling the timeout sets the holder to 3000 ms.
            this.timeoutHolder.value = Long.valueOf(3000L);
        }
        AppLog.log("status " + status + " ");
        if (this.flagB.value) {
            // When a send request is reported, the activity is marked inactive.
            this.activity.isActive = false;
        }
        this.state.highlighted = this.flagA.value;
        this.state.error = this.flagB.value;
        this.state.subtitle = uptime;
        // The refresh starts only after all row fields are written.
        MapBuilder.launch(MapBuilder.mainScope(), new RefreshCoroutine(this.activity, null));
    }
}
