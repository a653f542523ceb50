package com.alsazo.datacollector.view

import com.alsazo.datacollector.data.persistence.EventEntity
import io.reactivex.functions.Consumer

/**
 * Consumer for events loading
 * @property activity [EventsListActivity]
 */
internal class EventsListLoadConsumer(
    private val activity: EventsListActivity
) : Consumer<List<EventEntity>> {
    /**
     * Shows the loaded events
     * @param events - events which will populate list
     */
    override fun accept(events: List<EventEntity>) {
        // The loaded list is passed unchanged, including an empty one, so the activity alone
        // decides how to display no events.
        activity.showEvents(events)
    }
}
