/*
 * Maps any bookmark click event to a Bookmark click holding the holder's item view and its adapter
 * position at that moment.
 */
package com.solrodor.news.topic.teaser.viewholder

import com.solrodor.news.teaser.adapter.TeaserClick
import io.reactivex.functions.Function

internal class BookmarkClickMapper(private val viewHolder: TeaserViewHolder2) : Function<Any, TeaserClick.Bookmark> {
  override fun apply(it: Any) = TeaserClick.Bookmark(viewHolder.itemView, viewHolder.adapterPosition)
}
