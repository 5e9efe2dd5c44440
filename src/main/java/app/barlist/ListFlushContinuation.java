package app.barlist;

import continuation.ContinuationHandle;

import core.MapBuilder;

import coroutines.SuspendBlock;

import functions.FileResultSink;

import scope.TaskScope;

import suspension.SuspendState;

import values.VoidResult;

public final class ListFlushContinuation extends SuspendBlock implements FileResultSink {
    public final BarListAdapter owner;

    /**
     * Runs synchronously: checks the result, then notifies that the whole data set changed.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        SuspendState coroutineSuspended = SuspendState.COROUTINE_SUSPENDED;
        MapBuilder.checkResult(result);
        owner.notifyDataSetChanged();
        return VoidResult.INSTANCE;
    }

    @Override
    public final ContinuationHandle create(Object obj, ContinuationHandle completion) {
        return new ListFlushContinuation(owner, completion);
    }

    /**
     * Builds a copy for the completion and runs it immediately. The scope argument is unused.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        ListFlushContinuation continuation = (ListFlushContinuation) create((TaskScope) obj, (ContinuationHandle) obj2);
        VoidResult unit = VoidResult.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }

    public ListFlushContinuation(BarListAdapter barListAdapter, ContinuationHandle completion) {
        super(completion);
        this.owner = barListAdapter;
    }
}
