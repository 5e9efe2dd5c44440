/*
 * Forwards a finished task to a continuation on the given executor, with the outcome landing in
 * resultTask. onComplete queues a DelayedRunnable whose kind depends on whether mode is 0 or any
 * other value. onCanceled, onSuccess and onFailure each copy one outcome into resultTask.
 */
package app.tasks;

import app.call.DelayedRunnable;

import java.util.concurrent.Executor;

public final class TaskForwarder implements OnCompleteForwarder, SuccessListener, OnFailureListener, OnCanceledListener
{
	public final Executor executor;
	public final Continuation2 continuation;
	public final TaskImpl resultTask;

	public final int mode;


	public TaskForwarder(Executor executor, Continuation2 continuation, TaskImpl resultTask,int mode)
	{
		this.mode=mode;
		this.executor = executor;
		this.continuation = continuation;
		this.resultTask = resultTask;
	}

	@Override
	public final void onComplete(Task2 task)
	{
		switch(mode) {
			case 0:
				executor.execute(new DelayedRunnable(this, 25, task));
				break;
			default:
				executor.execute(new DelayedRunnable(this, 26, task));
				break;
		}
	}


	@Override
	public final void onCanceled()
	{
		resultTask.setCanceled();
	}


	@Override
	public final void onSuccess(Object o)
	{
		resultTask.setResult(o);
	}


	@Override
	public final void onFailure(Exception exception)
	{
		resultTask.setException(exception);
	}
}
