/*
 * Declares the saved articles screen's vocabulary: the states it renders, the one-off side effects
 * it reacts to, and the events its UI raises. States and side effects are nested in
 * SavedArticlesContract, while the events sit at top level.
 */
package com.jaltevio.savedarticles.ui

import com.jaltevio.domain.util.SubscriptionTrigger
import listitems.SavedListItem

object SavedArticlesContract {
    /** What the saved articles show: the signed-in reader's saved articles, or why there are none. */
    sealed class SavedArticlesState {
        object Loading : SavedArticlesState()
        object EmptyNotLogged : SavedArticlesState()
        object EmptyLogged : SavedArticlesState()
        /**
         * Carries the exception that ended a load, as caught by the executor.
         */
        data class Error(val exception: Throwable) : SavedArticlesState()
        data class Content(val articles: List<SavedListItem>) : SavedArticlesState()
    }

    /** What the saved articles do once. */
    sealed class SavedArticlesSideEffect {
        data class OpenLink(val url: String, val title: String) : SavedArticlesSideEffect()
        /**
         * Identifies the article by its position in the rendered list rather than by id.
         */
        data class OpenArticle(val position: Int) : SavedArticlesSideEffect()
        /**
         * The executor fills porsmoId with the article's id and articleUrl with its online
         * address.
         */
        data class OpenComments(val porsmoId: String, val articleUrl: String) : SavedArticlesSideEffect()
        object ShowUndo : SavedArticlesSideEffect()
        data class ShowSubscription(val trigger: SubscriptionTrigger) : SavedArticlesSideEffect()
        /**
         * Published for a swiped article. The bookmark is only deleted when a Delete intent for
         * the same id follows.
         */
        data class RemoveArticle(val articleId: String) : SavedArticlesSideEffect()
        /**
         * email is the signed-in reader's address as the login repository reports it.
         */
        data class OpenAccountCreation(val email: String) : SavedArticlesSideEffect()
    }
}

/** What the saved articles' screen sends to its store. */
sealed class SavedArticlesEvent {
    /**
     * Like the other click and swipe events, this carries a list position, not an article id.
     */
    data class ArticleClicked(val position: Int) : SavedArticlesEvent()
    data class ArticleLongClicked(val position: Int) : SavedArticlesEvent()
    data class ArticleSwiped(val position: Int) : SavedArticlesEvent()
    data class ArticleMoved(val position: Int) : SavedArticlesEvent()
    data class ArticleRemoved(val articleId: String) : SavedArticlesEvent()
    object ScreenStarted : SavedArticlesEvent()
    object UndoClicked : SavedArticlesEvent()
    object Refresh : SavedArticlesEvent()
}
