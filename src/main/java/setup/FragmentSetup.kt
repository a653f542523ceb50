package setup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.solrodor.news.initializer.DependencyGraph

/** What an injecting build generates for a fragment with `@Inject` members: the graph hands them in when it is created. */
object FragmentSetup {
    fun register(fragment: Fragment) {
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_CREATE) DependencyGraph.init(fragment.requireContext()).injectFragment(fragment)
        })
    }
}
