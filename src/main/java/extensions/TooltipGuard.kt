package extensions

import androidx.fragment.app.Fragment

/** Tooltips are held back while their screen is not in front (not resumed) or is leaving. */
object TooltipGuard {
    fun isSuppressed(fragment: Fragment): Boolean = !fragment.isResumed || fragment.isRemoving
}
