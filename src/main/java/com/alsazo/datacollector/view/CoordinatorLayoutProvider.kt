package com.alsazo.datacollector.view

import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.events.R

/**
 * @property activity [EventsListActivity]
 */
internal class CoordinatorLayoutProvider(
    private val activity: EventsListActivity
) : Function0<CoordinatorLayout> {

    /**
     * @return [CoordinatorLayout]
     */
    override fun invoke() = activity.findViewById<CoordinatorLayout>(R.id.data_collector_events_list_recycler_view_root)
}
