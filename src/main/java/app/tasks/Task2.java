package app.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Executor;

/**
 * Represents an asynchronous operation.
 *
 */
public abstract class Task2<TResult>
{

	/**
	 * Adds a {@link SuccessListener} to be run on the given executor when this {@link Task2} completes successfully.
	 *
	 * @param executor An executor to use when scheduling.
	 * @param listener The listener to be called.
	 */

	@NonNull
	public abstract TaskImpl addOnSuccessListener(
			@NonNull Executor executor, @NonNull SuccessListener listener);

	/**
	 * Adds a {@link OnFailureListener} to be run on the given executor when this {@link Task2} fails.
	 *
	 * @param executor An executor to use when scheduling.
	 * @param listener The listener to be called.
	 */

	@NonNull
	public abstract TaskImpl addOnFailureListener(
			@NonNull Executor executor, @NonNull OnFailureListener listener);

	/**
	 * Adds a {@link OnCanceledListener} to be run on the given executor when this {@link Task2} is canceled.
	 *
	 * @param executor An executor to use when scheduling.
	 * @param listener The listener to be called.
	 */

	@NonNull
	public abstract TaskImpl addOnCanceledListener(
			@NonNull Executor executor, @NonNull OnCanceledListener listener);

	/**
	 * Adds a {@link OnCompleteListener} to be run on the given executor when this {@link Task2} completes.
	 *
	 * @param executor An executor to use when scheduling.
	 * @param listener The listener to be called.
	 */

	@NonNull
	public abstract TaskImpl addOnCompleteListener(
			@NonNull Executor executor, @NonNull OnCompleteListener listener);

	/**
	 * Returns a new task based on applying the given success continuation to this {@link Task2}.
	 *
	 * @param executor The {@link Executor} to use for scheduling the continuation.
	 * @param continuation The continuation to be performed.
	 */

	@NonNull
	public abstract TaskImpl onSuccessTask(
			@NonNull Executor executor, @NonNull SuccessContinuation continuation);

	/**
	 * Returns a new task based on applying the given continuation to this {@link Task2}.
	 *
	 * @param executor The {@link Executor} to use for scheduling the continuation.
	 * @param continuation The continuation to be performed.
	 */

	@NonNull
	public abstract TaskImpl continueWith(
			@NonNull Executor executor, @NonNull Continuation2 continuation);

	/**
	 * Returns the result of the asynchronous operation represented by this {@link Task2}.
	 */
	@Nullable
	public abstract TResult getResult();

	/**
	 * Returns {@code true} if this {@link Task2} completed successfully.
	 */
	public abstract boolean isSuccessful();

	/**
	 * Callers treat a task that is neither successful nor canceled as failed and read getException,
	 * so the three outcomes are exclusive.
	 */
	public abstract boolean isCanceled();

	/**
	 * Returns the exception that caused the asynchronous operation represented by this {@link Task2} to fail.
	 */
	@Nullable
	public abstract Exception getException();


}
