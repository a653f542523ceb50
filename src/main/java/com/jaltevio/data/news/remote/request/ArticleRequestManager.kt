package com.jaltevio.data.news.remote.request

import android.annotation.SuppressLint
import c3.AdLoadFailure
import c3.AdLoadSuccess
import c3.Result
import cb.ArticleUiResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import le.ArticleEvent
import le.EventBus
import rb.ArticleUrlBuilder
import s9.AppConfigDataSource

interface ArticleRequestManager {

   suspend fun getArticle(articleId: String): Result<ArticleUiResult, Throwable>

   suspend fun requestArticle(articleId: String)

   internal class Impl(
      private val articleRequest: ArticleRequest,
      private val ioContext: CoroutineDispatcher,
      private val appConfigDataSource: AppConfigDataSource
   ) : ArticleRequestManager {

      private fun buildArticleUrl(articleApiUrl: String, articleId: String): String =
         ArticleUrlBuilder.build(
            articleApiUrl,
            appConfigDataSource.baseUrl().orEmpty(),
            articleId
         )

      private fun onErrorResponse(articleId: String, cause: Throwable) {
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

         return appConfigDataSource.articleApiUrl()?.let {
            val articleUrl = buildArticleUrl(it, articleId)
            articleRequest.execute(articleUrl, articleId)
         } ?: AdLoadFailure(NullPointerException("Article API url is null"))
      }

      @SuppressLint("CheckResult")
      override suspend fun requestArticle(articleId: String) {

         coroutineScope {
            launch(ioContext) {
               when (val result = getArticle(articleId)) {
                  is AdLoadSuccess -> onResponse(result.value)
                  is AdLoadFailure -> onErrorResponse(articleId, result.value)
               }
            }
         }
      }
   }
}
