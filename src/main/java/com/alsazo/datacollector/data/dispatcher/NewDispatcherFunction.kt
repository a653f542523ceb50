/*
 * Ignores the incoming value and builds a new EventsDispatcher from DependencyProvider.
 */
package com.alsazo.datacollector.data.dispatcher

import io.reactivex.functions.Function

internal object NewDispatcherFunction : Function<Long, EventsDispatcher> {
    override fun apply(t: Long): EventsDispatcher = EventsDispatcher()
}
