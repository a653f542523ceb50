package scrollstate

import androidx.lifecycle.ViewModel

/** Keeps a list's scroll position while the activity lives, for the screen that shows it again. */
class ScrollStateViewModel : ViewModel() {
    var scrollPosition: Int? = null

    fun saveScrollPosition(position: Int?) {
        scrollPosition = position
    }

    fun getSavedScrollPosition(): Int? = scrollPosition
}
