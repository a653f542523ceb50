package com.alsazo.datacollector.view

import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.events.R

/**
 * @property activity [EventsListActivity]
 */
internal class FloatingActionButtonProvider(
    private val activity: EventsListActivity
) : Function0<FloatingActionButton> {

    /**
     * @return [FloatingActionButton]
     */
    override fun invoke() = activity.findViewById<FloatingActionButton>(R.id.data_collector_events_list_fab)
}
