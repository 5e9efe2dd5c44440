package app.barlist;

import continuation.ContinuationHandle;

import core.MapBuilder;

import coroutines.SuspendBlock;

import functions.FileResultSink;

import scope.TaskScope;

import suspension.SuspendState;

import values.VoidResult;

public final class BarRefreshContinuation extends SuspendBlock implements FileResultSink {
    public final BarListAdapter owner;

    /**
     * Runs synchronously: it checks the incoming result, then redraws the whole list.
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
        return new BarRefreshContinuation(owner, completion);
    }

    /**
     * Makes a fresh copy bound to the completion and runs it at once. The scope argument is
     * ignored.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        BarRefreshContinuation continuation = (BarRefreshContinuation) create((TaskScope) obj, (ContinuationHandle) obj2);
        VoidResult unit = VoidResult.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }

    public BarRefreshContinuation(BarListAdapter barListAdapter, ContinuationHandle completion) {
        super(completion);
        this.owner = barListAdapter;
    }
}
