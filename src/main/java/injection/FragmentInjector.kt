package injection

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.jaltevio.topic.ui.single.SingleTopicFragment
import com.solrodor.news.initializer.DependencyGraph

/** Hands a fragment its members from the [DependencyGraph] once it is created (attached to its activity). */
object FragmentInjector {
    fun inject(fragment: Fragment) = fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            (fragment as? SingleTopicFragment)?.let(DependencyGraph.init(fragment.requireContext())::inject)
        }
    })
}
