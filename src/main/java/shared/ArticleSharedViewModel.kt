package shared

import androidx.lifecycle.ViewModel

/** Shared by the article pager and the list it was opened from: the article last on screen. */
class ArticleSharedViewModel : ViewModel() {
    var scrollPosition: Int? = null
        private set

    fun setScrollPosition(position: Int?) {
        scrollPosition = position
    }
}
