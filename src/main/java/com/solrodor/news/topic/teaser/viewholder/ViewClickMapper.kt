/*
 * Maps a whole-card click, which arrives as Unit, to a Teaser click holding the holder's item view
 * and its adapter position at that moment.
 */
package com.solrodor.news.topic.teaser.viewholder

import com.solrodor.news.teaser.adapter.TeaserClick
import io.reactivex.functions.Function

internal class ViewClickMapper(private val viewHolder: TeaserViewHolder2) : Function<Unit, TeaserClick.Teaser> {
  override fun apply(it: Unit) = TeaserClick.Teaser(viewHolder.itemView, viewHolder.adapterPosition)
}
