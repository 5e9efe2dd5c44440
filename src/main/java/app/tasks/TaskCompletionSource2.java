package app.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Represents the source of a {@link TaskImpl}.
 *
 */
public final class TaskCompletionSource2<TResult>
{
	/**
	 * Created once; every setter below completes this same instance.
	 */
	public final TaskImpl task = new TaskImpl();

	/**
	 * Completes the task with the given exception.
	 *
	 * @param exception The exception value to set as the result.
	 */
	public final void setException(@NonNull Exception exception)
	{
		task.setException(exception);
	}

	/**
	 * Completes the task with the given result.
	 *
	 * @param result The result value.
	 */
	public final void setResult(@Nullable TResult result)
	{
		task.setResult(result);
	}

	/**
	 * Attempts to complete the task with the given exception.
	 *
	 * @param exception The exception value to set as the result.
	 * @return {@code true}, if the task has been completed by this call, otherwise {@code false} (if it had been previously
	 * completed).
	 */
	public final boolean trySetException(@NonNull Exception exception)
	{
		// The null check happens before the lock, so a null exception never marks the task
		// complete.
		if (exception == null)
		{
			throw new NullPointerException("Exception must not be null");
		}
		synchronized (task.lock)
		{
			if (task.complete)
			{
				return false;
			}
			task.complete = true;
			task.exception = exception;
		}
		// Only the call that set complete reaches this point, and the flush runs outside the lock.
		task.listenerQueue.flush(task);
		return true;
	}

	/**
	 * Attempts to complete the task with the given result.
	 *
	 * @param result The result value.
	 */
	public final void trySetResult(@Nullable TResult result)
	{
		// A second completion is ignored silently here, whereas trySetException reports it by
		// returning false.
		synchronized (task.lock)
		{
			if (task.complete)
			{
				return;
			}
			task.complete = true;
			task.result = result;
		}
		task.listenerQueue.flush(task);
	}

}
