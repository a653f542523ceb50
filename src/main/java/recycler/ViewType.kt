package recycler

/** The feed's shared view types and how many of each the main activity's recycled view pool keeps. */
enum class ViewType {
    TEASER;

    data class Limit(val viewType: ViewType, val maxRecycledViews: Int)

    companion object {
        fun recycledViewLimits(): List<Limit> = listOf(Limit(TEASER, 20))
    }
}
