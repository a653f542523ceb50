/*
 * Keeps one card's current article and at most one comment-count subscription. bindArticle shows
 * the article and starts the count at once if the card is already attached; otherwise the host's
 * onAttach starts it. onDetach drops the subscription.
 */
package com.solrodor.news.ui.view.teaser

import app.teaser.TeaserCardView
import app.util.RxUtils
import com.solrodor.library.data.data.ArticleUi
import com.solrodor.news.ui.view.articleitem.TeaserAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import timber.log.Timber

/**
 * Binds an article to its teaser card; while the card is attached, the article's comment count is
 * asked of [commentsSource] when comments are shown.
 */
class TeaserPresenter(
    private val view: TeaserCardView,
    private val mapper: TeaserAdapter,
    private val commentsSource: CommentingTeaserSource,
    private val commentsEnabled: Boolean,
    private val onFireInteractor: (Int) -> Boolean
) {
    private var article: ArticleUi? = null
    private var commentsDisposable: Disposable? = null

    fun bindArticle(articleUi: ArticleUi) {
        article = articleUi
        view.onDataLoaded(mapper.toArticleItem(articleUi))
        if (view.isAttachedToWindow) {
            onAttach()
        }
    }

    fun isCommentsOnFire(commentsCount: Int): Boolean = onFireInteractor(commentsCount)

    fun onAttach() {
        val articleUi = article ?: return
        // Any earlier subscription is dropped first, so a card rebound to another article cannot
        // show the old article's count.
        RxUtils.dispose(commentsDisposable)
        // Both the presenter's setting and the article's own flag must allow comments before a
        // count is asked for.
        if (!commentsEnabled || !articleUi.isCommentsEnabled()) {
            return
        }
        // Counts are shown on the main thread, together with whether onFireInteractor marks them
        // as on fire. Errors are only logged.
        commentsDisposable = commentsSource.commentsCount(articleUi.articleId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ count -> view.showCommentsCount(count, isCommentsOnFire(count)) }, { Timber.e(it) })
    }

    fun onDetach() {
        RxUtils.dispose(commentsDisposable)
    }
}
