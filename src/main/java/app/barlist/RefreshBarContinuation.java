/*
 * Coroutine body that tells the bar adapter to rebind the single row at barPosition. invoke builds
 * a fresh instance through create and runs its body straight away. The body never suspends, so it
 * finishes within that call and returns Unit.
 */
package app.barlist;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

// Notifies the adapter that the bar at barPosition has changed.
public final class RefreshBarContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BarListAdapter barRepository;
    public final int barPosition;

    /**
     * barPosition is the adapter index to redraw. It is copied into every new instance created by
     * create.
     */
    public RefreshBarContinuation(BarListAdapter barViewAdapter, int i, Continuation continuation) {
        super(2, continuation);
        this.barRepository = barViewAdapter;
        this.barPosition = i;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RefreshBarContinuation(this.barRepository, this.barPosition, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        RefreshBarContinuation refreshBarContinuation = (RefreshBarContinuation) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        refreshBarContinuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // throwOnFailure rethrows when the value passed in is a failed Result, before any
        // notification is sent.
        ResultKt.throwOnFailure(obj);
        BarListAdapter barListAdapter = this.barRepository;
        // A range of one with a null payload asks RecyclerView for a full rebind of that single
        // row.
        barListAdapter.notifyItemRangeChanged(this.barPosition, 1, null);
        return Unit.INSTANCE;
    }
}
