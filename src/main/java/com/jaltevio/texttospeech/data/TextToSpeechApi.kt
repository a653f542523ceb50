/*
 * Retrofit endpoints for text-to-speech: each call takes the full request URL and sends the API
 * key in an x-api-key header, returning parsed metadata or a status.
 */
package com.jaltevio.texttospeech.data

import com.jaltevio.texttospeech.data.model.Status
import com.jaltevio.texttospeech.data.model.TextToSpeechMetadata
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Url

interface TextToSpeechApi {
    @GET
    suspend fun getMetadata(
        @Url urls: String,
        @Header("x-api-key") apiKey: String
    ): TextToSpeechMetadata

    @GET
    suspend fun checkStatus(
        @Url urls: String,
        @Header("x-api-key") apiKey: String
    ): Status
}
