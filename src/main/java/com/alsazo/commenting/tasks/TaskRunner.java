/*
 * Accepts a task to run; ExecutorTaskRunner runs it on a background thread.
 */
package com.alsazo.commenting.tasks;

public interface TaskRunner {
	void run(Task task);
}
