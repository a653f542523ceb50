/*
 * Declares the Retrofit endpoints for news content and configuration, each taking its full address
 * through @Url, so the base URL is overridden on every call. Methods returning Response give the
 * caller the status code and headers. Those returning a DTO directly throw an HttpException on a
 * non-success status. getLatestNews posts a body built by the caller, and getTopic and
 * getNewsDigest each add a header.
 */
package com.jaltevio.data.news.remote

import com.jaltevio.data.news.remote.model.AppConfigResponseDto
import com.jaltevio.data.news.remote.model.ArticleResponseDto
import com.jaltevio.data.news.remote.model.AuthorBioResponseDto
import com.jaltevio.data.news.remote.model.ConfigResponseDto
import com.jaltevio.data.news.remote.model.HomeConfigResponseDto
import com.jaltevio.data.news.remote.model.LatestTopicResponseDto
import com.jaltevio.data.news.remote.model.MeteredPaywallDateResponseDto
import com.jaltevio.data.news.remote.model.NewsDigestResponseDto
import com.jaltevio.data.news.remote.model.PodcastResponseDto
import com.jaltevio.data.news.remote.model.PuzzleResponseDto
import com.jaltevio.data.news.remote.model.TopicConfigResponseDto
import com.jaltevio.data.news.remote.model.TopicResponseDto
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface NewsApi {

    /**
     * Sends the stored ETag in If-None-Match. Wrapping the result in Response lets the caller read
     * the status, such as a 304 Not Modified answer, instead of having it thrown.
     */
    @GET
    suspend fun getTopic(
        @Header("If-None-Match") eTag: String,
        @Url url: String
    ): Response<TopicResponseDto>

    @GET
    suspend fun getPodcast(
        @Url url: String
    ): PodcastResponseDto

    @GET
    suspend fun getArticle(
        @Url url: String
    ): ArticleResponseDto

    /**
     * Returns the raw body unparsed, so the caller decides how to read the icon data and must
     * close the body.
     */
    @GET
    suspend fun getIcons(@Url url: String): ResponseBody

    @GET
    suspend fun getConfig(@Url url: String): ConfigResponseDto

    @GET
    suspend fun getTopicConfig(@Url url: String): TopicConfigResponseDto

    @GET
    suspend fun getAppConfig(@Url url: String): AppConfigResponseDto

    @GET
    suspend fun getAuthorBio(@Url url: String): AuthorBioResponseDto

    @GET
    suspend fun getHomeConfig(@Url url: String): HomeConfigResponseDto

    @GET
    suspend fun getPuzzles(@Url url: String): Response<PuzzleResponseDto>

    @GET
    suspend fun getRemoteTime(
        @Url url: String
    ): MeteredPaywallDateResponseDto

    @POST
    suspend fun getLatestNews(
        @Url url: String,
        @Body body: RequestBody
    ): Response<LatestTopicResponseDto>

    /**
     * When noOfArticles is omitted, the query sends the string 5.
     */
    @GET
    suspend fun getNewsDigest(
        @Header("x-api-key") apiKey: String,
        @Url url: String,
        @Query("noOfArticles") noOfArticles: String = "5"
    ): Response<NewsDigestResponseDto>
}
