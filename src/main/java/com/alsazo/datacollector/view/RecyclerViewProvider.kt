package com.alsazo.datacollector.view

import androidx.recyclerview.widget.RecyclerView
import app.events.R

/**
 * @property activity [EventsListActivity]
 */
internal class RecyclerViewProvider(
    private val activity: EventsListActivity
) : Function0<RecyclerView> {

    /**
     * @return [RecyclerView]
     */
    override fun invoke() = activity.findViewById<RecyclerView>(R.id.data_collector_events_list_recycler_view)
}
