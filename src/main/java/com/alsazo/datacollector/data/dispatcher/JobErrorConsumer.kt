/*
 * Error handler for a job run that prints the stack trace and finishes the job with the reschedule
 * flag set.
 */
package com.alsazo.datacollector.data.dispatcher

import com.firebase.jobdispatcher.JobParameters
import io.reactivex.functions.Consumer

internal class JobErrorConsumer(private val service: DataCollectorEventsDispatcherService,
                                private val parameters: JobParameters) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        e.printStackTrace()
        service.jobFinished(parameters, true)
    }
}
