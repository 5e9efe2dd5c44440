/*
 * Waits for a fixed number of tasks to finish, then completes one result task. Each callback
 * counts its outcome under a shared lock and checks whether every task has reported. Any failure
 * takes precedence over a cancellation, and a cancellation takes precedence over success.
 */
package app.tasks;

import java.util.concurrent.ExecutionException;

public final class AllTasksListener
		implements SuccessListener, OnFailureListener,
		OnCanceledListener
{
	public final Object lock = new Object();
	public final int expectedCount;
	public final TaskImpl resultTask;
	public int successCount;
	public int failureCount;
	public int cancelCount;
	/**
	 * Only the most recent failure is kept, and it becomes the cause of the combined exception.
	 */
	public Exception lastException;
	public boolean cancelled;

	public AllTasksListener(int expectedCount, TaskImpl resultTask)
	{
		this.expectedCount = expectedCount;
		this.resultTask = resultTask;
	}

	public final void checkCompletion()
	{
		// This fires when the counts sum to exactly expectedCount. For example, expected 3 with
		// one success, one failure and one cancel sets an ExecutionException reading "1 out of 3
		// underlying tasks failed" that wraps the last failure.
		if (successCount + failureCount + cancelCount == expectedCount)
		{
			// check whether any underlying task failed
			if (lastException != null)
			{
				resultTask.setException(new ExecutionException(failureCount + " out of " + expectedCount + " underlying tasks failed", lastException));
			} else
			{
				// if not, was any canceled?
				if (cancelled)
				{
					resultTask.setCanceled();
				} else
				{
					// if not, declare success
					resultTask.setResult(null);
				}
			}
		}
	}

	@Override
	public final void onCanceled()
	{
		synchronized (lock)
		{
			++cancelCount;
			cancelled = true;
			checkCompletion();
		}
	}

	@Override
	public final void onSuccess(Object output)
	{
		synchronized (lock)
		{
			++successCount;
			checkCompletion();
		}
	}

	@Override
	public final void onFailure(Exception e)
	{
		synchronized (lock)
		{
			++failureCount;
			lastException = e;
			checkCompletion();
		}
	}
}
