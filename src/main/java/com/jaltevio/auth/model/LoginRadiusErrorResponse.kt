/*
 * Gson model of an error reply from the sign-in provider, with @Keep preserving names for
 * reflection. ProviderErrorResponse and Errors are nullable, so callers must allow for their
 * absence.
 */
package com.jaltevio.auth.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LoginRadiusErrorResponse(
    @SerializedName("Description")
    val description: String,
    @SerializedName("ErrorCode")
    val errorCode: Int,
    @SerializedName("Message")
    val message: String,
    @SerializedName("IsProviderError")
    val isProviderError: Boolean,
    @SerializedName("ProviderErrorResponse")
    val providerErrorResponse: String?,
    @SerializedName("Errors")
    val errors: List<Error>?
) {
    /**
     * One entry per failed field, pairing the field name with its message.
     */
    @Keep
    data class Error(
        @SerializedName("FieldName")
        val fieldName: String,
        @SerializedName("ErrorMessage")
        val errorMessage: String
    )

}
