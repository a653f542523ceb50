package lifecycleutils

import android.os.Handler
import android.os.Looper
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.create
import com.arkivanov.essenty.lifecycle.destroy
import com.arkivanov.essenty.lifecycle.pause
import com.arkivanov.essenty.lifecycle.resume
import com.arkivanov.essenty.lifecycle.start
import com.arkivanov.essenty.lifecycle.stop

/**
 * This lifecycle with its resumes held back [millis]: a resume that a pause follows within that time is dropped,
 * so that a screen passed through quickly does not start its work. The other changes follow at once.
 */
fun Lifecycle.debounced(millis: Long): Lifecycle {
    val registry = LifecycleRegistry()
    val handler = Handler(Looper.getMainLooper())
    val resume = Runnable { registry.resume() }
    subscribe(object : Lifecycle.Callbacks {
        override fun onCreate() = registry.create()
        override fun onStart() = registry.start()
        override fun onResume() { handler.postDelayed(resume, millis) }
        override fun onPause() {
            handler.removeCallbacks(resume)
            if (registry.state == Lifecycle.State.RESUMED) registry.pause()
        }
        override fun onStop() = registry.stop()
        override fun onDestroy() = registry.destroy()
    })
    return registry
}
