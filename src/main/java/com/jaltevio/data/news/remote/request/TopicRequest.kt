/*
 * Fetches one news topic with a conditional ETag request, sorts the HTTP outcome and stores the
 * mapped topic through the DAO. execute narrows the result in three stages. Thrown exceptions and
 * null responses become Err, and 4xx codes become HttpClientError. A 304 counts as success with
 * nothing written. Any other response must carry a body, which is mapped, stamped with the topic
 * key and returned ETag, and upserted.
 */
package com.jaltevio.data.news.remote.request

import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.solrodor.library.FlavorConfig
import dao.TopicDao
import com.jaltevio.data.news.db.topic.NewsTopicDbo
import com.jaltevio.data.news.remote.NewsApi
import com.jaltevio.data.news.remote.model.TopicResponseDto
import mapper.LatestNewsTopicMapper
import logging.Logger
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retry
import retrofit2.Response
import java.io.IOException
import appconfig.AppConfigDataSource

class TopicRequest(
    private val remoteService: NewsApi,
    private val topicDao: TopicDao,
    private val flavorConfig: FlavorConfig,
    private val appConfigDataSource: AppConfigDataSource,
) {

    data class Input(val url: String, val topicKey: String, val eTag: String) {
        /**
         * Checks only that the URL is non-empty, not its format.
         */
        fun hasValidUrl() = url.isNotEmpty()
    }

    class HttpClientError(val code: Int, val topicKey: String) : IOException()

    suspend fun execute(input: Input): Result<Unit, Throwable> {
        /**
         * retry(2L) re-collects the flow after a thrown exception, so getTopic runs at most three
         * times; error status codes do not throw here and are never retried.
         */
        val apiResult: Result<Response<TopicResponseDto>?, Throwable> = try {
            Ok(
                flow<Response<TopicResponseDto>?> { emit(remoteService.getTopic(input.eTag, input.url)) }
                    .retry(2L)
                    .first()
            )
        } catch (e: Throwable) {
            Err(e)
        }

        val result: Result<Response<TopicResponseDto>?, Throwable> = when (apiResult) {
            is Err -> apiResult
            is Ok -> {
                val resultResponse = apiResult.value
                if (resultResponse == null) {
                    Err(IOException("Null response for: ${input.topicKey}"))
                } else {
                    // Codes outside 400..499, including 5xx, pass as Ok and fall through to the
                    // body check below, where a Retrofit error response has a null body and ends
                    // as an Err.
                    when (val responseCode = resultResponse.code()) {
                        in 400..499 -> Err(HttpClientError(responseCode, input.topicKey))
                        else -> Ok(resultResponse)
                    }
                }
            }
        }

        return when (result) {
            is Err -> result
            is Ok -> {
                val response = result.value
                if (response?.code() == 304) {
                    Logger.log("No updates (code 304) for topic: ${input.topicKey}")
                    Ok(Unit)
                } else {
                    response?.body()?.let { responseBody ->
                        val eTag = response.headers()["ETag"]
                        val newsTopicDbo =
                            LatestNewsTopicMapper.map(
                                responseBody,
                                flavorConfig.publisherName,
                                appConfigDataSource.appConfig(),
                                flavorConfig.platform
                            )
                        // The key and eTag are set after mapping; eTag is null when the response
                        // has no ETag header.
                        newsTopicDbo.apply {
                            this.key = input.topicKey
                            this.eTag = eTag
                        }
                        Ok(topicDao.upsert(newsTopicDbo))
                    } ?: Err(IOException("Null response body for: ${input.topicKey}"))
                }
            }
        }
    }

}
