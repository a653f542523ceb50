package scroll

import androidx.lifecycle.ViewModel

/** Where the home feed was (its list's position, its app bar's offset and range), kept while the activity lives. */
class ScrollStore : ViewModel() {
    private var scrollPosition: Int? = null
    private var appBarOffset: Int? = null
    private var appBarRange: Int? = null

    fun scrollPosition() = scrollPosition
    fun saveScrollPosition(position: Int?) { scrollPosition = position }
    fun appBarOffset() = appBarOffset
    fun saveAppBarOffset(offset: Int?) { appBarOffset = offset }
    fun appBarRange() = appBarRange
    fun saveAppBarRange(range: Int?) { appBarRange = range }
}
