package app.tasks;

/**
 * Receives only successful results.
 */
public interface SuccessListener
{


	/**
	 * Called when a Task2 successfully completes.
	 *
	 * @param result The result of the Task2.
	 */
	void onSuccess(Object result);
}
