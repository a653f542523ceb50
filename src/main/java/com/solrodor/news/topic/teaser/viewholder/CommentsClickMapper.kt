/*
 * Maps any comments click event to a Comment click holding the holder's item view and its adapter
 * position at that moment.
 */
package com.solrodor.news.topic.teaser.viewholder

import com.solrodor.news.teaser.adapter.TeaserClick
import io.reactivex.functions.Function

internal class CommentsClickMapper(private val viewHolder: TeaserViewHolder2) : Function<Any, TeaserClick.Comment> {
  override fun apply(it: Any) = TeaserClick.Comment(viewHolder.itemView, viewHolder.adapterPosition)
}
