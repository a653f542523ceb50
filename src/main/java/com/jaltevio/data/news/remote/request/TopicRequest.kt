package com.jaltevio.data.news.remote.request

import aa.TopicDao
import bb.FlavorConfig
import c3.AdLoadFailure
import c3.AdLoadSuccess
import c3.Result
import com.jaltevio.data.news.db.topic.NewsTopicDbo
import com.jaltevio.data.news.remote.NewsApi
import com.jaltevio.data.news.remote.model.TopicResponseDto
import da.LatestNewsTopicMapper
import kq.Logger
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retry
import retrofit2.Response
import java.io.IOException
import s9.AppConfigDataSource

internal class TopicRequest(
    private val remoteService: NewsApi,
    private val topicDao: TopicDao,
    private val flavorConfig: FlavorConfig,
    private val appConfigDataSource: AppConfigDataSource,
) {

    data class Input(val url: String, val topicKey: String, val eTag: String) {
        fun hasValidUrl() = url.isNotEmpty()
    }

    class HttpClientError(val code: Int, val topicKey: String) : IOException()

    suspend fun execute(input: Input): Result<Unit, Throwable> {
        val apiResult: Result<Response<TopicResponseDto>?, Throwable> = try {
            AdLoadSuccess(
                flow<Response<TopicResponseDto>?> { emit(remoteService.getTopic(input.eTag, input.url)) }
                    .retry(2L)
                    .first()
            )
        } catch (e: Throwable) {
            AdLoadFailure(e)
        }

        val result: Result<Response<TopicResponseDto>?, Throwable> = when (apiResult) {
            is AdLoadFailure -> apiResult
            is AdLoadSuccess -> {
                val resultResponse = apiResult.value
                if (resultResponse == null) {
                    AdLoadFailure(IOException("Null response for: ${input.topicKey}"))
                } else {
                    when (val responseCode = resultResponse.code()) {
                        in 400..499 -> AdLoadFailure(HttpClientError(responseCode, input.topicKey))
                        else -> AdLoadSuccess(resultResponse)
                    }
                }
            }
        }

        return when (result) {
            is AdLoadFailure -> result
            is AdLoadSuccess -> {
                val response = result.value
                if (response?.code() == 304) {
                    Logger.log("No updates (code 304) for topic: ${input.topicKey}")
                    AdLoadSuccess(Unit)
                } else {
                    response?.body()?.let { responseBody ->
                        val eTag = response.headers()["ETag"]
                        val newsTopicDbo =
                            LatestNewsTopicMapper.map(
                                responseBody,
                                flavorConfig.brand,
                                appConfigDataSource.appConfig,
                                flavorConfig.flavorId
                            )
                        newsTopicDbo.apply {
                            this.key = input.topicKey
                            this.eTag = eTag
                        }
                        AdLoadSuccess(topicDao.upsert(newsTopicDbo))
                    } ?: AdLoadFailure(IOException("Null response body for: ${input.topicKey}"))
                }
            }
        }
    }

}
