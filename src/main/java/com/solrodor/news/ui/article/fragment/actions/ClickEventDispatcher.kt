/*
 * Routes each article-detail click event to a handler chosen by the event's type, passing the
 * event's view and the data that handler needs. Each handler is built through a factory only when
 * its first matching event arrives, then reused for later events. Factories that take the
 * dispatcher read its controller when they run, so the media, tag, Brightcove, YouTube and gallery
 * handlers act on this dispatcher's presenter. The comments, authors and share handlers are built
 * without it.
 */
package com.solrodor.news.ui.article.fragment.actions

import com.solrodor.news.article.presenter.ArticleDetailScope.ArticleDetailEvent as ArticleEvent
import com.solrodor.news.article.presenter.ArticleDetailScope.ArticleDetailEvent.AuthorsBlock as AuthorsClick
import com.solrodor.news.article.presenter.ArticleDetailScope.ArticleDetailEvent.Brightcove as BrightcoveClick
import com.solrodor.news.article.presenter.ArticleDetailScope.ArticleDetailEvent.OpenComments as CommentsCountClick
import com.solrodor.news.article.presenter.ArticleDetailScope.ArticleDetailEvent.Gallery as GalleryClick
import com.solrodor.news.article.presenter.ArticleDetailScope.ArticleDetailEvent.LeadMedia as LeadMediaClick
import com.solrodor.news.article.presenter.ArticleDetailScope.ArticleDetailEvent.LeadMediaTag as LeadMediaTagClick
import com.solrodor.news.article.presenter.ArticleDetailScope.ArticleDetailEvent.ShareContent as ShareContentClick
import com.solrodor.news.article.presenter.ArticleDetailScope.ArticleDetailEvent.YouTube as YouTubeClick
import com.solrodor.news.ui.article.fragment.ArticleContentPresenter
import io.reactivex.functions.Consumer

/**
 * Used as an RxJava Consumer, so accept runs once per emitted event.
 */
internal class ClickEventDispatcher(val controller: ArticleContentPresenter) : Consumer<ArticleEvent> {

    /**
     * Kotlin's lazy is synchronized by default, so each factory runs at most once per dispatcher.
     * Passing this is fine because no factory is invoked during construction.
     */
    private val leadMediaClickListener: Lazy<MediaClickDispatcher> = lazy(LeadMediaClickListenerFactory(this))
    private val leadMediaTagClickListener: Lazy<LeadMediaTagClickListener> = lazy(LeadMediaTagClickListenerFactory(this))
    private val brightcoveClickListener: Lazy<BrightcoveShareHandler> = lazy(BrightcoveClickListenerFactory(this))
    private val youTubeClickListener: Lazy<YoutubeShareHandler> = lazy(YouTubeClickListenerFactory(this))
    private val galleryClickListener: Lazy<PhotoGalleryHandler> = lazy(GalleryClickListenerFactory(this))
    private val commentsCountClickListener: Lazy<TextLinkHandler> = lazy(CommentsCountClickListenerFactory)
    private val authorsClickListener: Lazy<AuthorsClickListener> = lazy(AuthorsClickListenerFactory)
    private val shareContentClickListener: Lazy<ArticleOpenHandler> = lazy(ShareContentClickListenerFactory)

    /**
     * An event of any type not listed below matches no branch and is ignored. Lead media has no
     * cover view controller, so null is passed where the Brightcove, YouTube and gallery handlers
     * get one.
     */
    override fun accept(click: ArticleEvent) {
        when (click) {
            is LeadMediaClick -> leadMediaClickListener.value.onMediaClick(click.view, null)
            is LeadMediaTagClick -> leadMediaTagClickListener.value.onClick(click.view)
            is BrightcoveClick -> brightcoveClickListener.value.onMediaClick(click.view, click.coverViewController)
            is YouTubeClick -> youTubeClickListener.value.onMediaClick(click.view, click.coverViewController)
            is GalleryClick -> galleryClickListener.value.onMediaClick(click.view, click.coverViewController)
            is CommentsCountClick -> commentsCountClickListener.value.openComments(click.view, click.articleId)
            is AuthorsClick -> authorsClickListener.value.onAuthorsClick(click.view, click.authors)
            is ShareContentClick -> shareContentClickListener.value.openArticle(click.view.context, click.articleUi)
        }
    }
}
