package common

import androidx.lifecycle.ViewModel

/** Keeps the add-topics list's scroll position while the activity lives. */
class StateViewModel : ViewModel() {
    private var scrollPosition: Int? = null

    fun getScrollPosition(): Int? = scrollPosition

    fun setScrollPosition(position: Int?) {
        scrollPosition = position
    }
}

/** Keeps the manage-topics list's scroll position while the activity lives. */
class ManageTopicsStateViewModel : ViewModel() {
    var scrollPosition: Int? = null
}
