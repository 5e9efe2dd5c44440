package app.barlist;

import app.util.ClickCounter;
import builders.MapBuilder;
import com.syvarel.easybarrier.R;
import com.syvarel.easybarrier.barlist.BarListActivity;
import continuations.TaskContinuation;
import coroutines.SuspendTask;
import functions.FileResultSink;
import lang.Unit;
import scopes.TaskScope;
import suspension.CoroutineState;

/**
 * The body never suspends. invoke runs it at once and returns Unit.
 */
public final class TimeoutCoroutine extends SuspendTask implements FileResultSink {
    public final ReadRequest state;
    public final ClickCounter countHolder;
    public final long timeoutMillis;
    public final BarListActivity activity;
    public final int requestCode;

    public TimeoutCoroutine(ReadRequest state, ClickCounter countHolder, long timeoutMillis, BarListActivity activity, int requestCode, TaskContinuation completion) {
        super(completion);
        this.state = state;
        this.countHolder = countHolder;
        this.timeoutMillis = timeoutMillis;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final TaskContinuation create(Object value, TaskContinuation completion) {
        return new TimeoutCoroutine(this.state, this.countHolder, this.timeoutMillis, this.activity, this.requestCode, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        TimeoutCoroutine timeoutCoroutine = (TimeoutCoroutine) create((TaskScope) scope, (TaskContinuation) completion);
        Unit unit = Unit.INSTANCE;
        timeoutCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineState suspended = CoroutineState.COROUTINE_SUSPENDED;
        MapBuilder.throwOnFailure(result);
        // The count is copied from the counter when the task runs, not when it is created.
        this.state.count = new Integer(this.countHolder.value);
        // A timeout of 3000 ms or less marks the row as highlighted and in error, deactivates the
        // activity and shows the timeout text.
        if (this.timeoutMillis <= 3000L) {
            this.state.highlighted = true;
            this.state.error = true;
            this.activity.isActive = false;
            this.state.subtitle = this.activity.getString(R.string.state_timeout);
        }
        // Only the single row at requestCode is redrawn.
        this.activity.getAdapter().observable.notifyItemRangeChanged(this.requestCode, 1, null);
        return Unit.INSTANCE;
    }
}
