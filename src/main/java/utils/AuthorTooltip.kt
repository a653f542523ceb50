package utils

import android.app.Activity
import android.view.View
import android.widget.Toast

/** The hint on the article's author: follow them to see their articles. */
object AuthorTooltip {
    fun show(activity: Activity, anchor: View): Boolean {
        if (!anchor.isShown) return false
        Toast.makeText(activity, com.jaltevio.article.R.string.author_tooltip_text, Toast.LENGTH_LONG).show()
        return true
    }
}
