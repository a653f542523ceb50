/*
 * Gson model of the active-consents reply that maps its PascalCase JSON keys onto Kotlin
 * properties. @Keep stops shrinking from renaming the classes and fields, so reflection still
 * matches the keys.
 */
package com.jaltevio.auth.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Only remoteConsentForms is declared nullable, so callers must handle a reply without
 * ConsentForm.
 */
@Keep
data class ConsentFormsResponse(
    @SerializedName("Events")
    val events: List<RemoteEvents>,
    @SerializedName("PrivacyPolicy")
    val privacyPolicy: String,
    @SerializedName("TermOfService")
    val termOfService: String,
    @SerializedName("ConsentForm")
    val remoteConsentForms: List<RemoteConsentForm>?
) {
    @Keep
    data class RemoteEvents(
        @SerializedName("IsCustom")
        val isCustom: Boolean,
        @SerializedName("Name")
        val name: String
    )

    /**
     * The JSON key Consents is read into the property named contents.
     */
    @Keep
    data class RemoteConsentForm(
        @SerializedName("Type")
        val type: String,
        @SerializedName("Consents")
        val contents: List<RemoteConsent>
    ) {
        @Keep
        data class RemoteConsent(
            @SerializedName("ConsentId")
            val consentId: String,
            @SerializedName("Title")
            val title: String,
            @SerializedName("Description")
            val description: String,
            @SerializedName("IsRequired")
            val isRequired: Boolean
        )
    }
}
