package com.alsazo.datacollector.data.dispatcher

import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService
import io.reactivex.Single
import io.reactivex.disposables.Disposable

/**
 * The job that uploads the stored events: once the collector is initialised, a fresh
 * [EventsDispatcher] sends every event type; a failure asks for the job to run again.
 */
class DataCollectorEventsDispatcherService : JobService() {

    private var work: Disposable? = null

    override fun onStartJob(job: JobParameters): Boolean {
        work = Single.just(System.currentTimeMillis())
            .flatMap { InitialisedScheduleGuard(it) }
            .map(NewDispatcherFunction)
            .flatMapCompletable(DispatchCompletableMapper)
            .subscribe(JobFinishRunnable(this, job), JobErrorConsumer(this, job))
        return true
    }

    override fun onStopJob(job: JobParameters): Boolean {
        work?.dispose()
        return true
    }
}
