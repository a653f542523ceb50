/*
 * Forwards each click to the fragment's emptyStateSignInClicked stream, passing the clicked view.
 */
package com.solrodor.news.bookmarks.ui.list

import android.view.View

class FragmentClickListener(private val fragment: BookmarksFragment) : View.OnClickListener {
  override fun onClick(view: View) {
    fragment.emptyStateSignInClicked.onNext(view)
  }
}
