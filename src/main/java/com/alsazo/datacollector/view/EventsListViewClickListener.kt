package com.alsazo.datacollector.view

import android.view.View

/**
 * OnClickListener that passes clicks to the activity
 * @property activity [EventsListActivity]
 */
internal class EventsListViewClickListener(
    private val activity: EventsListActivity
) : View.OnClickListener {

    /**
     * Listener, which passes the clicked view to the activity
     * @param view - [View]
     */
    override fun onClick(view: View) { activity.handleClick(view) }
}
