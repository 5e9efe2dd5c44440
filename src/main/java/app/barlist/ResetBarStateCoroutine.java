package app.barlist;

import builders.MapBuilder;
import com.syvarel.easybarrier.barlist.BarListActivity;
import continuations.TaskContinuation;
import coroutines.SuspendTask;
import functions.FileResultSink;
import lang.Unit;
import scopes.TaskScope;
import suspension.CoroutineState;

/**
 * Clears every display field of one row, then redraws the list.
 */
public final class ResetBarStateCoroutine extends SuspendTask implements FileResultSink {
    public final ReadRequest state;
    public final BarListActivity activity;

    public ResetBarStateCoroutine(ReadRequest state, BarListActivity activity, TaskContinuation completion) {
        super(completion);
        this.state = state;
        this.activity = activity;
    }

    @Override
    public final TaskContinuation create(Object value, TaskContinuation completion) {
        return new ResetBarStateCoroutine(this.state, this.activity, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ResetBarStateCoroutine stateCoroutine = (ResetBarStateCoroutine) create((TaskScope) scope, (TaskContinuation) completion);
        Unit unit = Unit.INSTANCE;
        stateCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineState suspended = CoroutineState.COROUTINE_SUSPENDED;
        MapBuilder.throwOnFailure(result);
        // All row fields go back to null or false, so no earlier status remains.
        this.state.subtitle = null;
        this.state.title = null;
        this.state.count = null;
        this.state.extra = null;
        this.state.highlighted = false;
        this.state.error = false;
        // Every row is redrawn here, unlike the timeout task, which updates one position.
        this.activity.getAdapter().notifyDataSetChanged();
        return Unit.INSTANCE;
    }
}
