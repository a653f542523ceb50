/*
 * Completion action for a job run that tells the service the job finished and needs no reschedule.
 */
package com.alsazo.datacollector.data.dispatcher

import com.firebase.jobdispatcher.JobParameters
import io.reactivex.functions.Action

internal class JobFinishRunnable(private val service: DataCollectorEventsDispatcherService,
                                 private val parameters: JobParameters) : Action {
    override fun run() {
        service.jobFinished(parameters, false)
    }
}
