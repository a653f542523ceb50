/*
 * Maps each dispatcher to its dispatchAsync Completable so that a stream of dispatchers can
 * flatMap into dispatch work.
 */
package com.alsazo.datacollector.data.dispatcher

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

internal object DispatchCompletableMapper : Function<EventsDispatcher, CompletableSource> {
    override fun apply(t: EventsDispatcher): Completable = t.dispatchAsync()
}
