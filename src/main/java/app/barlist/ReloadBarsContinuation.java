/*
 * Coroutine body that makes the bar adapter rebind every row. invoke creates a fresh instance
 * through create and runs it at once. It never suspends, so the call completes and returns Unit.
 */
package app.barlist;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

// Reloads all bars of the adapter.
public final class ReloadBarsContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BarListAdapter barRepository;

    public ReloadBarsContinuation(BarListAdapter barViewAdapter, Continuation continuation) {
        super(2, continuation);
        this.barRepository = barViewAdapter;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ReloadBarsContinuation(this.barRepository, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ReloadBarsContinuation reloadBarsContinuation = (ReloadBarsContinuation) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        reloadBarsContinuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed Result passed in is rethrown here, and the adapter is then not notified.
        ResultKt.throwOnFailure(obj);
        // Every row is rebound, whatever changed.
        this.barRepository.notifyDataSetChanged();
        return Unit.INSTANCE;
    }
}
