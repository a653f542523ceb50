/*
 * Recycler adapter that shows search list items, using separate view holder types for title items
 * and tag items; all tag holders share the click subject.
 */
package com.jaltevio.search.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.walesonline.R
import app.util.ViewUtils
import com.jaltevio.search.ui.tag.TagItemClickEvent
import com.jaltevio.search.ui.tag.TagViewHolder
import com.jaltevio.search.ui.tag.TitleViewHolder
import io.reactivex.subjects.PublishSubject

class SearchResultsAdapter(
  private val clicksSubject: PublishSubject<TagItemClickEvent>
) : RecyclerView.Adapter<SearchItemViewHolder>() {

  private var items: List<SearchListItem> = emptyList()

  /**
   * Only replaces the list; the adapter is not notified here, so the caller must trigger a
   * refresh.
   */
  fun setItems(items: List<SearchListItem>) {
    this.items = items
  }

  /**
   * Expects the first item to be a title, as buildResults produces; any other first item makes the
   * cast throw.
   */
  fun getFirstTitle(): String = when {
    items.isEmpty() -> ""
    else -> (items.first() as SearchListItem.TitleItem).title
  }

  override fun getItemCount() = items.size

  /**
   * Title items map to TYPE_TITLE and everything else maps to TYPE_TAG, matching the two branches
   * of onCreateViewHolder.
   */
  override fun getItemViewType(position: Int): Int =
    if (items[position] is SearchListItem.TitleItem) TYPE_TITLE else TYPE_TAG

  override fun onBindViewHolder(holder: SearchItemViewHolder, position: Int) {
    holder.bind(items[position], position, items.size)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchItemViewHolder {
    return when (viewType) {
      TYPE_TITLE -> TitleViewHolder(
        with(ViewUtils) { parent.inflate(R.layout.search_results_title) }
      )
      TYPE_TAG -> TagViewHolder(
        with(ViewUtils) { parent.inflate(R.layout.search_results_item) },
        clicksSubject
      )
      else -> throw RuntimeException("Unknown view type: $viewType")
    }
  }

  companion object {
    private const val TYPE_TITLE = 0
    private const val TYPE_TAG = 1
  }
}
