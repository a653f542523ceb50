/*
 * Binds a teaser card to a presenter and turns the card's four click sources into throttled
 * TeaserClick events. The click streams are subscribed once, in the constructor, but each event
 * goes to whichever subject the latest bind supplied, so clicks before the first bind are dropped.
 * A full bind hands the article to the presenter, while a payload bind only updates the comments
 * count or the read colours on the card. A bookmark click also disables the bookmark button for
 * two seconds, using a timer that each new click restarts.
 */
package com.solrodor.news.topic.teaser.viewholder

import android.os.Bundle
import com.jakewharton.rxbinding3.view.clicks
import com.solrodor.library.data.data.ArticleUi
import com.solrodor.news.teaser.adapter.TeaserClick
import com.solrodor.news.feed.item.FeedItem
import com.solrodor.news.ui.view.teaser.TeaserPresenter
import app.util.RxUtils
import app.teaser.TeaserCardView
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit.MILLISECONDS

class TeaserViewHolder2(view: TeaserCardView, val presenter: TeaserPresenter) : TeaserViewHolder(view) {

  /**
   * Replaced on every bind; the relays read it for each click, so events reach the adapter's
   * current subject.
   */
  var clicksSubject: PublishSubject<TeaserClick>? = null
    private set
  /**
   * Pending re-enable timer; it is disposed before each restart, so only the latest timer fires.
   */
  private var disposable: Disposable? = null
  init {
    observeAttachState(view)
    bindClicks() }
  override fun bind(item: FeedItem, position: Int, payloads: List<Any>, clicks: PublishSubject<TeaserClick>) {
    clicksSubject = clicks
    bindItem(item, position, payloads) }
  private fun bindItem(item: FeedItem, position: Int, payloads: List<Any>) {
    if (payloads.isNotEmpty()) {
      handlePayloads(payloads)
    } else {
      // Non-payload binds assume the item is an Article; any other FeedItem throws a cast
      // exception.
      val ui: ArticleUi = (item as FeedItem.Article).articleUi
      presenter.bindArticle(ui) } }
  // Only the first payload bundle is applied.
  private fun handlePayloads(payloads: List<Any>) {
    // The two keys are checked independently, so one bundle can update both the comments count and
    // the read colours.
    val payload = payloads.first() as Bundle
    if (payload.containsKey("payload_comments_count")) {
      val comments = payload.getInt("payload_comments_count")
      getTeaserCard().showCommentsCount(comments, presenter.isCommentsOnFire(comments)) }
    if (payload.containsKey("payload_is_read")) {
      val read = payload.getBoolean("payload_is_read")
      getTeaserCard().applyTextColors(read) } }
  /**
   * Completes after 2000 ms and delivers completion on the main thread, where the bookmark button
   * is touched.
   */
  private fun createLoadingDelay() = Completable.complete()
    .delay(2000, MILLISECONDS)
    .observeOn(AndroidSchedulers.mainThread())

  // Disables the bookmark button and enables it again two seconds later.
  private fun restartLoadingTimer() {
    val teaserCard = getTeaserCard()
    // Disposing the earlier timer stops it from re-enabling the button too early; for example,
    // clicks at 0 ms and 1500 ms re-enable it at 3500 ms.
    RxUtils.dispose(disposable)
    disposable = createLoadingDelay()
      .doOnSubscribe(teaserCard.let(::HideLoadingConsumer))
      .subscribe(teaserCard.let(::ShowLoadingAction))

  }
  /**
   * The timer restarts before the throttle, so clicks that the throttle drops still extend the
   * period in which the button is disabled.
   */
  private fun bookmarkClicks(): Observable<TeaserClick> {
    return getTeaserCard().bookmarkClicks

      .doOnNext { restartLoadingTimer() }
      .throttleFirst(2000, MILLISECONDS)
      .map(BookmarkClickMapper(this))

  }
  private fun commentsClicks(): Observable<TeaserClick> {
    return getTeaserCard().commentsClicks

      .throttleFirst(1000, MILLISECONDS)
      .map(CommentsClickMapper(this))

  }
  private fun tagClicks(): Observable<TeaserClick> {
    return getTeaserCard().tagClicks

      .throttleFirst(1000, MILLISECONDS)
      .map(TagClickMapper(this))

  }
  private fun getTeaserCard(): TeaserCardView = itemView as TeaserCardView
  private fun viewClicks(): Observable<TeaserClick> = itemView

    .clicks()
    .throttleFirst(1000, MILLISECONDS)
    .map(ViewClickMapper(this))

  /**
   * Each stream is subscribed once per holder, and the returned disposables are not kept.
   */
  private fun bindClicks() {
    bookmarkClicks().subscribe(BookmarkClickRelay2(this))
    commentsClicks().subscribe(commentClickRelay(this))
    tagClicks().subscribe(tagClickRelay2(this))
    viewClicks().subscribe(viewClickRelay2(this))
  }
  private fun observeAttachState(teaser: TeaserCardView) {
    teaser.addOnAttachStateChangeListener(AttachStateListener(this))
  }
  companion object
}
