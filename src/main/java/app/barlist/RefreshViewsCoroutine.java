package app.barlist;

import app.settings.AppLog;
import builders.MapBuilder;
import com.syvarel.easybarrier.barlist.Bar;
import com.syvarel.easybarrier.barlist.BarListActivity;
import continuations.TaskContinuation;
import coroutines.SuspendTask;
import functions.FileResultSink;
import lang.Unit;
import scopes.TaskScope;
import suspension.CoroutineState;

/**
 * The body only logs the adapter size and the showcard flag of the first bar. No view is notified
 * here.
 */
public final class RefreshViewsCoroutine extends SuspendTask implements FileResultSink {
    public final BarListActivity activity;

    public RefreshViewsCoroutine(BarListActivity activity, TaskContinuation completion) {
        super(completion);
        this.activity = activity;
    }

    @Override
    public final TaskContinuation create(Object value, TaskContinuation completion) {
        return new RefreshViewsCoroutine(this.activity, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        RefreshViewsCoroutine coroutine = (RefreshViewsCoroutine) create((TaskScope) scope, (TaskContinuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineState suspended = CoroutineState.COROUTINE_SUSPENDED;
        MapBuilder.throwOnFailure(result);
        StringBuilder sb = new StringBuilder("refresh all views in adapter (cnt=");
        sb.append(this.activity.getAdapter().bars.size());
        sb.append(") (0.showcard = ");
        // On an empty list this may be null, and StringBuilder then appends the text "null".
        Bar bar = this.activity.getAdapter().getBarAt(0);
        sb.append(bar == null ? null : Boolean.valueOf(bar.getShowcard()));
        sb.append(')');
        AppLog.log(sb.toString());
        // The task never suspends and returns Unit.
        return Unit.INSTANCE;
    }
}
