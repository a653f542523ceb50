package viewutils

import android.view.View

/** Runs [action] now unless it ran less than [intervalMillis] ago (from this view). */
fun View.debounceClick(intervalMillis: Long, action: () -> Unit) {
    val now = System.currentTimeMillis()
    val last = getTag(com.jaltevio.article.R.id.debounceClickTime) as? Long ?: 0L
    if (now - last < intervalMillis) return
    setTag(com.jaltevio.article.R.id.debounceClickTime, now)
    action()
}
