/*
 * Fetches the latest news for a set of topics and stores the mapped result through the topic DAO.
 * execute builds a JSON body of topic URLs and calls the API with retries, then branches on the
 * HTTP code: 4xx becomes an HttpClientError, 304 succeeds without writing, and any other code maps
 * a non-null body and saves it under the input's topic key. Failures are returned as Err values
 * instead of being thrown.
 */
package com.jaltevio.data.news.remote.request

import dao.TopicDao
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.solrodor.library.FlavorConfig
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jaltevio.data.news.remote.NewsApi
import com.jaltevio.domain.model.Topic
import mapper.LatestNewsTopicMapper
import java.io.IOException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retry
import logging.Logger
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import appconfig.AppConfigDataSource

class LatestNewsRequest(
  private val remoteService: NewsApi,
  private val topicDao: TopicDao,
  private val flavorConfig: FlavorConfig,
  private val appConfigDataSource: AppConfigDataSource,
) {

  data class Input(val endpointUrl: String, val selectedTopics: List<Topic>) {
    /**
     * Declared in the body, not the constructor, so it is the same for every Input and takes no
     * part in equals or copy.
     */
    val topicKey: String = "latestNewsTopic"
  }

  private fun selectedTopicsToJson(selectedTopics: List<Topic>): RequestBody {
    val urls = JsonArray().apply {
      // Only each topic's url goes into the array; an empty topic list still yields a body, with
      // an empty urls array.
      selectedTopics.forEach { add(it.url) }
    }
    val selectedTopicsJson = JsonObject().apply {
      add("urls", urls)
      addProperty("pageSize", 100)
      addProperty("dateLimit", 7)
    }.toString()
    return selectedTopicsJson.toRequestBody("application/json; charset=UTF-8".toMediaType())
  }

  @Suppress("TooGenericExceptionCaught")
  suspend fun execute(input: Input): Result<Unit, Throwable> {
    // The call runs inside a flow so it can be retried twice before failing
    val response = try {
      // The body is built inside the flow, so each retry rebuilds it; any thrown error triggers a
      // retry, giving at most three attempts, and the last error reaches the catch.
      flow { emit(remoteService.getLatestNews(input.endpointUrl, selectedTopicsToJson(input.selectedTopics))) }
        .retry(2)
        .first()
    } catch (networkError: Throwable) {
      return Err(networkError)
    }

    if (response == null) return Err(IOException("Null response for: ${input.topicKey}"))

    return when (response.code()) {
      in 400..499 -> Err(HttpClientError(response.code(), input.topicKey))
      304 -> {
        Logger.debug("No updates (code 304) for topic: ${input.topicKey}")
        Ok(Unit)
      }
      else -> {
        response.body()?.let {
          val newsTopic = LatestNewsTopicMapper.toLatestNewsTopicDbo(
            it,
            flavorConfig.alternateImageSizes,
            appConfigDataSource.appConfig(),
            flavorConfig.publisherName
          ).apply {
            key = input.topicKey
          }
          topicDao.saveLatestNewsTopic(newsTopic)
          Ok(Unit)
        } ?: Err(IOException("Null response body for: ${input.topicKey}"))
      }
    }
  }

  class HttpClientError(val code: Int, val topicKey: String) : IOException()
}
