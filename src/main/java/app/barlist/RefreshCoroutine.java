/*
 * Coroutine body, in the form of a Kotlin suspend lambda, that refreshes the bar list by notifying
 * the activity's adapter. It returns Unit without suspending.
 */
package app.barlist;

import com.syvarel.easybarrier.barlist.BarListActivity;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/** Обновление списка заведений */
public final class RefreshCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BarListActivity activity;

    public RefreshCoroutine(BarListActivity activity, Continuation completion) {
        super(2, completion);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new RefreshCoroutine(activity, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((RefreshCoroutine) create((CoroutineScope) scope,
                (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed input result is rethrown here, before the adapter is touched.
        ResultKt.throwOnFailure(result);

        activity.getAdapter().notifyDataSetChanged();
        return Unit.INSTANCE;
    }
}
