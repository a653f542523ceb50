/*
 * Four scroll-depth marks, each returning its percentage through threshold.
 */
package tracking

enum class ScrollDepth(private val percent: Int) {
    SCROLL_25_PERCENT(25), SCROLL_50_PERCENT(50), SCROLL_75_PERCENT(75), SCROLL_100_PERCENT(100);

    fun threshold() = percent
}
