/*
 * Wraps an essenty lifecycle so that subscribers hear start and resume after a delay on the main
 * looper, while create and destroy pass through at once. A stop or pause that arrives while its
 * start or resume is still waiting cancels that event and is itself swallowed, so a subscriber is
 * not told of a stop without its start. state reads the source directly, so it can be ahead of
 * what subscribers were told.
 */
package lifecycleutils

import android.os.Handler
import android.os.Looper
import com.arkivanov.essenty.lifecycle.Lifecycle

/** The lifecycle, with its start (and what follows) told [delayMillis] later; its other events as they come. */
fun Lifecycle.withStartDelay(delayMillis: Long): Lifecycle {
    val source = this
    return object : Lifecycle {
        override val state: Lifecycle.State get() = source.state
        private val handler = Handler(Looper.getMainLooper())
        /**
         * This map is keyed by the caller's callbacks, so subscribing the same callbacks twice
         * reuses one wrapper, though source.subscribe is called again with it.
         */
        private val wrapped = mutableMapOf<Lifecycle.Callbacks, Lifecycle.Callbacks>()

        override fun subscribe(callbacks: Lifecycle.Callbacks) = source.subscribe(wrapped.getOrPut(callbacks) { object : Lifecycle.Callbacks {
            override fun onCreate() = callbacks.onCreate()
            private var pendingStart: Runnable? = null
            private var pendingResume: Runnable? = null
            override fun onStart() {
                // The runnable clears its pending mark before forwarding, so a later onStop knows
                // the start was delivered and passes the stop on.
                val r = Runnable { pendingStart = null; callbacks.onStart() }
                pendingStart = r
                handler.postDelayed(r, delayMillis)
            }
            override fun onResume() {
                val r = Runnable { pendingResume = null; callbacks.onResume() }
                pendingResume = r
                handler.postDelayed(r, delayMillis)
            }
            override fun onPause() {
                val r = pendingResume
                if (r != null) { handler.removeCallbacks(r); pendingResume = null } else callbacks.onPause()
            }
            override fun onStop() {
                val r = pendingStart
                if (r != null) { handler.removeCallbacks(r); pendingStart = null } else callbacks.onStop()
            }
            override fun onDestroy() = callbacks.onDestroy()
        } })

        /**
         * Callbacks that were never subscribed leave the source untouched.
         */
        override fun unsubscribe(callbacks: Lifecycle.Callbacks) = wrapped.remove(callbacks)?.let(source::unsubscribe) ?: Unit
    }
}
