/*
 * Coroutine body that writes a bar's count into its card decoration, marks the card as timed out
 * when the timeout is short, and then redraws that single adapter item. The count is read from a
 * shared Ref.IntRef when the coroutine runs, not when it was created. It completes in one step
 * without suspending.
 */
package app.barlist;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.barlist.BarListActivity;

public final class TimeoutCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BarCardDecoration state;
    /**
     * Read at run time, so a change made between launch and run is the value that is stored.
     */
    public final Ref.IntRef countHolder;
    public final long timeoutMillis;
    public final BarListActivity activity;
    /**
     * Used as the adapter position of the one item to redraw.
     */
    public final int requestCode;

    public TimeoutCoroutine(BarCardDecoration state, Ref.IntRef countHolder, long timeoutMillis, BarListActivity activity, int requestCode, Continuation completion) {
        super(2, completion);
        this.state = state;
        this.countHolder = countHolder;
        this.timeoutMillis = timeoutMillis;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new TimeoutCoroutine(this.state, this.countHolder, this.timeoutMillis, this.activity, this.requestCode, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        TimeoutCoroutine timeoutCoroutine = (TimeoutCoroutine) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        timeoutCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        this.state.count = Integer.valueOf(this.countHolder.element);
        // 3000 ms or less counts as a timeout, so 3000 marks the card and 3001 only updates the
        // count. A timed-out card gets both flags and the timeout string as its subtitle, and the
        // activity's call-from-activity flag is cleared.
        if (this.timeoutMillis <= 3000L) {
            this.state.highlighted = true;
            this.state.error = true;
            this.activity.setCallFromActivity(false);
            this.state.subtitle = this.activity.getString(R.string.state_timeout);
        }
        // Notifies a range of one item starting at requestCode, with no payload, so that item is
        // fully rebound.
        this.activity.getAdapter().notifyItemRangeChanged(this.requestCode, 1, null);
        return Unit.INSTANCE;
    }
}
