package com.solrodor.news.topic.teaser.viewholder

import com.shared.teaser.TeaserArticleView
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * Runs when the delay is subscribed, disabling the bookmark button for the whole wait.
 */
internal class HideLoadingConsumer(private val teaserCard: TeaserArticleView) : Consumer<Disposable> {
  override fun accept(disposable: Disposable) {
    teaserCard.setBookmarkEnabled(false)
  }
}
