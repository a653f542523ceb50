package com.jaltevio.data.news.remote.request

import bb.FlavorConfig
import c3.AdLoadFailure
import c3.AdLoadSuccess
import c3.Result
import c3.userInfoOrNull
import com.jaltevio.data.news.db.article.ArticleDbo
import com.jaltevio.data.news.remote.NewsApi
import com.jaltevio.data.news.remote.model.ArticleResponseDto
import cb.ArticleUiResult
import da.ArticleDboMapper
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retry
import q9.ArticleDao
import q9.map
import s9.AppConfigDataSource
import sa.LoginRepository

internal class ArticleRequest(
   private val newsApi: NewsApi,
   private val articleDao: ArticleDao,
   private val loginRepository: LoginRepository,
   private val flavorConfig: FlavorConfig,
   private val appConfigDataSource: AppConfigDataSource
) {

   private fun isSaved(articleDbo: ArticleDbo): Boolean {
      val userId: String? = loginRepository.currentUser().userInfoOrNull()?.uid
      return articleDao.isArticleSaved(articleDbo.id, userId)
         && loginRepository.isLoggedIn()
         && loginRepository.isEmailVerified()
   }

   suspend fun execute(url: String, requestedArticleId: String): Result<ArticleUiResult, Throwable> {

      val apiResult: Result<ArticleResponseDto, Throwable> = try {
         // Retries the article request up to two more times before giving up
         val dto = flow {
            val request = newsApi.getArticle(url)
            emit(request)
         }.retry(2)

         AdLoadSuccess(dto.first())
      } catch (cause: Throwable) {
         AdLoadFailure(cause)
      }

      if (apiResult is AdLoadFailure) return apiResult

      val articleDbo = ArticleDboMapper(
         flavorConfig.brand(),
         appConfigDataSource.appConfig(),
         flavorConfig.market()
      ).invoke((apiResult as AdLoadSuccess).value)
         ?: return AdLoadFailure(NullPointerException("Article Ui is null"))

      val articleUi = articleDbo.map(
         screenName = "general_taco",
         isSaved = isSaved(articleDbo)
      )
      articleDao.save(articleDbo)

      return AdLoadSuccess(
         ArticleUiResult(requestedArticleId, articleUi)
      )
   }
}
