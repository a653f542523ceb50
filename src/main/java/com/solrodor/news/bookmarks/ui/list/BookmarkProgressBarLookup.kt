/*
 * Finds the bookmarks list progress bar in the fragment's view. The non-null cast throws when the
 * fragment has no view or the ID is not found.
 */
package com.solrodor.news.bookmarks.ui.list

import android.view.View
import android.widget.ProgressBar
import com.walesonline.R

internal class BookmarkProgressBarLookup(private val fragment: BookmarksFragment) : () -> ProgressBar {
    override fun invoke() = fragment.view?.findViewById<View>(R.id.bookmarks_list_progress_bar) as ProgressBar
}
