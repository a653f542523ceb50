/*
 * Keeps the app bar title matched to the feed section at the top of the list. On each scroll it
 * maps the first visible item to a section key through findNearestIndex, then shows that section's
 * first string as the title and emits its second string as a selection event. Key 0 restores the
 * logo instead.
 */
package com.jaltevio.topic.ui.homefeed

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import extensions.hide
import extensions.show

class ScrollSectionTracker(
  private val sections: Map<Int, Pair<String, String>>,
  private val fragment: HomeFeedFragment,
) : RecyclerView.OnScrollListener() {
  private var visibleSectionKeys = sections.keys.toList()

  override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
    super.onScrolled(recyclerView, dx, dy)
    val manager = fragment.binding.rvHomeFeed.layoutManager as LinearLayoutManager
    val pos = manager.findFirstVisibleItemPosition()
    val index = fragment.findNearestIndex(pos, visibleSectionKeys)

    sections[index]?.let { section ->
      val name = section.first
      // Skipped when the title already matches, so scrolling within one section does not emit the
      // event again.
      if (fragment.binding.layoutHomeFeedAppBar.tvHomeFeedTitle.text != name) {
        if (index != 0) {
          fragment.binding.layoutHomeFeedAppBar.run {
            tvHomeFeedTitle.text = name
            ivHomeFeedLogo.hide()
            tvHomeFeedTitle.show()
          }
          fragment.emitEvent(LoginEvent.SectionSelected(section.second))
        } else {
          fragment.binding.layoutHomeFeedAppBar.run {
            tvHomeFeedTitle.text = ""
            ivHomeFeedLogo.show()
            tvHomeFeedTitle.hide()
          }
        }
      }
    }
  }
}
