package com.jaltevio.taboola.data.network

import app.taboola.TaboolaConfig
import com.jaltevio.taboola.data.TaboolaResponse
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.QueryMap
import retrofit2.http.Url
import java.io.File

/**
 * The Taboola REST service on the base url that TaboolaConfig was initialised with; responses are
 * cached in the given folder.
 */
class TaboolaRemoteService(private val cacheDir: File) {

    interface Endpoints {
        @GET
        fun getRecommendations(@Url url: String, @QueryMap params: Map<String, String>): Single<TaboolaResponse>

        @GET
        fun notifyVisible(@Url url: String, @QueryMap params: Map<String, String>): Completable
    }

    /**
     * The endpoints are built on first use, so the service can be made before TaboolaConfig is
     * initialised with the base url.
     */
    fun create(): Endpoints = object : Endpoints {
        private val endpoints by lazy { build() }

        override fun getRecommendations(url: String, params: Map<String, String>) = endpoints.getRecommendations(url, params)

        override fun notifyVisible(url: String, params: Map<String, String>) = endpoints.notifyVisible(url, params)
    }

    private fun build(): Endpoints = Retrofit.Builder()
            .baseUrl(TaboolaConfig.getBaseUrl() + "/")
            .client(OkHttpClient.Builder().cache(Cache(File(cacheDir, "taboola"), CACHE_SIZE_BYTES)).build())
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(Endpoints::class.java)

    companion object {
        private const val CACHE_SIZE_BYTES = 2L * 1024 * 1024
    }
}
