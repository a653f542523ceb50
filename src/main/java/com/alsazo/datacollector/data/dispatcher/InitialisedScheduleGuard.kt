/*
 * Passes the value on only when DependencyProvider is initialised. Otherwise the Single fails with
 * an IllegalStateException, so the caller's error path runs.
 */
package com.alsazo.datacollector.data.dispatcher

import app.events.DependencyProvider
import io.reactivex.Single

internal object InitialisedScheduleGuard : (Long) -> Single<Long> {
    override fun invoke(param: Long): Single<Long> {
        return if (DependencyProvider.isInitialized())
            Single.just(param)
        else
            Single.error(IllegalStateException("DataCollector not initialised, needsReschedule"))
    }
}
