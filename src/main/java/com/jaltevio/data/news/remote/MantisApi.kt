/*
 * Declares one Retrofit POST whose full URL, x-api-key header and raw request body are all
 * supplied per call. It returns the wrapped response so callers can check the status.
 */
package com.jaltevio.data.news.remote

import com.jaltevio.data.news.remote.model.MantisDataResponseDto
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

interface MantisApi {

    @POST
    suspend fun getMantisRequestData(
        @Url
        url: String,
        @Header("x-api-key")
        apiKey: String,
        @Body
        body: RequestBody
    ): Response<MantisDataResponseDto>
}
