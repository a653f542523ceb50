package com.alsazo.datacollector.view

import io.reactivex.functions.Consumer

/**
 * Error Consumer for events load error
 * @property activity [EventsListActivity]
 */
internal class EventsListErrorConsumer(
    private val activity: EventsListActivity
) : Consumer<Throwable> {
    /**
     * Shows the load error
     * @param error - [Throwable]
     */
    override fun accept(error: Throwable) {
        // The error is handed to the activity and not rethrown, so this consumer counts as the
        // stream's error handler.
        activity.showError(error)
    }
}
