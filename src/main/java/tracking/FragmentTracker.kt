package tracking

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import logging.Logger

/** Logs each time a tracked screen comes to the front. */
object FragmentTracker {
    fun track(fragment: Fragment) = fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) = Logger.d("screen: %s", fragment.javaClass.simpleName)
    })
}
