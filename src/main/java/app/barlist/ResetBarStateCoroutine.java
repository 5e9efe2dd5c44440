/*
 * Coroutine body that returns a bar card decoration to its idle look and then asks the bar list
 * adapter to redraw every item. All six decoration fields are cleared before notifyDataSetChanged
 * is called, and it completes in one step without suspending.
 */
package app.barlist;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import com.syvarel.easybarrier.barlist.BarListActivity;

public final class ResetBarStateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BarCardDecoration state;
    public final BarListActivity activity;

    public ResetBarStateCoroutine(BarCardDecoration state, BarListActivity activity, Continuation completion) {
        super(2, completion);
        this.state = state;
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Each launch gets a new instance that shares the same decoration and activity references,
        // so the reset always acts on the caller's decoration object.
        return new ResetBarStateCoroutine(this.state, this.activity, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ResetBarStateCoroutine stateCoroutine = (ResetBarStateCoroutine) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        stateCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume result is rethrown before any field changes, leaving the decoration
        // untouched.
        ResultKt.throwOnFailure(result);
        this.state.subtitle = null;
        this.state.title = null;
        this.state.count = null;
        this.state.badgeNumber = null;
        this.state.highlighted = false;
        this.state.error = false;
        // The whole adapter is notified, unlike TimeoutCoroutine, which redraws a single position.
        this.activity.getAdapter().notifyDataSetChanged();
        return Unit.INSTANCE;
    }
}
