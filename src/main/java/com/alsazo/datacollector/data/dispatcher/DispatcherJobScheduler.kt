package com.alsazo.datacollector.data.dispatcher

import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.Job
import com.firebase.jobdispatcher.JobTrigger
import com.firebase.jobdispatcher.RetryStrategy
import com.firebase.jobdispatcher.Trigger
import java.util.concurrent.TimeUnit

/**
 * This is responsible for scheduling jobs to run with FirebaseJobDispatcher on a specific time. The default
 * values will be between 2 and 6 hours ahead
 */
internal class DispatcherJobScheduler(private val jobDispatcher: FirebaseJobDispatcher,
                                      private val jobTrigger: JobTrigger) {

    /**
     * Each call submits a job with the same tag, so the job uses the SERVICE_TAG passed to setTag.
     */
    fun scheduleJob() {
        val jobBuilder = jobDispatcher.newJobBuilder()
        jobDispatcher.mustSchedule(buildJob(jobBuilder, jobTrigger))
    }

    companion object {

        /**
         * Provides a default [JobTrigger] which will be 2 to 6 hours ahead
         */
        fun defaultTrigger() = executionWindowTrigger(TimeUnit.HOURS.toSeconds(2).toInt(), TimeUnit.HOURS.toSeconds(4).toInt())

        /**
         * The service set here must be the one that runs the dispatch when the job fires.
         */
        private fun buildJob(jobBuilder: Job.Builder, trigger: JobTrigger): Job = //change this to whatever service you need
                jobBuilder.setService(DataCollectorEventsDispatcherService::class.java)
                        .setTag(SERVICE_TAG)
                        .setRecurring(true)
                        .setLifetime(1)
                        .setReplaceCurrent(true)
                        .setConstraints(1)
                        .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                        //do set a proper trigger based on your needs
                        .setTrigger(trigger)
                        .build()


        /**
         * Will create a [JobTrigger] with the specified seconds windows
         */
        fun executionWindowTrigger(seconds: Int, toleranceSeconds: Int): JobTrigger =
                Trigger.executionWindow(seconds, seconds + toleranceSeconds)


        /**
         * Tag used to identify this job with the job dispatcher.
         */
        private const val SERVICE_TAG = "data-collector-job-service"
    }
}
