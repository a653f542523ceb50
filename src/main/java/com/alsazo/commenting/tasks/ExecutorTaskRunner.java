/*
 * Runs queued tasks one at a time on a single background thread, calling prepare, finish, then
 * execute, and sending any Throwable to onError with type -1.
 */
package com.alsazo.commenting.tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ExecutorTaskRunner implements TaskRunner {
	private Executor executor = Executors.newSingleThreadExecutor();

	private void runTask(Task task) {
		try {
			task.prepare();
			task.finish();
			task.execute();
		} catch (Throwable e) {
			task.onError(-1, e);
		}
	}

	@Override
	public void run(Task task) {
		executor.execute(() -> runTask(task));
	}
}
