/*
 * Pushes each tag click into the holder's bound clicks subject, and drops it while no subject is
 * set.
 */
package com.solrodor.news.topic.teaser.viewholder

import com.solrodor.news.teaser.adapter.TeaserClick
import io.reactivex.functions.Consumer

internal class tagClickRelay2(private val viewHolder: TeaserViewHolder2) : Consumer<TeaserClick> {
  override fun accept(click: TeaserClick) {
    viewHolder.clicksSubject?.onNext(click)
  }
}
