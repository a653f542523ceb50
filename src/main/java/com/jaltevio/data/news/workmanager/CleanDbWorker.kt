/*
 * Runs the database cleanup in the background through an injected repository, built by Hilt's
 * worker factory with an assisted context and parameters. doWork turns the outcome of clean into a
 * WorkManager result, and createPeriodicRequest builds the repeating request that schedules this
 * worker.
 */
package com.jaltevio.data.news.workmanager

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.Constraints
import androidx.work.PeriodicWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.Worker
import androidx.work.WorkerParameters
import cleanup.CleanDbRepository
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import errors.SyncException
import logging.Logger
import java.util.concurrent.TimeUnit

@HiltWorker
class CleanDbWorker @AssistedInject constructor(
    @Assisted private val context: Context,
    @Assisted workerParams: WorkerParameters,
    private val cleanDbRepository: CleanDbRepository,
) : Worker(context, workerParams) {

    override fun doWork(): Result {
        return try {
            cleanDbRepository.clean()
            Result.success()
        } catch (e: Throwable) {
            Logger.logException(e)
            // Only retryable sync errors reschedule the work
            if (e is SyncException.RetryableSyncException) {
                // Retry makes WorkManager run the work again after its backoff delay, while
                // failure ends only this run; a periodic request still fires at its next interval.
                Result.retry()
            } else {
                Result.failure()
            }
        }
    }

    companion object {
        /**
         * Repeats every 6 hours and only while charging, starting after a 10-minute delay; the tag
         * lets callers find or cancel the work.
         */
        fun createPeriodicRequest(): PeriodicWorkRequest {
            val constraints = Constraints.Builder()
                .setRequiresCharging(true)
                .build()

            return PeriodicWorkRequestBuilder<CleanDbWorker>(
                repeatInterval = 6,
                repeatIntervalTimeUnit = TimeUnit.HOURS,
            )
                .setConstraints(constraints)
                .setInitialDelay(10, TimeUnit.MINUTES)
                .addTag("CleanDbWorker")
                .build()
        }
    }
}
