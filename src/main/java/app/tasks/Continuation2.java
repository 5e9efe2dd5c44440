package app.tasks;

/**
 * A continuation run with a {@link Task2}.
 *
 */
public interface Continuation2
{

	/**
	 * Performs a task continuation.
	 *
	 * @param task The {@link Task2}.
	 */
	Object then(Task2<Object> task)
			throws Exception;
}
