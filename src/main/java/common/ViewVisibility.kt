package common

import android.view.View

/** Shows the view when [predicate] holds, else hides it. */
fun View.setVisibleWhen(predicate: () -> Boolean) {
    visibility = if (predicate()) View.VISIBLE else View.GONE
}
