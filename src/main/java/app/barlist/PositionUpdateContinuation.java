package app.barlist;

import continuation.ContinuationHandle;

import core.MapBuilder;

import coroutines.SuspendBlock;

import functions.FileResultSink;

import scope.TaskScope;

import suspension.SuspendState;

import values.VoidResult;

public final class PositionUpdateContinuation extends SuspendBlock implements FileResultSink {
    public final int barId;
    public final BarListAdapter owner;

    /**
     * bar is used as an adapter position for the range update.
     */
    public PositionUpdateContinuation(BarListAdapter barListAdapter, int bar, ContinuationHandle completion) {
        super(completion);
        this.owner = barListAdapter;
        this.barId = bar;
    }

    /**
     * Redraws a single row, a range starting at barId with count 1, rather than the whole list.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        SuspendState coroutineSuspended = SuspendState.COROUTINE_SUSPENDED;
        MapBuilder.checkResult(result);
        owner.observers.notifyRangeChanged(barId, 1);
        return VoidResult.INSTANCE;
    }

    @Override
    public final ContinuationHandle create(Object obj, ContinuationHandle completion) {
        return new PositionUpdateContinuation(owner, barId, completion);
    }

    /**
     * Builds a copy bound to the completion and runs it immediately. The scope argument is
     * ignored.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        PositionUpdateContinuation continuation = (PositionUpdateContinuation) create((TaskScope) obj, (ContinuationHandle) obj2);
        VoidResult unit = VoidResult.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }
}
