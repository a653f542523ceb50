/*
 * Downloads puzzles from a given endpoint and saves them through the topic DAO under the caller's
 * key. It uses the same retry and status-code handling as the latest-news request but sends no
 * request body.
 */
package com.jaltevio.data.news.remote.request

import dao.TopicDao
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.jaltevio.data.news.remote.NewsApi
import mapper.LatestNewsTopicMapper
import java.io.IOException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retry
import logging.Logger

class PuzzleRequest(
  private val remoteService: NewsApi,
  private val topicDao: TopicDao
) {

  data class Input(val endpointUrl: String, val puzzleTopicKey: String)

  /**
   * Carries only the status code; the puzzle key is not attached to this error.
   */
  class HttpClientError(val code: Int) : IOException()

  @Suppress("TooGenericExceptionCaught")
  suspend fun execute(input: Input): Result<Unit, Throwable> {
    // The call runs inside a flow so it can be retried twice before failing
    val response = try {
      flow { emit(remoteService.getPuzzles(input.endpointUrl)) }
        .retry(2)
        .first()
    } catch (networkError: Throwable) {
      return Err(networkError)
    }

    if (response == null) return Err(IOException("Null response for: puzzle"))

    /**
     * Every code other than 304 and 400..499, 2xx and 5xx alike, falls to the body branch, where a
     * missing body yields an Err.
     */
    return when (response.code()) {
      in 400..499 -> Err(HttpClientError(response.code()))
      304 -> {
        Logger.debug("No updates (code 304) for topic: puzzle")
        Ok(Unit)
      }
      else -> {
        response.body()?.let {
          val puzzles = LatestNewsTopicMapper.toPuzzleTopicDbo(it).apply {
            // The caller-supplied key overwrites whatever key the mapper set, so the saved entry
            // always carries input.puzzleTopicKey.
            key = input.puzzleTopicKey
          }
          topicDao.savePuzzleTopic(puzzles)
          Ok(Unit)
        } ?: Err(IOException("Null response body for: ${input.puzzleTopicKey}"))
      }
    }
  }
}
