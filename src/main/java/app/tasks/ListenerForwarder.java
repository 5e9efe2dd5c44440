/*
 * Bridges a task's completion to one listener chosen by the constructor: mode 0 canceled, 1
 * complete, 2 failure, 3 success, and 4 a success continuation. onComplete filters by outcome and
 * runs the listener's work on the given executor. In mode 4 the continuation sits in lock and the
 * result task in listener. The onCanceled, onSuccess and onFailure methods copy an outcome into
 * that result task.
 */
package app.tasks;

import app.call.DelayedRunnable;

import java.util.concurrent.Executor;

public final class ListenerForwarder implements OnCompleteForwarder, SuccessListener, OnFailureListener, OnCanceledListener {
	public final Executor executor;

	public final int mode;

	public final Object listener;
	public final Object lock;

	public ListenerForwarder(final Executor executor, SuccessContinuation continuation, TaskImpl resultTask)
	{
		mode=4;
		this.executor = executor;
		lock = continuation;
		listener = resultTask;
	}
	public ListenerForwarder(Executor executor, OnCompleteListener listener)
	{
		mode=1;
		lock = new Object();
		this.executor = executor;
		this.listener = listener;
	}
	public ListenerForwarder(Executor executor, OnCanceledListener listener)
	{
		mode=0;
		lock = new Object();
		this.executor = executor;
		this.listener = listener;
	}
	public ListenerForwarder(Executor executor, OnFailureListener listener)
	{
		mode=2;
		lock = new Object();
		this.executor = executor;
		this.listener = listener;
	}
	public ListenerForwarder(Executor executor, SuccessListener listener)
	{
		mode=3;

		lock = new Object();
		this.executor = executor;
		this.listener = listener;
	}
	@Override
	public final void onComplete(Task2 task)
	{
		switch(mode) {
			case 0:
				if (((TaskImpl)task).canceled) {
					// The null check is made under lock, and work is queued only after it passes.
					synchronized (lock) {
						if ((OnCanceledListener)listener == null) {
							return;
						}
					}
					executor.execute(new androidx.activity.h_2(this, 19));
				}
				break;
			case 1:
				synchronized (lock) {
					if ((OnCompleteListener) listener == null) return;
				}
				executor.execute(new DelayedRunnable(this, 27, task));
				break;
			case 2:
				// Failure here means the task is neither successful nor canceled.
				if ((task.isSuccessful())||(((TaskImpl)task).canceled)) break;
				synchronized (lock) {
					if ((OnFailureListener) listener == null) return;
				}
				executor.execute(new DelayedRunnable(this, 28, task));
				break;
			case 3:
				// The success listener runs only for successful tasks.
				if (!task.isSuccessful()) return;
				synchronized (lock) {
					if ((SuccessListener) listener == null) return;
				}
				executor.execute(new DelayedRunnable(this, 29, task));
				break;
			// Mode 4: a TaskRunnable calls the continuation with the task's result and chains the
			// task it returns back into this forwarder.
			default:
				TaskRunnable r=new TaskRunnable(this,0,task);
				executor.execute(r);
				break;
		}
	}

	/**
	 * These three callbacks are valid only in mode 4, where listener holds the result TaskImpl.
	 */
	@Override
	public final void onCanceled()
	{
		((TaskImpl) listener).setCanceled();
	}

	@Override
	public final void onSuccess(Object res)
	{
		((TaskImpl) listener).setResult(res);
	}

	@Override
	public final void onFailure(Exception e)
	{
		((TaskImpl) listener).setException(e);
	}

}
