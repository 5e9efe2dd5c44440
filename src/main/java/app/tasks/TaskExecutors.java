/*
 * Shared executors: TaskRunnable chains continuation tasks on backgroundExecutor and registers
 * whenComplete callbacks on mainThreadExecutor.
 */
package app.tasks;

import app.executor.ExecutorHolder;
import app.threads.ExecutorPool;

public abstract class TaskExecutors
{
	public static final ExecutorPool mainThreadExecutor = new ExecutorPool();
	public static final ExecutorHolder backgroundExecutor = new ExecutorHolder(3);
}
