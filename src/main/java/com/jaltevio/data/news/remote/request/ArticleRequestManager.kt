/*
 * Resolves the article API URL from app config, builds a full article URL and runs ArticleRequest
 * with it. getArticle hands the result straight back, while requestArticle runs the same call on
 * the injected IO dispatcher and turns the outcome into an ArticleEvent posted on EventBus. A
 * missing API URL produces an Err before any request is made.
 */
package com.jaltevio.data.news.remote.request

import android.annotation.SuppressLint
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.jaltevio.domain.model.ArticleUiResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import events.ArticleEvent
import events.EventBus
import urlbuilder.ArticleUrlBuilder
import appconfig.AppConfigDataSource

interface ArticleRequestManager {

   suspend fun getArticle(articleId: String): Result<ArticleUiResult, Throwable>

   suspend fun requestArticle(articleId: String)

   class Impl(
      private val articleRequest: ArticleRequest,
      private val ioContext: CoroutineDispatcher,
      private val appConfigDataSource: AppConfigDataSource
   ) : ArticleRequestManager {

      // A null base URL is passed to the builder as an empty string.
      private fun buildArticleUrl(articleApiUrl: String, articleId: String): String =
         ArticleUrlBuilder.build(
            articleApiUrl,
            appConfigDataSource.baseUrl().orEmpty(),
            articleId
         )

      private fun onErrorResponse(articleId: String, cause: Throwable) {
         // Posts from a new scope on Dispatchers.Default that is not tied to the caller, so
         // cancelling the caller does not stop an event that has already been launched.
         CoroutineScope(Dispatchers.Default).launch {
            EventBus.post(ArticleEvent.Error(articleId, cause))
         }
      }

      private fun onResponse(response: ArticleUiResult) {
         CoroutineScope(Dispatchers.Default).launch {
            EventBus.post(ArticleEvent.Response(response))
         }
      }

      override suspend fun getArticle(articleId: String): Result<ArticleUiResult, Throwable> {

         // A null article API URL gives Err(NullPointerException); otherwise the result of execute
         // is returned unchanged.
         return appConfigDataSource.articleApiUrl()?.let {
            val articleUrl = buildArticleUrl(it, articleId)
            articleRequest.execute(articleUrl, articleId)
         } ?: Err(NullPointerException("Article API url is null"))
      }

      @SuppressLint("CheckResult")
      override suspend fun requestArticle(articleId: String) {

         // coroutineScope suspends until the launched job finishes, so requestArticle returns only
         // after the fetch completes, while the event posting itself still runs detached.
         coroutineScope {
            launch(ioContext) {
               when (val result = getArticle(articleId)) {
                  is Ok -> onResponse(result.value)
                  is Err -> onErrorResponse(articleId, result.error)
               }
            }
         }
      }
   }
}
