package app.view.events

import android.view.View
import io.reactivex.Observable

/**
 * Create an observable which emits on each click of this view.
 * *Warning:* The created observable keeps a strong reference to the view.
 * Unsubscribe to free this reference.
 * *Warning:* The created observable uses [View.setOnClickListener] to observe
 * clicks.  Only one observable can be used for a view at a time.
 */
fun View.clicks(): Observable<Unit> = ViewClickObservable(this)
