/*
 * Shows a snackbar with the given message and an action button. The button label comes from string
 * resources, and a tap on it goes to the fragment's undoListener.
 */
package com.solrodor.news.bookmarks.ui.list

import android.view.View
import com.walesonline.R
import app.util.SnackbarUtils

internal class UndoSnackbarRunnable(private val fragment: BookmarksFragment, private val view: View, private val message: String) : Runnable {

    override fun run() {
        SnackbarUtils.showWithAction(view, message, fragment.getString(R.string.bookmarks_undo), fragment.undoListener)
    }

}
