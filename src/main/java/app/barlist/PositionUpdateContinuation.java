/*
 * Coroutine body that tells the bar list adapter one row was removed. create copies the adapter
 * and position into a fresh instance. invoke runs that instance at once with Unit as the resumed
 * value, so the body never suspends.
 */
package app.barlist;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PositionUpdateContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Fixed at construction; this is the position handed to notifyItemRemoved.
     */
    public final int barId;
    public final BarListAdapter owner;

    /**
     * bar is used as the adapter position of the removed row.
     */
    public PositionUpdateContinuation(BarListAdapter barListAdapter, int bar, Continuation completion) {
        super(2, completion);
        this.owner = barListAdapter;
        this.barId = bar;
    }

    /**
     * Tells the list that the row at barId was removed, rather than redrawing the whole list.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed result before the adapter is notified.
        ResultKt.throwOnFailure(result);
        owner.notifyItemRemoved(barId);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        // The position carries over into the new instance, which is the one invoke actually runs.
        return new PositionUpdateContinuation(owner, barId, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        PositionUpdateContinuation continuation = (PositionUpdateContinuation) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }
}
