package com.solrodor.library.data.jobs;

import com.birbit.android.jobqueue.config.Configuration;

/**
 * The job queue built from {@link JobManagerConfig}.
 */
public class ContentJobManager extends TMJobManager {

    public ContentJobManager(Configuration configuration) {
        super(configuration);
    }
}
