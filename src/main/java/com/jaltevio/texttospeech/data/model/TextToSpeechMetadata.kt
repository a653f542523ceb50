/*
 * Metadata response for a piece of synthesized text: engine, voice, length, sample rate and state,
 * plus nested output formats and the URLs for audio, image, SSML and speech marks.
 */
package com.jaltevio.texttospeech.data.model

import androidx.annotation.Keep

@Keep
data class TextToSpeechMetadata(
    val engine: String,
    val lengthMs: Long,
    val outputFormats: OutPutFormat,
    val sampleRate: Long,
    val speechMarkTypes: List<String>,
    val textType: String,
    val voiceId: String,
    val state: String,
    val urls: Urls,
) {
    @Keep
    data class OutPutFormat(
        val speechMarks: String,
        val audio: String,
    )

    @Keep
    data class Urls(
        val audio: String,
        val image: String,
        val ssml: String,
        val speechMarks: String,
    )
}
