/*
 * Screen that loads every stored event on DependencyProvider's scheduler and shows each event as
 * one line of text. After a confirmed clear, it deletes all rows and loads the list again. Results
 * come back on the main thread. Every subscription goes into one CompositeDisposable, which
 * onDestroy clears so that no result reaches a destroyed activity.
 */
package com.alsazo.datacollector.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.events.DependencyProvider
import app.events.R
import com.alsazo.datacollector.data.persistence.EventEntity
import com.google.android.material.snackbar.Snackbar
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Debug list of the events stored and not yet uploaded; the button clears them.
 */
class EventsListActivity : AppCompatActivity() {

    private val root by lazy(CoordinatorLayoutProvider(this))
    private val recyclerView by lazy(RecyclerViewProvider(this))
    private val fab by lazy(FloatingActionButtonProvider(this))
    /**
     * Holds the list last passed to showEvents; it starts out empty.
     */
    private val adapter = EventsAdapter()
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.data_collector_events_list)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        fab.setOnClickListener(EventsListViewClickListener(this))
        loadEvents()
    }

    override fun onDestroy() {
        // Clearing before super disposes pending loads and deletes, so their callbacks never touch
        // the destroyed views.
        disposables.clear()
        super.onDestroy()
    }

    private fun loadEvents() {
        // getAllEvents is deferred until subscription, so the query runs on the provider's
        // scheduler, and each call reloads the whole table.
        disposables.add(DependencyProvider.getEventDao().getAllEvents()
            .subscribeOn(DependencyProvider.getScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(EventsListLoadConsumer(this), EventsListErrorConsumer(this)))
    }

    fun showEvents(events: List<EventEntity>) {
        // The whole list is replaced, so every row is redrawn rather than compared item by item.
        adapter.events = events
        adapter.notifyDataSetChanged()
    }

    fun showError(error: Throwable) {
        // The message shown is the throwable's toString, meaning its class name plus its message.
        Snackbar.make(root, error.toString(), Snackbar.LENGTH_LONG).show()
    }

    fun handleClick(view: View) {
        // Only asks for confirmation; the listeners given to the two buttons decide what OK and
        // Cancel do.
        AlertDialog.Builder(view.context)
            .setMessage(R.string.data_collector_clear_events)
            .setPositiveButton(android.R.string.ok, EventsListDialogClickListener(this))
            .setNegativeButton(android.R.string.cancel, DialogDismissListener)
            .show()
    }

    fun clearEvents() {
        // deleteAll blocks, so it runs on the background scheduler. On completion the list is
        // reloaded from the database rather than emptied locally. A failure shows in the snackbar.
        disposables.add(Completable.fromAction { DependencyProvider.getEventDao().deleteAll() }
            .subscribeOn(DependencyProvider.getScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loadEvents() }, { showError(it) }))
    }

    private class EventsAdapter : RecyclerView.Adapter<EventsAdapter.Holder>() {
        var events: List<EventEntity> = emptyList()

        class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context))

        override fun getItemCount() = events.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val event = events[position]
            // Builds one line per event. For example, type "session", session id "s1", payload
            // "42" and capturedAt 1000 give "session s1 42 1000".
            holder.text.text = "${event.eventType} ${event.sessionId} ${event.payload} ${event.capturedAt}"
        }
    }

    companion object {
        @JvmStatic
        fun openEventsList(context: Context) {
            // NEW_TASK lets a caller start the screen from a context that is not an activity, such
            // as the application context.
            context.startActivity(Intent(context, EventsListActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
