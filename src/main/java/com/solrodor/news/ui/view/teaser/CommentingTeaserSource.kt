package com.solrodor.news.ui.view.teaser

import com.alsazo.commenting.CommentApi
import io.reactivex.Observable
import io.reactivex.Scheduler

/**
 * The comment count of one teaser's article, asked of the commenting service on [scheduler].
 */
class CommentingTeaserSource(private val commentApi: CommentApi, private val scheduler: Scheduler) {

    /** Emits the article's count; nothing when the service fails or has no counter for it. */
    fun commentsCount(articleId: String): Observable<Int> =
        commentApi.getCounters(setOf(articleId))
            .subscribeOn(scheduler)
            .filter { it.isSuccess && it.value.mappedCounter[articleId] != null }
            .map { it.value.mappedCounter.getValue(articleId).commentCount }
}
