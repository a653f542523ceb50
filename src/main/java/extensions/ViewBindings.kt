package extensions

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * The fragment's view binding: made from its view when first read, dropped when the view is destroyed. One read
 * while the view is being destroyed (`onDestroyView` comes after the view's lifecycle has ended) is not kept: it
 * would outlive the view, and the next view would be read through it.
 */
fun <T : ViewBinding> Fragment.viewBinding(bind: (View) -> T): ReadOnlyProperty<Fragment, T> =
    object : ReadOnlyProperty<Fragment, T>, DefaultLifecycleObserver {
        private var binding: T? = null

        override fun getValue(thisRef: Fragment, property: KProperty<*>): T =
            binding ?: bind(thisRef.requireView()).also {
                val lifecycle = thisRef.viewLifecycleOwner.lifecycle
                if (lifecycle.currentState == Lifecycle.State.DESTROYED) return@also
                binding = it
                lifecycle.addObserver(this)
            }

        override fun onDestroy(owner: LifecycleOwner) {
            binding = null
        }
    }

/** Makes the view visible. */
fun View.show() {
    visibility = View.VISIBLE
}

/** Hides the view and gives up its space. */
fun View.hide() {
    visibility = View.GONE
}

fun Activity.isFinishingOrDestroyed(): Boolean = isFinishing || isDestroyed
