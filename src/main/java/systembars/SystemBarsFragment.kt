package systembars

import android.graphics.Insets
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/** A full-screen fragment that hears when the system bars come and go. */
abstract class SystemBarsFragment(@LayoutRes layout: Int) : Fragment(layout) {
    open fun onSystemBarsVisibilityChanged(isVisible: Boolean, insets: Insets?) = Unit
}
