/*
 * Coroutine body that redraws the whole bar list by calling notifyDataSetChanged on its adapter.
 * create builds a fresh instance for each launch. invoke runs it at once with Unit as the resumed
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

public final class BarRefreshContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BarListAdapter owner;

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resumed result is a failure, before the adapter is touched.
        ResultKt.throwOnFailure(result);
        owner.notifyDataSetChanged();
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new BarRefreshContinuation(owner, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        BarRefreshContinuation continuation = (BarRefreshContinuation) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }

    /**
     * super(2, completion) declares the two-argument (scope, continuation) arity.
     */
    public BarRefreshContinuation(BarListAdapter barListAdapter, Continuation completion) {
        super(2, completion);
        this.owner = barListAdapter;
    }
}
