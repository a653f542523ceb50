/*
 * Scrolls the home feed to the section chosen in an adapter view and expands the app bar only for
 * the first section.
 */
package com.jaltevio.topic.ui.homefeed

import android.view.View
import android.widget.AdapterView
import com.jaltevio.topic.view.SnappedGridLayoutManager

class ItemSelectionListener(
  private val sectionIndexes: List<Int>,
  private val fragment: HomeFeedFragment,
) : AdapterView.OnItemSelectedListener {

  override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    // Maps the chosen entry to the feed position one past its section index; for example, section
    // index 0 gives target 1.
    val target = sectionIndexes[position] + 1
    // Posted so the snap runs on a later UI pass, not inside the selection callback.
    fragment.binding.rvHomeFeed.post {
      // Does nothing when the selection has no view.
      view?.let { _ ->
        with(fragment.binding) {
          (rvHomeFeed.layoutManager as SnappedGridLayoutManager).snapToPosition(rvHomeFeed, target)
          // Collapses the app bar for every target except 1.
          layoutHomeFeedAppBar.appbarHomeFeed.setExpanded(target == 1, true)
        }
      }
    }
  }

  override fun onNothingSelected(parent: AdapterView<*>?) {}
}
