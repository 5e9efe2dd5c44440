/*
 * Coroutine body that makes the bar list adapter rebind every row through notifyDataSetChanged.
 * create returns a new instance for the same adapter. invoke runs that instance immediately with
 * Unit as its result, and the body has no suspension point.
 */
package app.barlist;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ListFlushContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BarListAdapter owner;

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed result first, so the adapter is only notified on success.
        ResultKt.throwOnFailure(result);
        owner.notifyDataSetChanged();
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new ListFlushContinuation(owner, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ListFlushContinuation continuation = (ListFlushContinuation) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }

    /**
     * super(2, completion) records the two-argument arity of the lambda.
     */
    public ListFlushContinuation(BarListAdapter barListAdapter, Continuation completion) {
        super(2, completion);
        this.owner = barListAdapter;
    }
}
