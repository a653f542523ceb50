package com.solrodor.library.data.jobs;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;

/**
 * The app's job queue (content downloads, comment tasks), found in the ObjectGraph under this key.
 */
public abstract class TMJobManager extends JobManager {

    protected TMJobManager(Configuration configuration) {
        super(configuration);
    }
}
