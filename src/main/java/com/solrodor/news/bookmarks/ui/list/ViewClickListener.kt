/*
 * On click, registers an account callback that reports results back to the fragment. It does this
 * only while the fragment has a context.
 */
package com.solrodor.news.bookmarks.ui.list

import android.view.View

internal class ViewClickListener(val fragment: BookmarksFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        if (fragment.context != null) {
            fragment.account.setListener(LoadBookmarksCallback(this))
        }
    }
}
