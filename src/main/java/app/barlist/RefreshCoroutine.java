package app.barlist;

import com.syvarel.easybarrier.barlist.BarListActivity;
import app.functions.FileResultSink;
import app.common.MapBuilder;
import app.scope.CoroutineScope;
import app.core.Unit;
import app.continuation.Continuation;
import app.suspension.CoroutineSingletons;
import app.lambdas.SuspendLambda;

/** Обновление списка заведений */
public final class RefreshCoroutine extends SuspendLambda implements FileResultSink {
    public final BarListActivity activity;

    public RefreshCoroutine(BarListActivity activity, Continuation completion) {
        super(completion);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new RefreshCoroutine(activity, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // A fresh instance bound to the same activity is made per invocation.
        return ((RefreshCoroutine) create((CoroutineScope) scope,
                (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result is rethrown before the list is touched.
        MapBuilder.throwOnFailure(result);

        // This body never suspends and always returns Unit.
        activity.getAdapter().notifyBarsChanged();
        return Unit.INSTANCE;
    }
}
