package com.solrodor.library.data.jobs;

import android.content.Context;

import com.birbit.android.jobqueue.config.Configuration;

/**
 * Settings of the job queue: a few consumers, kept alive for two minutes without work.
 */
public class JobManagerConfig {

    private static final int MIN_CONSUMERS = 1;
    private static final int MAX_CONSUMERS = 3;
    private static final int LOAD_FACTOR = 3;
    private static final int KEEP_ALIVE_SECONDS = 120;

    public Configuration build(Context context) {
        return new Configuration.Builder(context)
                .id("content")
                .minConsumerCount(MIN_CONSUMERS)
                .maxConsumerCount(MAX_CONSUMERS)
                .loadFactor(LOAD_FACTOR)
                .consumerKeepAlive(KEEP_ALIVE_SECONDS)
                .build();
    }
}
