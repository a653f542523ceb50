/*
 * ExecutorTaskRunner calls prepare, finish, then execute; any throw reaches onError.
 */
package com.alsazo.commenting.tasks;

public interface Task {
	void execute() throws Throwable;

	void onError(int type, Throwable error);

	void prepare();

	void finish();

	boolean isRetryable();
}
