package shared

import androidx.lifecycle.ViewModel

/** The activity's scroll position of the account screen, kept while the screen is away. */
class ScrollViewModel : ViewModel() {
    var scrollPosition: Int? = null
}
