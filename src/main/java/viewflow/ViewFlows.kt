/*
 * Turns a view's clicks into a cold Flow of Unit. Collecting installs the click listener, and
 * ending the collection removes it.
 */
package viewflow

import android.view.View
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** The view's clicks, while collected. */
fun View.clicks(): Flow<Unit> = callbackFlow {
    // trySend does not suspend, so a click is dropped when the flow's buffer is full.
    setOnClickListener { trySend(Unit) }
    awaitClose { setOnClickListener(null) }
}
