package com.alsazo.datacollector.view

import android.content.DialogInterface

/**
 * Dialog click listener
 * @property activity [EventsListActivity]
 */
internal class EventsListDialogClickListener(
    private val activity: EventsListActivity
) : DialogInterface.OnClickListener {

    /**
     * Dialog click listener, which clears the events
     * @param di [DialogInterface]
     * @param i [Int]
     */
    override fun onClick(di: DialogInterface, i: Int) {
        // The button index is ignored, so any dialog button wired to this listener clears all
        // events without further confirmation.
        activity.clearEvents()
    }
}
