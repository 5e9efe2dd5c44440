/*
 * Receives a bar status change, copies it into holders it shares with its creator and into a card
 * decoration, then launches RefreshCoroutine on the main thread. Because the Ref holders are
 * shared objects, the flag and time writes made here are visible to the code that created this
 * callback. The decoration fields are all set before the coroutine is launched.
 */
package app.barlist;

import app.settings.AppLog;
import com.syvarel.easybarrier.barlist.BarListActivity;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import telephone.StatusChangeListener;

public final class BarStatusCallback implements StatusChangeListener {
    public final Ref.BooleanRef timeoutFlag;
    public final Ref.BooleanRef requestFlag;
    public final Ref.ObjectRef timeLeftHolder;
    public final BarListActivity activity;
    public final BarCardDecoration state;

    public BarStatusCallback(Ref.BooleanRef timeoutFlag, Ref.BooleanRef requestFlag, Ref.ObjectRef timeLeftHolder, BarListActivity activity, BarCardDecoration state) {
        this.timeoutFlag = timeoutFlag;
        this.requestFlag = requestFlag;
        this.timeLeftHolder = timeLeftHolder;
        this.activity = activity;
        this.state = state;
    }

    @Override
    public final void onStatusChanged(String barId, String status, String uptime, boolean timeoutEnabled, boolean sendRequest) {
        Intrinsics.checkNotNullParameter(barId, "barId");
        Intrinsics.checkNotNullParameter(status, "status");
        // The flags are stored first because the checks and the decoration below read them back
        // from the holders, not from the parameters.
        this.timeoutFlag.element = timeoutEnabled;
        this.requestFlag.element = sendRequest;
        if (this.timeoutFlag.element) {
            // A timeout resets the remaining time to 3000 ms; without one, the held value is left
            // unchanged.
            this.timeLeftHolder.element = Long.valueOf(3000L);
        }
        AppLog.log("status " + status + " ");
        if (this.requestFlag.element) {
            this.activity.setCallFromActivity(false);
        }
        // Timeout maps to highlighted and request to error; uptime is not null-checked, so a null
        // uptime clears the subtitle.
        this.state.highlighted = this.timeoutFlag.element;
        this.state.error = this.requestFlag.element;
        this.state.subtitle = uptime;
        // Each status change creates a new MainScope and launches its own refresh in it with the
        // default start.
        BuildersKt.launch(CoroutineScopeKt.MainScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RefreshCoroutine(this.activity, null));
    }
}
