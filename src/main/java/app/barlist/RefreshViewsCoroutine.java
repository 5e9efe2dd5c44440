/*
 * Coroutine body that only logs the bar adapter's state: the number of bars and the showcard flag
 * of the first bar. It runs to completion in one step without suspending. invoke builds a fresh
 * instance through create and runs it with Unit, in the usual shape of a Kotlin suspend lambda.
 */
package app.barlist;

import app.settings.AppLog;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import com.syvarel.easybarrier.barlist.Bar;
import com.syvarel.easybarrier.barlist.BarListActivity;

public final class RefreshViewsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BarListActivity activity;

    public RefreshViewsCoroutine(BarListActivity activity, Continuation completion) {
        super(2, completion);
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new RefreshViewsCoroutine(this.activity, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // create copies the activity reference into a new instance bound to the given completion,
        // so each launch has its own coroutine state; the value from invokeSuspend is dropped and
        // Unit is returned.
        RefreshViewsCoroutine coroutine = (RefreshViewsCoroutine) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown before anything is logged.
        ResultKt.throwOnFailure(result);
        StringBuilder sb = new StringBuilder("refresh all views in adapter (cnt=");
        sb.append(this.activity.getAdapter().bars.size());
        sb.append(") (0.showcard = ");
        // A null bar at position 0 is logged as null instead of being dereferenced.
        Bar bar = this.activity.getAdapter().getBar(0);
        sb.append(bar == null ? null : Boolean.valueOf(bar.getShowcard()));
        sb.append(')');
        AppLog.log(sb.toString());
        return Unit.INSTANCE;
    }
}
