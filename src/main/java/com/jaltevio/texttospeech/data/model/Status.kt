/*
 * Status response body that pairs a status string with an info string.
 */
package com.jaltevio.texttospeech.data.model

import androidx.annotation.Keep

@Keep
data class Status(
    val status: String,
    val info: String,
)
