/*
 * Runs when the loading delay completes and re-enables the bookmark button, unless the activity
 * holding the card is already finishing.
 */
package com.solrodor.news.topic.teaser.viewholder

import app.util.ViewUtils
import app.teaser.TeaserCardView
import io.reactivex.functions.Action

internal class ShowLoadingAction(private val teaserCard: TeaserCardView) : Action {
  override fun run() {
    if (!ViewUtils.getActivity(teaserCard)!!.isFinishing) {
      teaserCard.setBookmarkEnabled(true)
    }
  }
}
