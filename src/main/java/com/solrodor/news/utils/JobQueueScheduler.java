/*
 * Runs commenting-library tasks by wrapping each in an SsoWrapperJob and adding it to the app's
 * job manager, which then handles threading, network waits and retries. The manager is looked up
 * from the object graph on every run.
 */
package com.solrodor.news.utils;

import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.jobs.TMJobManager;
import com.alsazo.commenting.tasks.Task;
import com.alsazo.commenting.tasks.TaskRunner;

public class JobQueueScheduler implements TaskRunner {

    private final ObjectGraph graph;

    public JobQueueScheduler(ObjectGraph graph) {
        this.graph = graph;
    }

    @Override
    public void run(Task task) {
        // addJobInBackground returns at once; the job is added on the job manager's own thread.
        getJobManager().addJobInBackground(new SsoWrapperJob(task));
    }

    private TMJobManager getJobManager() {
        return graph.get(TMJobManager.class);
    }

}
