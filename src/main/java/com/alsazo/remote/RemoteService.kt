/*
 * Builds Retrofit endpoints for the content API from settings stored by init. Each create call
 * makes a new OkHttp client with a disk cache under the configured directory, 30-second connect
 * and read timeouts, and three fixed headers. It then binds the Endpoints interface to the base
 * url, using the shared Moshi instance and the RxJava 2 call adapter. That Moshi instance maps
 * article content and lead media blocks to their classes by the "type" label and reads every other
 * model by reflection. init must run before create, which otherwise throws.
 */
package com.alsazo.remote

import com.alsazo.remote.model.ArticleResponse
import com.alsazo.remote.model.ConfigResponse
import com.alsazo.remote.model.PlayStoreLiveVersionResponse
import com.alsazo.remote.model.RemoteRecommendation
import com.alsazo.remote.model.SearchResponse
import com.alsazo.remote.model.TopicResponse
import com.alsazo.remote.model.content.ArticleContent
import com.alsazo.remote.model.content.ContentEmbed
import com.alsazo.remote.model.content.ContentGallery
import com.alsazo.remote.model.content.ContentImage
import com.alsazo.remote.model.content.ContentInstagram
import com.alsazo.remote.model.content.ContentLiveEvent
import com.alsazo.remote.model.content.ContentParagraph
import com.alsazo.remote.model.content.ContentPodcast
import com.alsazo.remote.model.content.ContentTweet
import com.alsazo.remote.model.content.ContentType
import com.alsazo.remote.model.content.ContentVideo
import com.alsazo.remote.model.content.LeadMediaContent
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import io.reactivex.Observable
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query
import retrofit2.http.Url
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The news content API. [init] takes the base url and the client settings once; every [create]
 * then gives endpoints on that base url. Relative urls passed to an endpoint resolve against it.
 */
object RemoteService {

    /**
     * 10 MiB, that is 10 × 1024 × 1024 = 10,485,760 bytes of cached responses.
     */
    private const val CACHE_SIZE_BYTES = 10L * 1024 * 1024
    /**
     * Applied to both the connect timeout and the read timeout.
     */
    private const val TIMEOUT_SECONDS = 30L

    /**
     * These settings are read by create, which puts the cache in the "remote" subdirectory of
     * cacheDir.
     */
    class Config(
            val baseUrl: String,
            val cacheDir: File,
            val remoteServiceId: String,
            val appVersion: String,
            val userAgent: String
    )

    interface Endpoints {
        @GET
        fun getConfig(@Url url: String): Observable<ConfigResponse>

        /**
         * Returns the whole Response so that the caller can read the status and headers, for
         * example a 304 when the eTag still matches and no body comes back.
         */
        @GET
        fun getTopic(@Header("If-None-Match") eTag: String, @Url url: String): Observable<Response<TopicResponse>>

        @GET
        fun getArticle(@Url url: String): Observable<ArticleResponse>

        /**
         * The raw body is returned as is, without Moshi decoding it.
         */
        @GET
        fun getIcons(@Url url: String): Observable<ResponseBody>

        @GET
        fun search(@Url url: String): Observable<SearchResponse>

        @GET
        fun getPlayStoreVersion(@Url url: String): Observable<PlayStoreLiveVersionResponse>

        /**
         * Retrofit appends articleUrl to the given url as the "url" query parameter.
         */
        @GET
        fun getRecommendations(@Url url: String, @Query("url") articleUrl: String): Observable<List<RemoteRecommendation>>
    }

    /**
     * Reads the polymorphic content blocks by their "type" label; an unknown block reads as
     * ArticleContent.IGNORED (and is written back as such), an unknown lead media as null.
     */
    val moshi: Moshi = Moshi.Builder()
            .add(PolymorphicJsonAdapterFactory.of(ArticleContent::class.java, "type")
                    .withSubtype(ContentParagraph::class.java, ContentType.Paragraph.type)
                    .withSubtype(ContentImage::class.java, ContentType.Image.type)
                    .withSubtype(ContentVideo::class.java, ContentType.Video.type)
                    .withSubtype(ContentGallery::class.java, ContentType.Gallery.type)
                    .withSubtype(ContentTweet::class.java, ContentType.Tweet.type)
                    .withSubtype(ContentInstagram::class.java, ContentType.Instagram.type)
                    .withSubtype(ContentEmbed::class.java, ContentType.Embed.type)
                    .withSubtype(ContentLiveEvent::class.java, ContentType.LiveEvent.type)
                    .withSubtype(ContentPodcast::class.java, ContentType.Podcast.type)
                    .withFallbackJsonAdapter(IgnoredContentAdapter))
            .add(PolymorphicJsonAdapterFactory.of(LeadMediaContent::class.java, "type")
                    .withSubtype(ContentImage::class.java, ContentType.Image.type)
                    .withSubtype(ContentVideo::class.java, ContentType.Video.type)
                    .withSubtype(ContentGallery::class.java, ContentType.Gallery.type)
                    .withDefaultValue(null))
            .add(KotlinJsonAdapterFactory())
            .build()

    /**
     * Null until init runs. Each later init replaces it, which affects only endpoints created
     * afterwards.
     */
    private var config: Config? = null

    @JvmStatic
    fun init(config: Config) {
        this.config = config
    }

    @JvmStatic
    fun create(): Endpoints {
        // Throws IllegalStateException with this message when init has not run yet.
        val config = checkNotNull(config) { "RemoteService.init was not called" }
        // Each call builds its own client, cache object and Retrofit instance. The interceptor
        // uses header, which replaces any existing value with the same name, so every request
        // carries the configured User-Agent, service id and app version.
        val client = OkHttpClient.Builder()
                .cache(Cache(File(config.cacheDir, "remote"), CACHE_SIZE_BYTES))
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor { chain ->
                    chain.proceed(chain.request().newBuilder()
                            .header("User-Agent", config.userAgent)
                            .header("X-Service-Id", config.remoteServiceId)
                            .header("X-App-Version", config.appVersion)
                            .build())
                }
                .build()
        // Retrofit rejects a baseUrl whose path does not end in "/", so create throws for such a
        // Config.
        return Retrofit.Builder()
                .baseUrl(config.baseUrl)
                .client(client)
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Endpoints::class.java)
    }

    /**
     * Fallback for article blocks with an unknown label. Reading skips the whole JSON value so the
     * reader moves past it, and it always returns the shared ArticleContent.IGNORED. Writing emits
     * only the type label, so the original fields of an unknown block are lost on a round trip.
     */
    private object IgnoredContentAdapter : JsonAdapter<Any>() {
        private const val IGNORED_LABEL = "ignored"

        override fun fromJson(reader: JsonReader): Any {
            reader.skipValue()
            return ArticleContent.IGNORED
        }

        override fun toJson(writer: JsonWriter, value: Any?) {
            // Writes into the object that the polymorphic adapter has already opened, giving
            // {"type":"ignored"}.
            writer.name("type").value(IGNORED_LABEL)
        }
    }
}
