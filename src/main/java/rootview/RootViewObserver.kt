package rootview

import android.view.View
import java.lang.ref.WeakReference

/** Keeps the main activity's root view, which shared helpers (snackbars) attach to. */
object RootViewObserver {
    var rootView: WeakReference<View>? = null
        private set

    fun observe(view: View) {
        rootView = WeakReference(view)
    }
}
