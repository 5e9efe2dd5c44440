/*
 * Runs one step of the task chaining on an executor. In mode 0 a forwarder's continuation result
 * task is wired back to that forwarder. Mode 1 completes a TaskImpl from a callable. Other modes
 * either dispatch a client callback or watch a callable's task on the main-thread executor.
 */
package app.tasks;

import app.adapter.MultiRoleAdapter;
import app.callback.ClientCallback;
import app.executor.ExecutorHolder;
import app.source.TaskSource;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

/**
 * Runnable whose work is chosen by {@link #mode}: a success continuation, a callable, a client callback
 * or a callable producing a task.
 *
 */

public final class TaskRunnable implements Runnable {
    public final Object argument;
    public final Object target;
    public final int mode;

    /**
     * The two constructors take the same values in different orders: this one is (argument,
     * target, mode), the next is (target, mode, argument). ListenerForwarder uses the second, with
     * itself as target and the finished task as argument.
     */
    public TaskRunnable(Object argument, Object target, int i) {
        mode = i;
        this.argument = argument;
        this.target = target;
    }

    public TaskRunnable(Object target, int mode, Object argument) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        Task2 nextTask;
        switch (mode) {
            case 0:
                // The continuation is read from the forwarder's lock field and called with the
                // finished task's result.
                try {
                    nextTask = ((SuccessContinuation) ((ListenerForwarder) target).lock).then(((Task2) argument).getResult());
                } catch (BarAdapter barAdapter) {
                    if ((barAdapter.getCause() instanceof Exception))
                    {
                        ((ListenerForwarder) target).onFailure((Exception) barAdapter.getCause());
                        return;
                    } else {
                        ((ListenerForwarder) target).onFailure(barAdapter);
                    }
                    return;
                } catch (CancellationException e) {
                    ((ListenerForwarder) target).onCanceled();
                    return;
                } catch (Exception e) {
                    ((ListenerForwarder) target).onFailure(e);
                    return;
                }

                // A null task from the continuation fails the result with a NullPointerException.
                if (nextTask == null) {
                    ((ListenerForwarder) target).onFailure(new NullPointerException("Continuation returned null"));
                    return;
                }
                ExecutorHolder executor = TaskExecutors.backgroundExecutor;
                // The forwarder is registered for success, failure and cancel on the returned
                // task, so the result task ends the same way that task does.
                ListenerForwarder onSuccessListener = (ListenerForwarder) target;
                ((TaskImpl) nextTask).addOnSuccessListener(executor, onSuccessListener);
                ((TaskImpl) nextTask).addOnFailureListener(executor, onSuccessListener);
                ((TaskImpl) nextTask).addOnCanceledListener(executor, onSuccessListener);
                return;
            case 1:
                // A Throwable that is not an Exception is wrapped in a RuntimeException, so the
                // task still completes as failed.
                try {
                    ((TaskImpl) argument).setResult(((Callable) target).call());
                } catch (Exception e) {
                    ((TaskImpl) argument).setException(e);
                } catch (Throwable throwable2) {
                    ((TaskImpl) argument).setException(new RuntimeException(throwable2));
                }
                return;
            case 2:
                ClientCallback.dispatch((ClientCallback) target, (TaskSource) argument);
                return;
            default:
                try {
                    // The callable must return a TaskImpl; an exception from call or from the
                    // casts goes to the TaskCompletionSource2 held in target.
                    nextTask = (Task2) ((Callable) argument).call();
                    ((TaskImpl) nextTask).whenComplete(TaskExecutors.mainThreadExecutor, new MultiRoleAdapter(this, 22));
                } catch (Exception e) {
                    ((TaskCompletionSource2) target).setException(e);
                }
                return;
        }
    }
}
