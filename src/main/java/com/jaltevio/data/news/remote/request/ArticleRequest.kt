/*
 * Fetches one article from the news API, maps the response into a database object, builds a UI
 * model carrying the current user's saved state, stores the database object and returns the UI
 * model paired with the caller's requested id. Network and mapping failures come back as Err
 * values instead of being thrown.
 */
package com.jaltevio.data.news.remote.request

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.get
import com.solrodor.library.FlavorConfig
import com.jaltevio.data.news.db.article.ArticleDbo
import com.jaltevio.data.news.remote.NewsApi
import com.jaltevio.data.news.remote.model.ArticleResponseDto
import com.jaltevio.domain.model.ArticleUiResult
import mapper.ArticleDboMapper
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retry
import dao.ArticleDao
import mapper.map
import appconfig.AppConfigDataSource
import login.LoginRepository

class ArticleRequest(
   private val newsApi: NewsApi,
   private val articleDao: ArticleDao,
   private val loginRepository: LoginRepository,
   private val flavorConfig: FlavorConfig,
   private val appConfigDataSource: AppConfigDataSource
) {

   /**
    * True only when the DAO reports this article saved for the current user and that user is also
    * logged in with a verified email; userId is null when there is no current user.
    */
   private fun isSaved(articleDbo: ArticleDbo): Boolean {
      val userId: String? = loginRepository.currentUser().get()?.uid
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

         // first() collects the single emitted response; if the initial attempt and both retries
         // throw, the last exception lands in the catch below.
         Ok(dto.first())
      } catch (cause: Throwable) {
         Err(cause)
      }

      if (apiResult is Err) return apiResult

      // A null from the mapper ends the request with an Err, so nothing is written to the
      // database.
      val articleDbo = ArticleDboMapper(
         flavorConfig.publisherName,
         appConfigDataSource.appConfig(),
         flavorConfig.platform
      ).invoke((apiResult as Ok).value)
         ?: return Err(NullPointerException("Article Ui is null"))

      val articleUi = articleDbo.map(
         screenName = "general_taco",
         isSaved = isSaved(articleDbo),
         tagsList = apiResult.value.tags,
      )
      // Saved only after mapping and UI building succeed, and after isSaved has already read the
      // DAO for this article.
      articleDao.save(articleDbo)

      return Ok(
         ArticleUiResult(requestedArticleId, articleUi)
      )
   }
}
