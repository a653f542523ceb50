/*
 * Runs when the loading delay is subscribed and disables the card's bookmark button; the
 * disposable itself is ignored.
 */
package com.solrodor.news.topic.teaser.viewholder

import app.teaser.TeaserCardView
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class HideLoadingConsumer(private val teaserCard: TeaserCardView) : Consumer<Disposable> {
  override fun accept(disposable: Disposable) {
    teaserCard.setBookmarkEnabled(false)
  }
}
