/*
 * Shows and hides views.
 */
package extensions

import android.view.View

/** Makes the view visible. */
fun showView(view: View) {
    view.visibility = View.VISIBLE
}

/** Hides the view and gives up its space. */
fun hideView(view: View) {
    view.visibility = View.GONE
}
