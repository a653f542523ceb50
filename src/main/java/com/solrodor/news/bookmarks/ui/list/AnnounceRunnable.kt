/*
 * Shows a plain snackbar message on the given view when run, with no action button.
 */
package com.solrodor.news.bookmarks.ui.list

import android.view.View
import app.util.SnackbarUtils

internal class AnnounceRunnable(private val view: View, private val text: String) : Runnable {
    override fun run() {
        SnackbarUtils.showMessage(view, text)
    }

}
