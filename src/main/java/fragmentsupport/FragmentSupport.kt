package fragmentsupport

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.jaltevio.savedarticles.ui.SavedArticlesFragment
import com.solrodor.news.initializer.DependencyGraph

/** Hands the fragment its members from the [DependencyGraph] when it is created, as an injecting build would. */
fun attachFragment(fragment: SavedArticlesFragment) {
    fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_CREATE) DependencyGraph.init(fragment.requireContext()).inject(fragment)
    })
}
