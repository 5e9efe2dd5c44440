package app.tasks;

import org.json.JSONException;

/**
 * A continuation to be run with the result of a successful {@link Task2}.
 *
 */
public interface SuccessContinuation
{

	/**
	 * Performs a task continuation.
	 *
	 * @param result The result of the {@link Task2}.
	 * @return The next {@link TaskImpl}.
	 */

	TaskImpl then(Object result)
			throws JSONException;
}
