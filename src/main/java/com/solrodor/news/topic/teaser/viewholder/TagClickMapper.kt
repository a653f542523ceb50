/*
 * Maps any tag click event to a Tag click holding the holder's item view and its adapter position
 * at that moment.
 */
package com.solrodor.news.topic.teaser.viewholder

import com.solrodor.news.teaser.adapter.TeaserClick
import io.reactivex.functions.Function

internal class TagClickMapper(private val viewHolder: TeaserViewHolder2) : Function<Any, TeaserClick.Tag> {
  override fun apply(it: Any) = TeaserClick.Tag(viewHolder.itemView, viewHolder.adapterPosition)
}
