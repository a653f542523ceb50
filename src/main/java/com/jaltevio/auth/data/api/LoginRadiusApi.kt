/*
 * Declares the Retrofit calls to the sign-in provider's endpoints as suspend functions. Every call
 * takes its full address through @Url, so the Retrofit instance's base URL is bypassed on each
 * call. Calls that return Response let the caller read the HTTP status and error body. The others
 * return the parsed body directly, and Retrofit throws on a non-success status.
 */
package com.jaltevio.auth.data.api

import com.loginradius.androidsdk.response.config.ConfigResponse
import com.jaltevio.auth.model.ConsentFormsResponse
import com.jaltevio.auth.model.ProxyNewsApiBody
import responses.DeleteAccountResponse
import responses.GenerateSottResponse
import responses.RefreshAccessTokenResponse
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface LoginRadiusApi {

    @GET
    suspend fun socialProviders(
        @Url url: String,
        @Query("apikey")
        apikey: String
    ): ConfigResponse

    /**
     * Sends a proxy body with the x-api-key header, the same pattern generateSott and
     * refreshAccessToken use.
     */
    @POST
    suspend fun deleteAccount(
        @Url url: String,
        @Body body: ProxyNewsApiBody,
        @retrofit2.http.Header("x-api-key") newsApiKey: String
    ): Response<DeleteAccountResponse>

    /**
     * The access token travels as a query parameter, and the consent payload is a raw request body
     * built by the caller.
     */
    @POST
    suspend fun acceptConsents(
        @Url url: String,
        @Query("apiKey") apiKey: String,
        @Query("access_token") accessToken: String,
        @Body jsonBody: RequestBody
    ): Response<ResponseBody>

    @GET
    suspend fun activeConsents(@Url url: String, @Query("apiKey") apiKey: String): List<ConsentFormsResponse>

    @POST
    suspend fun generateSott(
        @Url url: String,
        @Body body: ProxyNewsApiBody,
        @retrofit2.http.Header("x-api-key") newsApiKey: String
    ): GenerateSottResponse

    @POST
    suspend fun refreshAccessToken(
        @Url url: String,
        @Body body: ProxyNewsApiBody,
        @Header("x-api-key") newsApiKey: String
    ): Response<RefreshAccessTokenResponse>
}
