/*
 * Adapts a commenting-library Task to a job-queue Job, so the queue drives the task's prepare,
 * execute and error callbacks and retries it after failures.
 */
package com.solrodor.news.utils;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.alsazo.commenting.tasks.Task;

public class SsoWrapperJob extends Job {

    private Task task;

    protected SsoWrapperJob(Task task) {
        // Priority 500. The job waits for a network connection, is kept across restarts only when
        // the task reports it can be retried, and shares one group id with every other instance so
        // the queue runs them one at a time.
        super(
            new Params(500)
                .setRequiresNetwork(true)
                .setPersistent(task.isRetryable())
                .setGroupId("SsoWrapperJob")
        );

        this.task = task;
    }

    @Override
    public void onAdded() {
        // Runs when the job enters the queue, before onRun; the task is prepared and finished at
        // once here, and prepared again when it actually runs.
        task.prepare();
        task.finish();
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        task.onError(cancelReason, throwable);
    }

    @Override
    public void onRun() throws Throwable {
        task.prepare();
        task.execute();
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(
        Throwable throwable, int runCount, int maxRunCount
    ) {
        // Every failure is retried, with the delay growing exponentially from 1000 ms as runCount
        // rises, until the limit below is reached and the queue calls onCancel, which reports the
        // error to the task.
        return RetryConstraint.createExponentialBackoff(runCount, 1000L);
    }

    @Override
    protected int getRetryLimit() {
        return 3;
    }

}
