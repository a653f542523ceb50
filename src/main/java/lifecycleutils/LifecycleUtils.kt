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
        private val wrapped = mutableMapOf<Lifecycle.Callbacks, Lifecycle.Callbacks>()

        override fun subscribe(callbacks: Lifecycle.Callbacks) = source.subscribe(wrapped.getOrPut(callbacks) { object : Lifecycle.Callbacks {
            override fun onCreate() = callbacks.onCreate()
            override fun onStart() {
                handler.postDelayed({ callbacks.onStart() }, delayMillis)
            }
            override fun onResume() {
                handler.postDelayed({ callbacks.onResume() }, delayMillis)
            }
            override fun onPause() = callbacks.onPause()
            override fun onStop() = callbacks.onStop()
            override fun onDestroy() = callbacks.onDestroy()
        } })

        override fun unsubscribe(callbacks: Lifecycle.Callbacks) = wrapped.remove(callbacks)?.let(source::unsubscribe) ?: Unit
    }
}
