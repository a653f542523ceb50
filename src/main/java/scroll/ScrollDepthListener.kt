/*
 * Records the deepest vertical scroll reached, as a percentage, on each scroll callback.
 */
package scroll

import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** How far down its list the reader has scrolled, in percent ([scrollDepth], and as a flow). */
class ScrollDepthListener(private val scope: CoroutineScope, private val recyclerView: RecyclerView) : RecyclerView.OnScrollListener() {
    private val depth = MutableStateFlow(0)
    val scrollDepthFlow: StateFlow<Int> = depth
    val scrollDepth: Int get() = depth.value

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent()
        // Content that fits the view counts as fully read. For example, range 2000 minus extent
        // 500 gives 1500; an offset of 750 gives 750 * 100 / 1500 = 50.
        val percent = if (range <= 0) 100 else recyclerView.computeVerticalScrollOffset() * 100 / range
        // The depth only rises, so scrolling back up keeps the maximum.
        if (percent > depth.value) depth.value = percent
    }
}
