package com.jaltevio.topic.ui.homefeed

import android.view.View
import android.widget.AdapterView
import com.jaltevio.topic.view.SnappedGridLayoutManager

class ItemSelectionListener(
  private val sectionIndexes: List<Int>,
  private val fragment: HomeFeedFragment,
) : AdapterView.OnItemSelectedListener {

  override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    val target = sectionIndexes[position] + 1
    fragment.binding.rvHomeFeedFragment.post {
      view?.let { _ ->
        with(fragment.binding) {
          (rvHomeFeedFragment.layoutManager as SnappedGridLayoutManager).snapToPosition(rvHomeFeedFragment, target)
          headerLayoutHomePageFragment.appBar.setExpanded(target == 1, true)
        }
      }
    }
  }

  override fun onNothingSelected(parent: AdapterView<*>?) {}
}
